package unnamed;

import android.annotation.SuppressLint;
import android.os.Bundle;

public abstract class BaseThemedActivity extends BaseActivity {
	@Override
	@SuppressLint("MissingSuperCall")
	public void onCreate5(Bundle bundle) {
		// Builds with AppTheme in place of calling super.
		this.createWithTheme(bundle, R.style.AppTheme);
	}
}
