package equalizer;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.audiofx.Visualizer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.talvotro.motorcar.MyMethods;
import com.talvotro.motorcar.MyService;
import com.talvotro.motorcar.R;
import com.talvotro.motorcar.Speed_Activity;
import com.talvotro.motorcar.SupportClass.preview_layout;

import app.service.tasks.ItemSelectedListener;
import app.settings.WidgetSettingsFragment;
import app.widget3.ModuleElement;
import app.widget3.PreviewSlotLayout;
import helpers.IntentFactory;

/**
 * Equalizer module ("Equalizer", player category): spectrum bars of the sound being played,
 * drawn into the layout's "image" view from the FFT of an audio Visualizer on the output mix
 * (session 0). It needs RECORD_AUDIO; without it, or where no Visualizer is available, the image
 * stays as the layout has it.
 */
public class EqualizerWidgetFragment extends Fragment implements View.OnClickListener, Visualizer.OnDataCaptureListener {
    public static final int BANDS = 16;
    public Speed_Activity activity;
    public ItemSelectedListener listener;
    public LocalBroadcastManager broadcastManager;
    public AppCompatImageView imageView;
    public Visualizer visualizer;
    public Bitmap bitmap;
    public Canvas canvas;
    public final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public int moduleId = 0;
    public boolean colorPending = false;
    public boolean resumed = false;

    public final BroadcastReceiver colorReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;
            String action = intent.getStringExtra("action");
            String tip = intent.getStringExtra("tip");
            if (action != null && action.equals("exit_edit_mode")) {
                getBroadcastManager().unregisterReceiver(colorReceiver);
            } else if (tip != null && tip.equals("color_widget")) {
                if (resumed) {
                    barPaint.setColor(intent.getIntExtra("color", 0));
                } else {
                    colorPending = true;
                }
            }
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Speed_Activity) {
            activity = (Speed_Activity) context;
        }
        if (context instanceof ItemSelectedListener) {
            listener = (ItemSelectedListener) context;
        } else {
            throw new ClassCastException(context + " must implement MyListFragment.OnItemSelectedListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            moduleId = getArguments().getInt("id");
        }
        barPaint.setStyle(Paint.Style.FILL);
        barPaint.setColor(activity.getSharedPreferences("widget_pref", 0).getInt("color_widget", 0));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ModuleElement element = getModuleElement();
        if (element == null) {
            return null;
        }
        // The theme layout is named by iconName, or else by prefix + title + "0".
        int layoutId;
        if (element.iconName != null) {
            layoutId = ((Speed_Activity) listener).getThemeResources().getIdentifier(element.iconName, "layout", MyMethods.themePackage);
        } else {
            layoutId = ((Speed_Activity) listener).getThemeResources().getIdentifier(MyMethods.themeFragmentName + element.title + "0", "layout", MyMethods.themePackage);
        }
        View view;
        if (layoutId != 0) {
            view = ((Speed_Activity) listener).getThemeInflater().inflate(layoutId, container, false);
        } else {
            view = inflater.inflate(R.layout.widget_default, container, false);
        }
        view.setOnClickListener(this);
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) IntentFactory.findLayoutParams(view, element.cellRow, R.id.tag_cell_row);
        if (params == null) {
            params = new ConstraintLayout.LayoutParams(0, 0);
        }
        params.width = 0;
        params.height = 0;
        if (container instanceof preview_layout) {
            params.leftToLeft = R.id.ps_start_item;
            params.topToTop = R.id.ps_end_item;
            params.rightToRight = R.id.ps_top_item;
            params.bottomToBottom = R.id.ps_bottom_item;
        } else {
            if (!(container instanceof PreviewSlotLayout)) {
                view.setId(element.viewId = View.generateViewId());
            }
            params.leftToLeft = element.startConstraint;
            params.topToTop = element.endConstraint;
            params.rightToRight = element.topConstraint;
            params.bottomToBottom = element.bottomConstraint;
        }
        view.setLayoutParams(params);
        imageView = view.findViewWithTag("image");
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (MyMethods.editMode) {
            getBroadcastManager().registerReceiver(colorReceiver, new IntentFilter("Color_Update"));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        if (colorPending) {
            barPaint.setColor(activity.getSharedPreferences("widget_pref", 0).getInt("color_widget", 0));
            colorPending = false;
        }
        if (imageView != null && visualizer == null
                && activity.checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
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
        resumed = false;
        releaseVisualizer();
    }

    @Override
    public void onStop() {
        super.onStop();
        getBroadcastManager().unregisterReceiver(colorReceiver);
    }

    public final void releaseVisualizer() {
        if (visualizer != null) {
            visualizer.release();
            visualizer = null;
        }
    }

    public final LocalBroadcastManager getBroadcastManager() {
        if (broadcastManager == null) {
            broadcastManager = LocalBroadcastManager.getInstance(activity);
        }
        return broadcastManager;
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

    @Override
    public void onClick(View view) {
        if (MyMethods.editMode) return;
        SharedPreferences pref = activity.getSharedPreferences("widget_pref", 0);
        ModuleElement element = getModuleElement();
        if (element != null && !pref.getBoolean("lock", false) && (!pref.getBoolean("lock_speed", true) || MyService.currentSpeed < 15)) {
            WidgetSettingsFragment dialogFragment = new WidgetSettingsFragment();
            Bundle args = new Bundle();
            args.putString("Tip_Widget", element.title);
            args.putInt("tm_id", moduleId);
            dialogFragment.setArguments(args);
            dialogFragment.show(getChildFragmentManager(), "Dialog_Click_Widget");
        }
    }

    public final ModuleElement getModuleElement() {
        if (moduleId != 0) {
            return ((Speed_Activity) listener).getModuleAt(moduleId);
        }
        return getArguments() != null ? getArguments().getParcelable("SaveLoadModuleElement") : null;
    }
}
