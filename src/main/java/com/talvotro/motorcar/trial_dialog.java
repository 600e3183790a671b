/*
 * Activity with no layout of its own that only shows an alert with a title, a message and one Ok
 * button, whose press is handled by ConfirmDialogListener with mode 1 and this activity.
 */
package com.talvotro.motorcar;

import app.service.tasks.ConfirmDialogListener;

import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;


public class trial_dialog extends AppCompatActivity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setPositiveButton("Ok", new ConfirmDialogListener(1, this));
        AlertDialog alertDialog = builder.create();
        alertDialog.setTitle(R.string.market);
        alertDialog.setMessage(getString(R.string.trial_message));
        alertDialog.show();
    }
}
