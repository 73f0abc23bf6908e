package com.lorsaza.gphone.base.coroutines;

import androidx.annotation.Keep;

import java.util.concurrent.CancellationException;

import unnamed.BaseApplication;
import unnamed.StringBuilderFactory;
import unnamed.cgy;
import unnamed.dti;
import unnamed.hft;
import unnamed.hzc;

@Keep
public final class blCoroutineExceptionHandler extends cgy
	implements hzc {
	public blCoroutineExceptionHandler() {
		super(hzc.bma.ゼ);
	}

	@Override
	public void handleException(dti context, Throwable throwable) {
		// Cancellation is the normal way a coroutine stops, so it is not logged. Every other
		// throwable is reported with the context element in brackets.
		if (!(throwable instanceof CancellationException)) {
			BaseApplication.logException(throwable, StringBuilderFactory.create("An exception throws from CoroutineScope [").append(
					context
							.get(hft.鷜))
					.append(']').toString(),
				true);
		}
	}
}
