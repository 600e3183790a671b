/*
 * An AnimationDrawable base whose subclasses must supply a string key.
 */
package app.widget3;

import android.graphics.drawable.AnimationDrawable;

public abstract class ColorAnimationDrawable extends AnimationDrawable {
    public abstract String getKey();
}
