/*
 * Runs an update check as a small message-driven sequence on a Handler created in start. Message
 * 100, posted 300 ms after start, either accepts a recent stored result or starts a
 * LicenseChecker. The checker's UpdateCallback answers with 101 (success) or 102 (failure), and
 * those two messages are forwarded to the listener. stop clears the context, listener, checker and
 * handler. Each step checks the handler field first, so messages or callbacks that arrive after
 * stop are dropped.
 */
package com.lorsaza.gphone.aCurrency;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import unnamed.AesObfuscator;
import unnamed.AppUtil;
import unnamed.LicenseCallback;
import unnamed.LicenseChecker;
import unnamed.UpdateStore;

public class RateUpdateTask extends UpdateTaskBase {
	public UpdateStore updateStore;
	public Handler handler;
	public LicenseChecker downloader;
	
	/**
	 * Must be called on a thread that has a Looper, because the Handler created here binds to that
	 * thread; listener calls arrive on it too.
	 */
	@Override
	public void start(Context context, UpdateTaskBase.Listener listener) {
		this.context = context;
		this.listener = listener;
		
		// 100 starts the check, 101 reports success, 102 reports failure
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// A null handler means stop has run, so the message is ignored.
				if (RateUpdateTask.this.handler == null) {
					return;
				}
				if (msg.what == 100) {
					if (RateUpdateTask.this.context == null) {
						RateUpdateTask.this.handler.sendEmptyMessage(102);
						return;
					}
					updateStore = new UpdateStore(RateUpdateTask.this.context,
							new AesObfuscator(aCurrency.SALT,
									RateUpdateTask.this.context.getPackageName(),
									aCurrency.getAndroidId(RateUpdateTask.this.context)));
					// Zero or a negative value means no stored check exists, so the code goes on
					// to a fresh check.
					long lastUpdated = updateStore.getLastUpdated();
					// a check done within the last 30 days (or dated in the future) is still accepted
					if (lastUpdated <= 0) {
					} else if (Math.abs(lastUpdated - System.currentTimeMillis()) <= 30L * 86400 * 1000) {
						// The window is 30L * 86400 * 1000 = 2,592,000,000 ms. The long literal is
						// needed because this exceeds Integer.MAX_VALUE and would overflow as an
						// int.
						RateUpdateTask.this.handler.sendEmptyMessage(101);
						return;
					} else if (System.currentTimeMillis() <= lastUpdated) {
						RateUpdateTask.this.handler.sendEmptyMessage(101);
						return;
					}
					// The checker's key is produced by AppUtil.xorWithKey from the embedded string
					// and the rate_key string resource.
					String decoded = AppUtil.xorWithKey("OjtrUX4OCHBwE0UgAXQERDZ9cnEOaWJyAQAgHHwiNDBFZngNX2ZwBU0EN3tTEAVBcBgVT1oENUAPH1syIgMaGBw6bG58EFIIGQlSNCdEYXkWE3Z1B1kfBgknP0pvUHF4AVYGeFsJFg8UGjwDD3Y7bWNkIVdfOFFQIjlcf0sqYG9wJE0CNl4SLQJ7XHQmSE4HcBsdPRYeMzpfZ2kiCBhncnEgYEozGkRkZn4qUEJqJh8UPgpSIDkcYAoFSwV8OkVTa1sRIzoVBGs1WgVdMl9QOXE3PjZtZnIN", RateUpdateTask.this.context.getString(R.string.rate_key));
					downloader = new LicenseChecker(RateUpdateTask.this.context, updateStore, decoded);
					downloader.start(new UpdateCallback());
				} else if (msg.what == 101) {
					if (RateUpdateTask.this.listener != null) {
						RateUpdateTask.this.listener.onSuccess();
					}					
				} else if (msg.what == 102) {
					if (RateUpdateTask.this.listener != null) {
						RateUpdateTask.this.listener.onFailure();
					}					
				}
			}
		};
		handler.sendEmptyMessageDelayed(100, 300);
	}
	
	@Override
	public void stop() {
		context = null;
		listener = null;		
		if (downloader != null) {
			downloader.cancel();
			downloader = null;
		}
		// Pending 100, 101 and 102 messages are removed before the field is cleared, so no step
		// that is already queued can reach the listener.
		if (handler != null) {
			handler.removeMessages(100);
			handler.removeMessages(101);
			handler.removeMessages(102);
			handler = null;
		}
	}

	public class UpdateCallback implements LicenseCallback {
		@Override
		public void onReady() {
			if (RateUpdateTask.this.handler != null) {
				RateUpdateTask.this.handler.sendEmptyMessage(101);
			}
		}
		
		@Override
		public void onResult(boolean isUpdated) {
			if (RateUpdateTask.this.handler != null) {
				// Success needs all three conditions: the checker reports an update, the store
				// exists and the store is valid. Anything else reports failure.
				if (isUpdated && updateStore != null && updateStore.isValid()) {
					RateUpdateTask.this.handler.sendEmptyMessage(101);
				} else {
					RateUpdateTask.this.handler.sendEmptyMessage(102);
				}
			}		
		}

		@Override
		public void onError(ErrorCode error) {
			if (RateUpdateTask.this.handler != null) {
				RateUpdateTask.this.handler.sendEmptyMessage(102);
			}
		}
	}
}
