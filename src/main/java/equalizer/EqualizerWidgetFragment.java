package equalizer;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.audiofx.Visualizer;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.talvotro.motorcar.R;

import app.widget3.ThemeModuleFragment;

/**
 * Equalizer module ("Equalizer", player category): spectrum bars of the sound being played,
 * drawn into the layout's "image" view from the FFT of an audio Visualizer on the output mix
 * (session 0). It needs RECORD_AUDIO; without it, or where no Visualizer is available, the image
 * stays as the layout has it.
 */
public class EqualizerWidgetFragment extends ThemeModuleFragment implements Visualizer.OnDataCaptureListener {
    public static final int BANDS = 16;
    public AppCompatImageView imageView;
    public Visualizer visualizer;
    public Bitmap bitmap;
    public Canvas canvas;
    public final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public EqualizerWidgetFragment() {
        super("color_widget", R.layout.widget_default);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        barPaint.setStyle(Paint.Style.FILL);
        barPaint.setColor(context.getSharedPreferences("widget_pref", 0).getInt("color_widget", 0));
    }

    @Override
    public void bindViews(View view) {
        imageView = view.findViewWithTag("image");
    }

    @Override
    public void applyColor(int color) {
        barPaint.setColor(color);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (imageView != null && visualizer == null
                && context.checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            try {
                // Session 0 is the output mix; capture size capped at 512 as in TaskRunner kind 6.
                visualizer = new Visualizer(0);
                visualizer.setEnabled(false);
                visualizer.setCaptureSize(Math.min(Visualizer.getCaptureSizeRange()[1], 512));
                visualizer.setDataCaptureListener(this, Visualizer.getMaxCaptureRate() / 2, false, true);
                visualizer.setEnabled(true);
            } catch (Exception e) {
                releaseVisualizer();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        releaseVisualizer();
    }

    public final void releaseVisualizer() {
        if (visualizer != null) {
            visualizer.release();
            visualizer = null;
        }
    }

    @Override
    public void onWaveFormDataCapture(Visualizer visualizer, byte[] waveform, int samplingRate) {
    }

    /**
     * fft holds re/im byte pairs from index 2 on (0 and 1 are DC and Nyquist). The bins are
     * grouped into BANDS bars of rising width; each bar's height is the loudest bin in dB over a
     * 0..40 dB range.
     */
    @Override
    public void onFftDataCapture(Visualizer visualizer, byte[] fft, int samplingRate) {
        if (imageView == null || fft == null) return;
        int width = imageView.getWidth();
        int height = imageView.getHeight();
        if (width <= 0 || height <= 0) return;
        if (bitmap == null || bitmap.getWidth() != width || bitmap.getHeight() != height) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(bitmap);
            imageView.setImageBitmap(bitmap);
        }
        bitmap.eraseColor(0);
        int bins = fft.length / 2 - 1;
        float barWidth = width / (float) BANDS;
        float gap = barWidth * 0.15f;
        int start = 1;
        for (int band = 0; band < BANDS; band++) {
            // Quadratic spacing gives the low frequencies narrower bands.
            int end = Math.max(start + 1, (int) (bins * (band + 1) * (band + 1) / (float) (BANDS * BANDS)) + 1);
            float max = 0;
            for (int k = start; k < end && 2 * k + 1 < fft.length; k++) {
                float magnitude = (float) Math.hypot(fft[2 * k], fft[2 * k + 1]);
                if (magnitude > max) max = magnitude;
            }
            start = end;
            float level = max > 0 ? (float) (20 * Math.log10(max)) / 40f : 0f;
            level = Math.max(0f, Math.min(1f, level));
            canvas.drawRect(band * barWidth + gap, height * (1f - level), (band + 1) * barWidth - gap, height, barPaint);
        }
        imageView.invalidate();
    }
}
