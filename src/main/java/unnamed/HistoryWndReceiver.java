/*
 * Broadcast receiver tied to one HistoryWnd that follows the service's download broadcasts. Start
 * and status-change actions copy the service's error message into the formula TextView. The
 * history-finished action parses the service's JSON, builds a HistoryEntry through the app-wide
 * HistoryCache, and passes it to showHistory or reports a failure through showError.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;
import android.widget.TextView;

import com.lorsaza.gphone.aCurrency.CurrencyApplication;
import com.lorsaza.gphone.aCurrency.History.HistoryWnd;
import com.lorsaza.gphone.aCurrency.LiteService;
import com.lorsaza.gphone.aCurrency.R;
import com.lorsaza.gphone.aCurrency.aDLLiteService;

import org.json.JSONException;
import org.json.JSONObject;

public class HistoryWndReceiver extends BroadcastReceiver {
	public final HistoryWnd history;

	public HistoryWndReceiver(HistoryWnd history) {
		this.history = history;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		final LiteService service = history.liteService;
		// Without a bound service there is nothing to read, so every broadcast is ignored.
		if(service == null)
			return;

		String summary = null, value = null;
		// If getErrorMessage throws, getHistoryData is never called and both values stay null.
		try {
			summary = service.getErrorMessage();
			value = history.liteService.getHistoryData();
		} catch (RemoteException e) {}

		String a = intent.getAction();
		if(aDLLiteService.ACTION_DOWNLOAD_START.equals(a)) {
			if(summary != null) {
				TextView tv = (TextView)history.findViewById(R.id.formula);
				if(tv != null)
					tv.setText(summary);
			}
		} else if(aDLLiteService.ACTION_DOWNLOAD_STATUS_CHANGED.equals(a)) {
			if(summary != null) {
				TextView tv = (TextView)history.findViewById(R.id.formula);
				if(tv != null)
					tv.setText(summary);
			}
		} else if(aDLLiteService.ACTION_DOWNLOAD_HISTORY_FINISHED.equals(a)) {
			// A null payload shows summary, which may itself be null.
			if(value == null) {
				history.showError(summary);
				return;
			}
			final JSONObject json;
			final boolean error;
			try {
				json = new JSONObject(value);
				// A missing or non-boolean "error" key also lands in the parse-failure branch.
				error = json.getBoolean("error");
			} catch (JSONException e) {
				history.showError("Failed to get history data from server!");
				return;
			}

			String msg = null;
			try {
				// A RemoteException from isSucceeded is caught below and leaves the window
				// unchanged.
				if(history.liteService.isSucceeded() && !error) {
					final HistoryCache bus = CurrencyApplication.getInstance2().bus;
					HistoryEntry fh = bus.fromJson(history, json);
					if(fh != null) {
						// Currency codes with a hash suffix need the history data rebuilt locally
						if(AppUtil.hasHashSuffix(history.from) || AppUtil.hasHashSuffix(history.to)) {
							// The entry parsed from JSON is replaced by one rebuilt locally for
							// the window's mode and currency pair.
							fh = bus.loadWithFallback(history, CurrencyApplication.getInstance2().getSessionState(), -1,
								history.mode, history.from, history.to, false);
							if(fh == null) {
								history.showError("Failed to create the history data!");
								return;
							}
						}
						history.showHistory(fh);
					} else
						history.showError("Failed to parse history data!");
				} else {
					try {
						// If "msg" is absent, no error is shown at all.
						msg = json.getString("msg");
					} catch(JSONException e) {}
					if(msg != null)
						history.showError(msg);
				}
			} catch (RemoteException e) {}
		}
	}
}
