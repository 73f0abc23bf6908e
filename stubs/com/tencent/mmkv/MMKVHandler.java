package com.tencent.mmkv;

/** Stand-in for MMKV's error callbacks (see MMKV). */
public interface MMKVHandler {
    MMKVRecoverStrategic onMMKVCRCCheckFail(String mmapID);

    MMKVRecoverStrategic onMMKVFileLengthError(String mmapID);
}
