/*
 * Abstract base for workers: the constructor keeps the given context and WorkerParameters, and
 * each subclass supplies startWork and stopWork, both returning a FutureHandle.
 */
package app.work;

import android.content.Context;

import androidx.work.WorkerParameters;

import app.futures.FutureHandle;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class BaseWorker {

    public final WorkerParameters workerParams;
    public final Context appContext;

    public final AtomicInteger next = new AtomicInteger(-256);
    /**
     * Defaults to false; no code in this class changes it.
     */
    public boolean stopped;

    public abstract FutureHandle startWork();

    public abstract FutureHandle stopWork();

    public BaseWorker(Context context, WorkerParameters workerParameters) {
        this.appContext = context;
        this.workerParams = workerParameters;
    }
}
