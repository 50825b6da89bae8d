/*
 * Binder glue for one callback, laid out like AIDL-generated code. The side that gets an IBinder
 * wraps it with asInterface, and a call through the Proxy writes the interface token and sends a
 * single transaction code. The Stub on the receiving side checks that token and turns the
 * transaction into a call to onTasksEmpty. In the same process, asInterface returns the Stub
 * itself, so no parceling happens.
 */
package com.zalnotix.p2p;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface told when the P2P service has no tasks left.
 */
public interface IHasTasksListener extends IInterface {

    void onTasksEmpty() throws RemoteException;

    abstract class Stub extends Binder implements IHasTasksListener {
        private static final String DESCRIPTOR = "com.zalnotix.p2p.IHasTasksListener";
        /**
         * Stub and Proxy must both use this code. Changing it on one side only makes onTransact
         * fall through to Binder's default handling.
         */
        static final int TRANSACTION_onTasksEmpty = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IHasTasksListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IHasTasksListener) {
                return (IHasTasksListener) iin;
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
                case TRANSACTION_onTasksEmpty:
                    // Throws a SecurityException when the caller's token is not DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);
                    this.onTasksEmpty();
                    // Marks the reply as successful so the Proxy's readException returns normally.
                    reply.writeNoException();
                    return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IHasTasksListener {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onTasksEmpty() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 make the call synchronous, so it blocks until the other side's
                    // onTransact returns.
                    mRemote.transact(TRANSACTION_onTasksEmpty, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    // Both parcels are recycled even when transact or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
