/*
 * An ImageView whose image and background can be c_2 drawables and whose drawable state can
 * survive view state saving. setImageURI tries a c_2 built from the content resolver first and
 * falls back to ImageView on a null URI or IOException. The resource setters fall back to
 * ImageView when ViewResources.setResource returns false. When o is set, onSaveInstanceState
 * stores both drawables in an e_2. onRestoreInstanceState then hands each saved long array back
 * through that drawable's u and t fields, index 0 for the image and 1 for the background.
 */
package pl.droidsonroids.gif;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Parcelable;
import android.widget.ImageView;

import java.io.IOException;

import views.ViewResources;

public final class d extends ImageView {
    /**
     * Read only when saving state. While false, neither drawable's state is stored, so both saved
     * arrays are null.
     */
    public boolean o;

    @Override
    public void setImageURI(Uri uri) {
        if (uri != null) {
            try {
                setImageDrawable(new c_2(getContext().getContentResolver(), uri));
                return;
            } catch (IOException ignored) {
                // fall back to the default handling
            }
        }
        super.setImageURI(uri);
    }

    public d(Context context) {
        super(context);
    }

    @Override
    public void setImageResource(int resId) {
        if (!ViewResources.setResource(this, true, resId)) {
            super.setImageResource(resId);
        }
    }

    @Override
    public void setBackgroundResource(int resId) {
        if (!ViewResources.setResource(this, false, resId)) {
            super.setBackgroundResource(resId);
        }
    }

    @Override
    public final void onRestoreInstanceState(Parcelable state) {
        // States not created by this class go straight to ImageView.
        if (!(state instanceof e_2)) {
            super.onRestoreInstanceState(state);
            return;
        }
        final e_2 gifState = (e_2) state;
        super.onRestoreInstanceState(gifState.getSuperState());
        final Drawable imageSrc = getDrawable();
        long[] savedState = gifState.o[0];
        if (savedState != null && imageSrc instanceof c_2) {
            ((c_2)imageSrc).b(((c_2)imageSrc).u.o(savedState, ((c_2)imageSrc).t));
        }
        Drawable bgSrc = getBackground();
        savedState = gifState.o[1];
        if (savedState != null && bgSrc instanceof c_2) {
            ((c_2)bgSrc).b(((c_2)bgSrc).u.o(savedState, ((c_2)bgSrc).t));
        }
    }

    @Override
    public final Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        Drawable imageSrc = null;
        Drawable bgSrc = null;
        if (o) {
            imageSrc = getDrawable();
            bgSrc = getBackground();
        }
        return new e_2(superState, imageSrc, bgSrc);
    }

    public void setFreezesAnimation(boolean freezesAnimation) {
        this.o = freezesAnimation;
    }
}
