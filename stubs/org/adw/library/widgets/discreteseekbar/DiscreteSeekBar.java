// Stand-in for the unserved library org.adw.library:discreteseekbar (DiscreteSeekBar), with only the members the app calls.
package org.adw.library.widgets.discreteseekbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * Seek bar with integer values between dsb_min and dsb_max (layout attributes, defaults 0 and
 * 100) that reports changes through OnProgressChangeListener.
 */
public class DiscreteSeekBar extends SeekBar {
    public static final String APP_NS = "http://schemas.android.com/apk/res-auto";

    public interface OnProgressChangeListener {
        void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser);

        void onStartTrackingTouch(DiscreteSeekBar seekBar);

        void onStopTrackingTouch(DiscreteSeekBar seekBar);
    }

    public OnProgressChangeListener progressListener;

    public DiscreteSeekBar(Context context) {
        this(context, null);
    }

    /**
     * Unlike the library, whose bar is a View of its own, this stub is a platform SeekBar, so its
     * callbacks come from SeekBar's events.
     */
    public DiscreteSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            setMax(attrs.getAttributeIntValue(APP_NS, "dsb_max", 100));
            setMin(attrs.getAttributeIntValue(APP_NS, "dsb_min", 0));
            setProgress(attrs.getAttributeIntValue(APP_NS, "dsb_value", getMin()));
        }
    }

    public void setOnProgressChangeListener(OnProgressChangeListener listener) {
        this.progressListener = listener;
        if (listener == null) {
            setOnSeekBarChangeListener(null);
            return;
        }
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                progressListener.onProgressChanged(DiscreteSeekBar.this, progress, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                progressListener.onStartTrackingTouch(DiscreteSeekBar.this);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                progressListener.onStopTrackingTouch(DiscreteSeekBar.this);
            }
        });
    }
}
