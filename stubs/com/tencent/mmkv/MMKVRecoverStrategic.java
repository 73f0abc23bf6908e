package com.tencent.mmkv;

/** Stand-in for MMKV's answer to a damaged file (see MMKV); the stand-in always discards. */
public enum MMKVRecoverStrategic {
    OnErrorDiscard,
    OnErrorRecover
}
