package unnamed;

import android.app.backup.BackupAgentHelper;
import android.app.backup.BackupDataOutput;
import android.app.backup.FullBackupDataOutput;
import android.content.SharedPreferences;
import android.os.ParcelFileDescriptor;

import java.io.IOException;

/**
 * Backup agent that keeps the time and the count of each backup and restore in the
 * "_bl_backup_agent" preferences, which the app's report prints: lb/lbc for key-value backups,
 * lfb/lfbc for full backups, lr/lrc for restores.
 */
public class PreferenceBackupAgent extends BackupAgentHelper {
    public void record(String timeKey, String countKey) {
        SharedPreferences prefs = getSharedPreferences("_bl_backup_agent", MODE_PRIVATE);
        prefs.edit().putLong(timeKey, System.currentTimeMillis())
                .putInt(countKey, prefs.getInt(countKey, 0) + 1).commit();
    }

    @Override
    public void onBackup(ParcelFileDescriptor oldState, BackupDataOutput data, ParcelFileDescriptor newState) throws IOException {
        super.onBackup(oldState, data, newState);
        record("lb", "lbc");
    }

    @Override
    public void onFullBackup(FullBackupDataOutput data) throws IOException {
        super.onFullBackup(data);
        record("lfb", "lfbc");
    }

    /** Called after a key-value or a full restore. */
    @Override
    public void onRestoreFinished() {
        super.onRestoreFinished();
        record("lr", "lrc");
    }
}
