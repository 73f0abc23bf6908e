/*
 * A remote service interface for downloading a rate database and a history series between two
 * codes. It also lets callers poll the download state, the error text and the history data, and
 * carries its own Binder plumbing. Stub is the service side: for each call code it checks the
 * interface token and reads the arguments, then writes a no-exception marker followed by any
 * result. Proxy is the client side: each method writes the token and arguments into a fresh Parcel
 * and makes a synchronous transact. It then rethrows any exception the reply reports and reads the
 * result. asInterface chooses between the local object and a Proxy.
 */
package com.lorsaza.gphone.aCurrency;

import android.os.RemoteException;

// AIDL interface
public interface LiteService extends android.os.IInterface {
    /**
     * The version travels as a long; the caller waits only for the service's reply to this call,
     * and the state can then be polled with isDownloading, isSucceeded and isUpToDate.
     */
    void downloadDatabase(long version) throws RemoteException;

    /**
     * The two codes go as strings and the day count as an int, in that order; the result is
     * fetched separately through getHistoryData.
     */
    void downloadHistory(String fromCode, String toCode, int days) throws RemoteException;

    boolean isDownloading() throws RemoteException;

    boolean isSucceeded() throws RemoteException;

    boolean isUpToDate() throws RemoteException;

    /**
     * Strings can be null on either side, since Parcel writeString and readString carry null
     * across.
     */
    String getErrorMessage() throws RemoteException;

    String getHistoryData() throws RemoteException;

    /**
     * Binder stub. Call codes are offsets from FIRST_CALL_TRANSACTION: 0 is downloadDatabase, 1
     * downloadHistory, 2 isDownloading, 3 isSucceeded, 4 isUpToDate, 5 getErrorMessage, 6
     * getHistoryData. Proxy and onTransact must agree on these codes and on the order of values
     * written and read.
     */
    abstract class Stub extends android.os.Binder implements LiteService {
        /**
         * Token that every Proxy call writes first and onTransact checks with enforceInterface; a
         * mismatch makes the service side throw a SecurityException, so both sides must use the
         * same string.
         */
        private static final String DESCRIPTOR = "com.lorsaza.gphone.aCurrency.IaDLLiteService";

        /**
         * Flag 0 is not one-way, so each transact blocks until the service replies.
         */
        public static final int DEFAULT_FLAG = 0;

        public Stub() {
            // Registers this object under DESCRIPTOR so queryLocalInterface in asInterface finds
            // it within the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. A binder in the same process is returned directly, so
         * its calls skip parceling; any other binder is wrapped in Proxy.
         */
        public static LiteService asInterface(android.os.IBinder iBinder) {
            if ((iBinder == null)) {
                return null;
            }
            android.os.IInterface iface = iBinder.queryLocalInterface(DESCRIPTOR);
            return ((iface != null)
                    && (iface instanceof LiteService))
                            ? ((LiteService) iface)
                            : new Proxy(iBinder);
        }

        @Override
        public android.os.IBinder asBinder() {
            // The stub is itself the binder handed out to clients.
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply,
                int flags)
                throws RemoteException {
            switch (code) {
                // Answers the standard descriptor query used to identify this interface.
                case android.os.IBinder.INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case android.os.IBinder.FIRST_CALL_TRANSACTION:
                    // Arguments are read in exactly the order the proxy wrote them, after the
                    // token check.
                    data.enforceInterface(DESCRIPTOR);
                    long arg0 = data.readLong();
                    this.downloadDatabase(arg0);
                    // Must precede any result value, because Proxy calls readException before
                    // reading a result.
                    reply.writeNoException();
                    return true;
                case android.os.IBinder.FIRST_CALL_TRANSACTION + 1:
                    data.enforceInterface(DESCRIPTOR);
                    // Both strings are read before the int, matching the write order in
                    // Proxy.downloadHistory.
                    String arg1 = data.readString();
                    String arg2 = data.readString();
                    int arg3 = data.readInt();
                    this.downloadHistory(arg1, arg2, arg3);
                    reply.writeNoException();
                    return true;
                case android.os.IBinder.FIRST_CALL_TRANSACTION + 2:
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = this.isDownloading();
                    reply.writeNoException();
                    // Booleans travel as ints, 1 for true and 0 for false.
                    reply.writeInt((result ? 1 : 0));
                    return true;
                case android.os.IBinder.FIRST_CALL_TRANSACTION + 3:
                    data.enforceInterface(DESCRIPTOR);
                    boolean result2 = this.isSucceeded();
                    reply.writeNoException();
                    reply.writeInt((result2 ? 1 : 0));
                    return true;
                case android.os.IBinder.FIRST_CALL_TRANSACTION + 4:
                    data.enforceInterface(DESCRIPTOR);
                    boolean result4 = this.isUpToDate();
                    reply.writeNoException();
                    reply.writeInt((result4 ? 1 : 0));
                    return true;
                case android.os.IBinder.FIRST_CALL_TRANSACTION + 5:
                    data.enforceInterface(DESCRIPTOR);
                    String result5 = this.getErrorMessage();
                    reply.writeNoException();
                    reply.writeString(result5);
                    return true;
                case android.os.IBinder.FIRST_CALL_TRANSACTION + 6:
                    data.enforceInterface(DESCRIPTOR);
                    String result6 = this.getHistoryData();
                    reply.writeNoException();
                    reply.writeString(result6);
                    return true;
                default:
                    break;
            }
            // Other codes, including system ones such as dump, fall back to Binder's own handling.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client-side wrapper turning each call into a transaction on remote; asBinder returns
         * that remote binder, not the proxy.
         */
        public static class Proxy implements LiteService {
            public android.os.IBinder remote;

            public Proxy(android.os.IBinder iBinder2) {
                remote = iBinder2;
            }

            @Override
            public android.os.IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void downloadDatabase(long arg0) throws RemoteException {
                // Both parcels come from Parcel's pool and go back through recycle in finally,
                // even when transact or readException throws.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(arg0);
                    if (!remote.transact((android.os.IBinder.FIRST_CALL_TRANSACTION + 0), _data, reply,
                            DEFAULT_FLAG)) {
                        int flag = DEFAULT_FLAG;
                    }
                    // Rethrows an exception the service reported; on success the reply holds only
                    // the no-exception marker.
                    reply.readException();
                } finally {
                    {
                        reply.recycle();
                        _data.recycle();
                    }
                }
            }

            @Override
            public void downloadHistory(String arg0, String arg1, int arg2) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Written in the order onTransact reads them; reordering these lines would
                    // swap values on the service side.
                    _data.writeString(arg0);
                    _data.writeString(arg1);
                    _data.writeInt(arg2);
                    if (!remote.transact((android.os.IBinder.FIRST_CALL_TRANSACTION + 1), _data, reply,
                            DEFAULT_FLAG)) {
                        int flag = DEFAULT_FLAG;
                    }
                    reply.readException();
                } finally {
                    {
                        reply.recycle();
                        _data.recycle();
                    }
                }
            }

            @Override
            public boolean isDownloading() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (!remote.transact((android.os.IBinder.FIRST_CALL_TRANSACTION + 2), _data, reply,
                            DEFAULT_FLAG)) {
                        int flag = DEFAULT_FLAG;
                    }
                    reply.readException();
                    // Any nonzero int reads as true.
                    return ((reply.readInt() != 0));
                } finally {
                    {
                        reply.recycle();
                        _data.recycle();
                    }
                }
            }

            @Override
            public boolean isSucceeded() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (!remote.transact((android.os.IBinder.FIRST_CALL_TRANSACTION + 3), _data, reply,
                            DEFAULT_FLAG)) {
                        int flag = DEFAULT_FLAG;
                    }
                    reply.readException();
                    return ((reply.readInt() != 0));
                } finally {
                    {
                        reply.recycle();
                        _data.recycle();
                    }
                }
            }

            @Override
            public boolean isUpToDate() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (!remote.transact((android.os.IBinder.FIRST_CALL_TRANSACTION + 4), _data, reply,
                            DEFAULT_FLAG)) {
                        int flag = DEFAULT_FLAG;
                    }
                    reply.readException();
                    return ((reply.readInt() != 0));
                } finally {
                    {
                        reply.recycle();
                        _data.recycle();
                    }
                }
            }

            @Override
            public String getErrorMessage() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                // Declared outside try so the value read from the reply can be returned after
                // finally has recycled both parcels.
                String result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (!remote.transact((android.os.IBinder.FIRST_CALL_TRANSACTION + 5), _data, reply,
                            DEFAULT_FLAG)) {
                        int flag = DEFAULT_FLAG;
                    }
                    reply.readException();
                    // Null when the service returned null.
                    result = reply.readString();
                } finally {
                    {
                        reply.recycle();
                        _data.recycle();
                    }
                }
                return result;
            }

            @Override
            public String getHistoryData() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                String result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (!remote.transact((android.os.IBinder.FIRST_CALL_TRANSACTION + 6), _data, reply,
                            DEFAULT_FLAG)) {
                        int flag = DEFAULT_FLAG;
                    }
                    reply.readException();
                    // Read only after readException, matching the marker-then-value order
                    // onTransact writes.
                    result = reply.readString();
                } finally {
                    {
                        reply.recycle();
                        _data.recycle();
                    }
                }
                return result;
            }
        }
    }
}
