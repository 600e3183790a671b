package com.talvotro.motorcar.SupportClass;

import androidx.work.ListenableWorker;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.core.content.ContextCompat;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.talvotro.motorcar.MyService;

public class MyMidnightWorker extends Worker {

    public MyMidnightWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public final ListenableWorker.Result doWork() {
        // Log käsk
        Log.d("NextDayTask", "doWork ");
        Intent serviceIntent = new Intent(getApplicationContext(), MyService.class);
        // The worker does no work itself. It asks MyService to start with run code 15 and returns
        // right away; a foreground start, as the app may be in the background at midnight.
        serviceIntent.putExtra("run", 15);
        ContextCompat.startForegroundService(getApplicationContext(), serviceIntent);
        return ListenableWorker.Result.success();
    }
}
