package app.widget3;

/**
 * Callback that receives the colour currently chosen on a ColorSeekBar.
 */
public interface ColorChangeListener {
    void onColorChanged(int color);
}
