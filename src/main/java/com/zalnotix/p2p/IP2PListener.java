/*
 * Binder callback for a single P2P task, in AIDL layout: the service holds a Proxy and reports
 * start, progress, errors, completion and file readiness through it. Each call becomes one
 * transaction whose code is FIRST_CALL_TRANSACTION plus the method's position. The Stub in the
 * listener's process reads the arguments back and calls its own implementation. All Proxy methods
 * share one call helper that writes the token and the optional arguments, so the argument layout
 * for each code must stay the same on both sides.
 */
package com.zalnotix.p2p;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface that follows one P2P task.
 */
public interface IP2PListener extends IInterface {

    void onStart() throws RemoteException;
    void onProgress(int progress) throws RemoteException;
    void onError(String message) throws RemoteException;
    void onComplete() throws RemoteException;
    void onFileReady(String message) throws RemoteException;

    abstract class Stub extends Binder implements IP2PListener {
        private static final String DESCRIPTOR = "com.zalnotix.p2p.IP2PListener";

        /**
         * Codes are consecutive from FIRST_CALL_TRANSACTION in declaration order. Inserting a
         * method shifts every later code, so both sides must agree on the new numbering.
         */
        static final int TRANSACTION_onStart = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onProgress = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onError = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onComplete = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_onFileReady = IBinder.FIRST_CALL_TRANSACTION + 4;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IP2PListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // A local object is returned as is, so same-process callers skip parceling.
            if (iin != null && iin instanceof IP2PListener) {
                return (IP2PListener) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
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
                    // The int follows the token, in the order that call writes it.
                    this.onProgress(data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onError:
                    data.enforceInterface(DESCRIPTOR);
                    // readString gives null when the Proxy wrote a null message.
                    this.onError(data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onComplete:
                    data.enforceInterface(DESCRIPTOR);
                    this.onComplete();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onFileReady:
                    data.enforceInterface(DESCRIPTOR);
                    this.onFileReady(data.readString());
                    reply.writeNoException();
                    return true;
            }
            // Unknown codes go to Binder's default handling, which returns false for them.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IP2PListener {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * A null intArg means no int is written. hasString is a separate flag, so a null
             * message is still written as a null string that the Stub's readString can find. E.g.
             * onProgress(42) sends the token then 42, and onError(null) sends the token then a
             * null string.
             */
            private void call(int code, Integer intArg, boolean hasString, String stringArg) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (intArg != null) {
                        _data.writeInt(intArg);
                    }
                    if (hasString) {
                        _data.writeString(stringArg);
                    }
                    // Flags 0 block until the listener's onTransact returns, and readException
                    // rethrows any exception the Stub wrote.
                    mRemote.transact(code, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    // Recycled in finally so a failed transact does not leak pooled parcels.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onStart() throws RemoteException {
                call(TRANSACTION_onStart, null, false, null);
            }

            @Override
            public void onProgress(int progress) throws RemoteException {
                call(TRANSACTION_onProgress, progress, false, null);
            }

            @Override
            public void onError(String message) throws RemoteException {
                call(TRANSACTION_onError, null, true, message);
            }

            @Override
            public void onComplete() throws RemoteException {
                call(TRANSACTION_onComplete, null, false, null);
            }

            @Override
            public void onFileReady(String message) throws RemoteException {
                call(TRANSACTION_onFileReady, null, true, message);
            }
        }
    }
}
