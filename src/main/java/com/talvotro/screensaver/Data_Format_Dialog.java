package com.talvotro.screensaver;

import com.talvotro.motorcar.R;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Radio-list activity for choosing how a date is shown. It reads the saved index under
 * "data_format" in the "Setting" preferences and checks the matching button. Each of twelve
 * buttons is labeled with today's date rendered in a different SimpleDateFormat pattern. After
 * that, a change listener is attached that stores the new index and closes the screen. The
 * listener is attached only after the initial check, so restoring the saved choice neither writes
 * preferences nor finishes the activity.
 */
public class Data_Format_Dialog extends AppCompatActivity {
    /**
     * Button fN sits at index N, but the view ids do not follow that order: f1 is radio12 and f2
     * is radio1, and so on up to f11, which is radio10.
     */
    public RadioButton f0, f1, f2, f3, f4,f5, f6, f7, f8, f9, f10, f11;
    public SharedPreferences.Editor prefsEditor;
    public SharedPreferences prefs;
    public int selectedFormat;
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_aboutradio);

        f0 = findViewById(R.id.radio00);
        f1 = findViewById(R.id.radio12);
        f2 = findViewById(R.id.radio1);
        f3 = findViewById(R.id.radio2);
        f4 = findViewById(R.id.radio3);
        f5 = findViewById(R.id.radio4);
        f6 = findViewById(R.id.radio5);
        f7 = findViewById(R.id.radio6);
        f8 = findViewById(R.id.radio7);
        f9 = findViewById(R.id.radio8);
        f10 = findViewById(R.id.radio9);
        f11 = findViewById(R.id.radio10);

        prefs = getSharedPreferences("Setting", MODE_PRIVATE);
        // The editor is kept so the change listener can reuse it. Each write is committed
        // separately with apply.
        prefsEditor = prefs.edit();

        RadioGroup radioGroup =  findViewById(R.id.about_radio);

        // With no saved value the default is 0, so radio00 is checked. A stored value outside 0 to
        // 11 matches none of the branches below and leaves every button unchecked.
        selectedFormat = prefs.getInt("data_format", 0);
        if (selectedFormat == 0) {
            radioGroup.check(R.id.radio00);
        }

        if (selectedFormat == 1) {
            radioGroup.check(R.id.radio12);

        }
        if (selectedFormat == 2) {
            radioGroup.check(R.id.radio1);

        }
        if (selectedFormat == 3) {
            radioGroup.check(R.id.radio2);

        }
        if (selectedFormat == 4) {
            radioGroup.check(R.id.radio3);

        }
        if (selectedFormat == 5) {
            radioGroup.check(R.id.radio4);

        }
        if (selectedFormat == 6) {
            radioGroup.check(R.id.radio5);

        }
        if (selectedFormat == 7) {
            radioGroup.check(R.id.radio6);

        }
        if (selectedFormat == 8) {
            radioGroup.check(R.id.radio7);

        }
        if (selectedFormat == 9) {
            radioGroup.check(R.id.radio8);

        }
        if (selectedFormat == 10) {
            radioGroup.check(R.id.radio9);

        }
        if (selectedFormat == 11) {
            radioGroup.check(R.id.radio10);
            
        }

        // One Calendar snapshot feeds all twelve previews, so every label shows the same instant.
        Calendar calendar = Calendar.getInstance();

        String dateFormat1 = "EEE, d MMM yyyy";
        // SimpleDateFormat without a Locale uses the device default, so day and month names appear
        // in the user's language.
        SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat(dateFormat1);
        String formattedDate1 = simpleDateFormat1.format(calendar.getTime());
        // Button f0, stored as index 0, shows the abbreviated weekday, the day, the abbreviated
        // month and the four-digit year.
        f0.setText(formattedDate1);

        String dateFormat0 = "MMMM d";
        SimpleDateFormat simpleDateFormat0 = new SimpleDateFormat(dateFormat0);
        String formattedDate0 = simpleDateFormat0.format(calendar.getTime());
        f1.setText(formattedDate0);

        String dateFormat2= "d EEEE";
        SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat(dateFormat2);
        String formattedDate2 = simpleDateFormat2.format(calendar.getTime());
        f2.setText(formattedDate2);

        String dateFormat4 = "EEEE, d";
        SimpleDateFormat simpleDateFormat4 = new SimpleDateFormat(dateFormat4);
        String formattedDate4 = simpleDateFormat4.format(calendar.getTime());
        f3.setText(formattedDate4);

        String dateFormat5 = "d MMMM";
        SimpleDateFormat simpleDateFormat5 = new SimpleDateFormat(dateFormat5);
        String formattedDate5 = simpleDateFormat5.format(calendar.getTime());
        f4.setText(formattedDate5);

        String dateFormat3 = "EEE, d MMM";
        SimpleDateFormat simpleDateFormat3 = new SimpleDateFormat(dateFormat3);
        String formattedDate3 = simpleDateFormat3.format(calendar.getTime());
        f5.setText(formattedDate3);

        // "dd" and "MM" pad to two digits, so a single-digit day or month appears with a leading
        // zero. "yy" keeps only the last two digits of the year.
        String dateFormat6 = "dd.MM.yy";
        SimpleDateFormat simpleDateFormat6 = new SimpleDateFormat(dateFormat6);
        String formattedDate6 = simpleDateFormat6.format(calendar.getTime());
        f6.setText(formattedDate6);

        String dateFormat7 = "MM.dd.yy";
        SimpleDateFormat simpleDateFormat7 = new SimpleDateFormat(dateFormat7);
        String formattedDate7 = simpleDateFormat7.format(calendar.getTime());
        f7.setText(formattedDate7);

        // The pattern runs year-month-day with padded fields, so these previews sort correctly as
        // plain text.
        String dateFormat8 = "yyyy-MM-dd";
        SimpleDateFormat simpleDateFormat8 = new SimpleDateFormat(dateFormat8);
        String formattedDate8 = simpleDateFormat8.format(calendar.getTime());
        f8.setText(formattedDate8);

        String dateFormat9 = "EEEE, d MMMM";
        SimpleDateFormat simpleDateFormat9 = new SimpleDateFormat(dateFormat9);
        String formattedDate9 = simpleDateFormat9.format(calendar.getTime());
        f9.setText(formattedDate9);

        String dateFormat10 = "EEEE, MMMM d";
        SimpleDateFormat simpleDateFormat10= new SimpleDateFormat(dateFormat10);
        String formattedDate10 = simpleDateFormat10.format(calendar.getTime());
        f10.setText(formattedDate10);

        // Index 11 shows only the full weekday name, with no day number.
        String dateFormat11 = "EEEE";
        SimpleDateFormat simpleDateFormat11= new SimpleDateFormat(dateFormat11);
        String formattedDate11 = simpleDateFormat11.format(calendar.getTime());
        f11.setText(formattedDate11);

        // Runs only on a user change, because the listener is registered after the restore step
        // above.
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            // Saves the index of the checked button (the reverse of the mapping above) and closes.
            int[] ids = {R.id.radio00, R.id.radio12, R.id.radio1, R.id.radio2, R.id.radio3, R.id.radio4,
                    R.id.radio5, R.id.radio6, R.id.radio7, R.id.radio8, R.id.radio9, R.id.radio10};
            for (int i = 0; i < ids.length; i++) {
                // The ids array mirrors the restore branches, so position i is exactly the value
                // that checks that button when the screen reopens. An id not in the array saves
                // nothing, but the screen still closes.
                if (ids[i] == checkedId) {
                    prefsEditor.putInt("data_format", i).apply();
                }
            }
            // finish runs on every change, so one tap both saves the choice and dismisses the
            // list.
            finish();
        });




    }

}
