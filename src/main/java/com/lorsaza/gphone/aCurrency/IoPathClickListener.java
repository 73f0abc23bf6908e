/*
 * Lets the user choose the export folder from settings by launching the system document-tree
 * picker with request code 12, so the result returns to the settings activity. The picker starts
 * at the saved export folder when that folder resolves to a URI; otherwise it starts at the
 * primary storage volume. On API 24 and later the storage manager supplies that volume, and from
 * API 29 the volume builds the picker intent itself. On older releases, or without a storage
 * manager, the root is the filesystem UUID of the first primary public volume found via
 * reflection, or "primary" if none is found.
 */
package com.lorsaza.gphone.aCurrency;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.os.storage.VolumeInfo;
import android.preference.Preference;
import android.provider.DocumentsContract;

import java.util.List;

import unnamed.DocumentTreeIntents;
import unnamed.StorageFolder;
import unnamed.StoragePaths;
import unnamed.StorageVolumeReflector;

public class IoPathClickListener implements Preference.OnPreferenceClickListener {
    public final PrefActivity.PrefProxy owner;

    public IoPathClickListener(PrefActivity.PrefProxy owner) {
        this.owner = owner;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        Intent intent;
        int sdkVersion = Build.VERSION.SDK_INT;
        Activity activity = owner.getActivity();
        String exportDir = PrefActivity.getExportPath(activity);
        StorageFolder root = null;
        if (exportDir != null) {
            root = StorageFolder.open(activity, exportDir);
        }
        Uri uri = root == null ? null : root.getUri();
        if (uri == null) {
            // Root id used for the external storage documents provider when the volume is emulated
            // or no UUID is found.
            String volumeName = "primary";
            StorageManager sm;
            if (sdkVersion >= 24 /*Build.VERSION_CODES.N*/
                    && (sm = (StorageManager) activity.getSystemService(Context.STORAGE_SERVICE)) != null) {
                StorageVolume volume = sm.getPrimaryStorageVolume();
                if (sdkVersion >= 29 /*Build.VERSION_CODES.Q*/) {
                    intent = volume.createOpenDocumentTreeIntent(); // Android Q/29
                } else {
                    // A non-emulated primary volume is addressed by its UUID instead of "primary".
                    if (!volume.isEmulated())
                        volumeName = volume.getUuid();
                    uri = DocumentsContract.buildRootUri("com.android.externalstorage.documents", volumeName);
                    intent = DocumentTreeIntents.createOpenDocumentTreeIntent(uri);
                }
            } else { // older releases, or no storage manager available
                String fsUuid = null;
                // Only non-emulated external storage is looked up volume by volume; emulated
                // storage keeps "primary".
                if (!StoragePaths.isExternalStorageEmulated()) {
                    StorageManager storageManager = (StorageManager) activity.getSystemService(Context.STORAGE_SERVICE);
                    if (storageManager != null) {
                        List<VolumeInfo> volumeInfos = StorageVolumeReflector.getVolumeList(storageManager);
                        for (VolumeInfo volumeInfo : volumeInfos) {
                            if (!volumeInfo.isPrimary())
                                continue;
                            if (volumeInfo.getType() != VolumeInfo.TYPE_PUBLIC)
                                continue;
                            fsUuid = volumeInfo.getFsUuid();
                            break;
                        }
                    }
                }
                uri = DocumentsContract.buildRootUri("com.android.externalstorage.documents", fsUuid != null ? fsUuid : volumeName);
                intent = DocumentTreeIntents.createOpenDocumentTreeIntent(uri);
            }
        } else { // existing path from settings
            // A saved folder reopens the picker at that folder.
            intent = DocumentTreeIntents.createOpenDocumentTreeIntent(uri);
        }
        activity.startActivityForResult(intent, 12);
        return true;
    }
}
