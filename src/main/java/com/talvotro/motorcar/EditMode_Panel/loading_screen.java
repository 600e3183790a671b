/*
 * Shows the loading_screen layout, then closes itself one second after each resume by posting
 * finish to the main thread.
 */
package com.talvotro.motorcar.EditMode_Panel;


import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.talvotro.motorcar.R;

public class loading_screen extends AppCompatActivity {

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

        // Each resume posts a fresh delayed finish on the UI thread's looper, so going back to
        // this screen starts another one-second wait.
        Handler handler = new Handler(Looper.getMainLooper());
        // After 1 s the loading screen closes.
        handler.postDelayed(this::finish, (long) 1000);
    }
}
