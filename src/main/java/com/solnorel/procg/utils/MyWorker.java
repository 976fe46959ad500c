/*
 * Background job class for AndroidX WorkManager, built by the framework from a context and worker
 * parameters; stopping defers entirely to the base Worker.
 */
package com.solnorel.procg.utils;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

public class MyWorker extends Worker {

    public MyWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public void onStopped() {
        super.onStopped();
    }

    @Override
    public ListenableWorker.Result doWork() {
        return null;
    }
}
