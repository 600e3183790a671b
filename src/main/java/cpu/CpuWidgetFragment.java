package cpu;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.talvotro.motorcar.R;

import app.widget3.ThemeModuleFragment;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * CPU module ("a_cput"): the total CPU load in percent, taken from the first line of /proc/stat
 * once a second while resumed. Where /proc/stat cannot be read the value shows "---".
 */
public class CpuWidgetFragment extends ThemeModuleFragment implements Runnable {
    public AppCompatTextView valueView;
    /**
     * Busy and total jiffies of the previous read; the load is the busy share of the difference.
     */
    public long lastBusy = 0;
    public long lastTotal = 0;
    public final Handler handler = new Handler(Looper.getMainLooper());

    public CpuWidgetFragment() {
        super("color_name", R.layout.widget_default);
    }

    @Override
    public void bindViews(View view) {
        valueView = view.findViewWithTag("value");
        styleText(valueView);
    }

    @Override
    public void applyColor(int color) {
        if (valueView != null) valueView.setTextColor(color);
    }

    @Override
    public void onResume() {
        super.onResume();
        lastBusy = 0;
        lastTotal = 0;
        handler.post(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        handler.removeCallbacks(this);
    }

    /**
     * Reads /proc/stat and shows the load since the previous read; the first read only stores the
     * counters. Reschedules itself every second while resumed.
     */
    @Override
    public void run() {
        String text = null;
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/stat"))) {
            // "cpu  user nice system idle iowait irq softirq steal ..."
            String line = reader.readLine();
            if (line != null && line.startsWith("cpu ")) {
                String[] fields = line.trim().split("\\s+");
                long total = 0;
                long idle = 0;
                for (int i = 1; i < fields.length && i <= 8; i++) {
                    long value = Long.parseLong(fields[i]);
                    total += value;
                    // idle and iowait
                    if (i == 4 || i == 5) idle += value;
                }
                long busy = total - idle;
                if (lastTotal != 0 && total > lastTotal) {
                    text = Math.round((busy - lastBusy) * 100.0 / (total - lastTotal)) + "%";
                }
                lastBusy = busy;
                lastTotal = total;
            }
        } catch (IOException | NumberFormatException e) {
            text = "---";
        }
        if (text != null && valueView != null) {
            valueView.setText(text);
        }
        if (resumed) {
            handler.postDelayed(this, 1000L);
        }
    }
}
