/*
 * Reports coroutine failures through BaseApplication.logException, skipping cancellations, with a
 * message that names the failing scope by its CoroutineName.
 */
package com.lorsaza.gphone.base.coroutines;

import androidx.annotation.Keep;

import java.util.concurrent.CancellationException;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineExceptionHandler;
import kotlinx.coroutines.CoroutineName;
import unnamed.BaseApplication;

@Keep
public final class blCoroutineExceptionHandler extends AbstractCoroutineContextElement
	implements CoroutineExceptionHandler {
	public blCoroutineExceptionHandler() {
		// Registers under CoroutineExceptionHandler.Key, so putting this element into a coroutine
		// context makes it that context's exception handler.
		super(CoroutineExceptionHandler.Key);
	}

	@Override
	public void handleException(CoroutineContext context, Throwable throwable) {
		// Cancellation is how coroutines normally stop, so it is not logged.
		if (!(throwable instanceof CancellationException)) {
			// If the context has no CoroutineName, get returns null and the brackets read "null".
			BaseApplication.logException(throwable, new StringBuilder("An exception throws from CoroutineScope [").append(
					context
							.get(CoroutineName.Key))
					.append(']').toString(),
				true);
		}
	}
}
