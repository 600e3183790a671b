/*
 * Saved view state that holds one long array per drawable, null for drawables that are not c_2.
 * The parcel holds the count followed by each array. The Parcel constructor reads it in the same
 * order that writeToParcel writes it.
 */
package pl.droidsonroids.gif;

import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import parcel.IndexedCreator;

public final class e_2 extends View.BaseSavedState {
    /** States of frames in the order of [imageSrc, bgSrc]*/
    public final long[][] o;
    
    public e_2(Parcel parcel) {
        super(parcel);
        // writeLongArray(null) reads back as null from createLongArray, so empty slots survive the
        // round trip.
        o = new long[parcel.readInt()][];
        for (int i = 0; i < o.length; i++) {
            o[i] = parcel.createLongArray();
        }
    }
    
    @Override 
    public final void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        
        out.writeInt(o.length);
        for (long[] state : o) {
            out.writeLongArray(state);
        }
    }

    public e_2(Parcelable parentState, Drawable... drawables) {
        super(parentState);
        o = new long[drawables.length][];
        for (int i = 0; i < drawables.length; i++) {
            if (drawables[i] instanceof c_2) {
                o[i] = ((c_2)drawables[i]).u.i();
            } else {
                o[i] = null;
            }
        }
    }

    public static final Parcelable.Creator<e_2> CREATOR = new IndexedCreator(19);
}
