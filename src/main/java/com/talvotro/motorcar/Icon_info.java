/*
 * Holds one launchable app entry: its package, launcher intent, title, icon, a filter flag and two
 * Long timestamps. Equality and hashing depend only on the title and the class of the launched
 * activity.
 */
package com.talvotro.motorcar;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.Drawable;

public class Icon_info {
	
	String packageapp;
	Intent intent;
	CharSequence title;
	Drawable icon;
	boolean filtered;
	Long date_up;
	Long date_inst;
	
	 /**
	  * Replaces any earlier intent with a new MAIN/LAUNCHER intent aimed at the given component;
	  * setFlags overwrites the flags rather than adding to them.
	  */
	 final void setActivity(ComponentName className, int launchFlags) {
         intent = new Intent(Intent.ACTION_MAIN);
         intent.addCategory(Intent.CATEGORY_LAUNCHER);
         intent.setComponent(className);
         intent.setFlags(launchFlags);
     }
     @Override
     public boolean equals(Object o) {
         if (this == o) return true;
         if (!(o instanceof Icon_info)) return false;

         Icon_info that = (Icon_info)o;
         // Entries are equal when both title and target activity class name match, and hashCode
         // combines the same two values so equal entries land in the same hash bucket. Both
         // methods read intent.getComponent(), so setActivity must run before an entry is compared
         // or put into a hash collection.
         if (!this.title.equals(that.title)) return false;
         return this.intent.getComponent().getClassName().equals(that.intent.getComponent().getClassName());
     }
     @Override
     public int hashCode() {
         int result;
         result = (title != null ? title.hashCode() : 0);
         String name = intent.getComponent().getClassName();
         result = 31 * result + (name != null ? name.hashCode() : 0);
         return result;
     }	
	
}
