package unnamed;

import android.widget.RadioGroup;

import com.lorsaza.gphone.aCurrency.History.HistoryWnd;

/**
 * Applies the range picked in a radio group to the history window.
 */
public class HistoryRangeListener implements RadioGroup.OnCheckedChangeListener {
	public final HistoryWnd window;

	/**
	 * Creates a new listener for the associated history window.
	 */
	public HistoryRangeListener(HistoryWnd window) {
		this.window = window;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Ignore changes while the window is updating.
		if (window.updating) {
			return;
		}
		// Ranges are day counts: 182 for six months, 1095 for three years. Unknown ids change
		// nothing.
		if (checkedId == R.id.rbRangeWeek) {
			HistoryWnd.applyRange(window, 7, false);
		} else if (checkedId == R.id.rbRangeTwoWeeks) {
			HistoryWnd.applyRange(window, 14, false);
		} else if (checkedId == R.id.rbRangeMonth) {
			HistoryWnd.applyRange(window, 30, false);
		} else if (checkedId == R.id.rbRangeThreeMonths) {
			HistoryWnd.applyRange(window, 90, false);
		} else if (checkedId == R.id.rbRangeSixMonths) {
			HistoryWnd.applyRange(window, 182, false);
		} else if (checkedId == R.id.rbRangeYear) {
			HistoryWnd.applyRange(window, 365, false);
		} else if (checkedId == R.id.rbRangeTwoYears) {
			HistoryWnd.applyRange(window, 730, false);
		} else if (checkedId == R.id.rbRangeThreeYears) {
			HistoryWnd.applyRange(window, 1095, false);
		}
	}
}
