package com.lorsaza.gphone.base.work;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.CoroutineWorker;
import androidx.work.WorkerParameters;

public abstract class blBaseCoroutineWorker extends CoroutineWorker {
	public blBaseCoroutineWorker(@NonNull Context appContext, @NonNull WorkerParameters params) {
		super(appContext, params);
	}
}
