package unnamed;

import android.content.Context;

/**
 * Stand-in for the licensing library's policy: it keeps the last validated answer and, kept
 * obfuscated in the preferences, the time of the last answer that allowed the app.
 */
public final class UpdateStore implements ProgressSource {
    /** The answer code that allows the app, as TaskRunner reads it. */
    private static final float ALLOWED = 6771.1533f;
    public final ObfuscatedPreferences prefs;
    public float progress;

    public UpdateStore(Context context, AesObfuscator obfuscator) {
        prefs = new ObfuscatedPreferences(context.getSharedPreferences("_lic_policy", Context.MODE_PRIVATE), obfuscator);
    }

    public long getLastUpdated() {
        try {
            return Long.parseLong(prefs.getString("lastUpdated", "0"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public boolean isValid() {
        return progress == ALLOWED;
    }

    @Override
    public void setProgress(float response, ServerResponse data) {
        progress = response;
        if (response == ALLOWED) {
            prefs.putString("lastUpdated", Long.toString(System.currentTimeMillis()));
            prefs.editor.apply();
        }
    }

    @Override
    public float getProgress() {
        return progress;
    }
}
