package com.talvotro.motorcar;

import app.service.tasks.ConfirmDialogListener;

import android.os.Bundle;

import compat.AlertDialog2;
import compat.BaseActivity;

import dialogs.AlertBuilder;

/**
 * Shows only a trial notice on creation and sets no layout. Its OK button goes to
 * ConfirmDialogListener with code 1.
 */
public class trial_dialog extends BaseActivity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AlertBuilder builder = new AlertBuilder(this);
        builder.setPositiveButton("Ok", new ConfirmDialogListener(1, this));
        AlertDialog2 alertDialog = builder.create();
        alertDialog.setTitle(R.string.market);
        alertDialog.setMessage(getString(R.string.trial_message));
        alertDialog.show();
    }
}
