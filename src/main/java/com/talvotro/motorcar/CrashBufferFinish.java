/*
 * On creation sets "wChecked_startclock" in "widget_pref" to true, then shows a dialog with buy
 * and close buttons. Both buttons go to StoreLinkListener with this activity, using code 0 for buy
 * and 1 for close.
 */
package com.talvotro.motorcar;

import app.service.tasks.StoreLinkListener;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

public class CrashBufferFinish extends AppCompatActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences.Editor sedit = getSharedPreferences("widget_pref", Context.MODE_PRIVATE).edit();
        sedit.putBoolean("wChecked_startclock", true);
        // The flag is set before the dialog appears, so it holds whichever button is pressed;
        // apply writes it asynchronously.
        sedit.apply();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setPositiveButton(getString(R.string.buy), new StoreLinkListener(this, 0));
        builder.setNegativeButton(getString(R.string.close), new StoreLinkListener(this, 1));
        AlertDialog dialog = builder.create();
        dialog.setTitle(R.string.crash_buffer);
        dialog.setMessage(getString(R.string.crash_buffer_text));
        dialog.show();
    }

    public static final int DEFAULT_VALUE = 0;
}
