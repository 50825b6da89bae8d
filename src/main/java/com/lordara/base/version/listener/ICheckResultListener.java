/*
 * Binder interface for update-check results, written out by hand in the style of generated AIDL
 * code. Stub is the receiving side: onTransact unpacks each call and runs the local method. Proxy
 * is the sending side: it packs the arguments and makes a blocking transact. asInterface decides
 * which of the two a caller gets. Both sides depend on the same descriptor and transaction codes.
 */
package com.lordara.base.version.listener;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.lordara.base.version.bean.AppVInfo;

public interface ICheckResultListener extends IInterface {

    void onStart() throws RemoteException;
    void onProgress() throws RemoteException;
    void onYes(AppVInfo info) throws RemoteException;
    void onNo() throws RemoteException;

    /**
     * The constructor registers this object under DESCRIPTOR, so queryLocalInterface in the same
     * process returns the object itself.
     */
    abstract class Stub extends Binder implements ICheckResultListener{
        private static final String DESCRIPTOR = "com.lordara.base.version.listener.ICheckResultListener";

        /**
         * Codes follow the method order, starting at FIRST_CALL_TRANSACTION; onTransact and Proxy
         * must use the same numbering or calls reach the wrong method.
         */
        static final int TRANSACTION_onStart = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onProgress = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onYes = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onNo = IBinder.FIRST_CALL_TRANSACTION + 3;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Null gives null; a binder from the same process is returned as the local object and
         * skips parceling; any other binder is wrapped in a Proxy.
         */
        public static ICheckResultListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
                if (iin != null && iin instanceof ICheckResultListener) {
                    return (ICheckResultListener)iin;
                } else {
                    return new Stub.Proxy(obj);
                }
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch(code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onStart:
                    data.enforceInterface(DESCRIPTOR);
                    this.onStart();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onProgress:
                    data.enforceInterface(DESCRIPTOR);
                    this.onProgress();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onYes:
                    data.enforceInterface(DESCRIPTOR);
                    AppVInfo info;
                    // The argument is preceded by an int, 1 when an object follows and 0 for null,
                    // matching what Proxy.onYes writes.
                    if(data.readInt() != 0) {
                        info = AppVInfo.CREATOR.createFromParcel(data);
                    } else {
                        info = null;
                    }
                    this.onYes(info);
                    reply.writeNoException();
                    // After the call, the object is written back into the reply with flag 1, the
                    // parcelable return-value flag; any changes the receiver made then reach the
                    // caller, whose Proxy reads it back.
                    if (info != null) {
                        reply.writeInt(1);
                        info.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                case TRANSACTION_onNo:
                    data.enforceInterface(DESCRIPTOR);
                    this.onNo();
                    reply.writeNoException();
                    return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Each method obtains two Parcels and recycles both in finally, including when transact
         * throws.
         */
        private static class Proxy implements ICheckResultListener {
            private IBinder mRemote;
            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onStart() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flag 0 makes the call synchronous, so the caller waits for the remote
                    // method; readException rethrows an exception raised on the other side.
                    mRemote.transact(TRANSACTION_onStart, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onProgress() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_onProgress, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onYes(AppVInfo info) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if(info != null) {
                        _data.writeInt(1);
                        info.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(TRANSACTION_onYes, _data, _reply, 0);
                    _reply.readException();
                    // A nonzero marker means the receiver returned the object, and readFromParcel
                    // overwrites the caller's fields with that copy.
                    if (_reply.readInt() != 0) {
                        info.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onNo() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_onNo, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
