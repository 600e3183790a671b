package com.talvotro.motorcar.EditMode_Panel;

import app.tasks.BearingRunnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import app.activity.BaseActivity;

import com.talvotro.motorcar.R;

public class loading_screen extends BaseActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.loading_screen);
    }

    @Override
    public final void onResume()
    {
        super.onResume();

        // The handler is local, so nothing here removes the callback; every resume schedules
        // another run one second later on the main thread.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new BearingRunnable(11, this), (long) 1000);
    }
}
