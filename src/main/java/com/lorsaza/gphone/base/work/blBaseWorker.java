package com.lorsaza.gphone.base.work;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

public abstract class blBaseWorker extends Worker {
	public blBaseWorker(@NonNull Context context, @NonNull WorkerParameters params) {
		super(context, params);
	}
}
