/*
 * Backup agent built on PreferenceBackupAgent whose onBackup and onRestore overrides have empty
 * bodies and call no superclass code, so neither writes nor reads backup data.
 */
package com.lorsaza.gphone.base.app.backup;

import android.app.backup.BackupDataInput;
import android.app.backup.BackupDataOutput;
import android.os.ParcelFileDescriptor;

import unnamed.PreferenceBackupAgent;

public final class blFullBackupAgent
  extends PreferenceBackupAgent
{
  @Override
  public void onBackup(ParcelFileDescriptor oldState, BackupDataOutput data, ParcelFileDescriptor newState)
  {}
  
  @Override
  public void onRestore(BackupDataInput data, int appVersionCode, ParcelFileDescriptor newState)
  {}
}
