/*
 * Declares a Binder interface with four calls (token lookup, refresh, item query and clear),
 * together with its IPC plumbing in the standard AIDL shape. Stub is the service side: it decodes
 * each transaction code, checks the interface token, calls the implementing method, and writes a
 * no-exception header plus any result. Proxy is the client side: it writes the same token and
 * arguments into a Parcel, calls transact, rethrows a remote exception through readException, and
 * reads the result. asInterface picks between the two, returning the local Stub when it is found
 * in the caller's own process.
 */
package com.pellenex.data;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface ILivetvService extends IInterface {
    String getToken() throws RemoteException;

    void refresh() throws RemoteException;

    /**
     * count travels as a plain int. The reply list is rebuilt through ChannelItem.CREATOR, which
     * requires ChannelItem to be Parcelable.
     */
    List<ChannelItem> queryItems(int count) throws RemoteException;

    void clear() throws RemoteException;

    abstract class Stub extends Binder implements ILivetvService {
        /**
         * Must be identical on both sides, because enforceInterface rejects a mismatched token and
         * queryLocalInterface finds the local object by this string.
         */
        private static final String DESCRIPTOR = "com.pellenex.data.ILivetvService";
        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION in declaration order. Stub and Proxy must
         * agree on them, and changing a number breaks peers built with the old value.
         */
        static final int TRANSACTION_getToken = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_refresh = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_queryItems = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_clear = IBinder.FIRST_CALL_TRANSACTION + 3;

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in the same
            // process returns it directly.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static ILivetvService asInterface(IBinder obj) {
            // A null binder yields null rather than a proxy.
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // A Stub found in the same process is returned as is, so calls skip parceling. The
            // instanceof check guards against another interface registered under this descriptor.
            if (((iin != null) && (iin instanceof ILivetvService))) {
                return ((ILivetvService) iin);
            }
            // Otherwise the binder is treated as remote, and every call goes through Proxy and
            // Parcels.
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers a descriptor query without the token check, so a peer can learn which
                // interface this binder serves.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_getToken: {
                    // Throws SecurityException when the caller's token does not match DESCRIPTOR,
                    // before the method runs.
                    data.enforceInterface(DESCRIPTOR);
                    String _result = this.getToken();
                    // The header must come before the payload, because Proxy calls readException
                    // first and only then reads the result.
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_refresh: {
                    data.enforceInterface(DESCRIPTOR);
                    this.refresh();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_queryItems: {
                    data.enforceInterface(DESCRIPTOR);
                    // Reads arguments in the order Proxy wrote them: the token, then count.
                    int _count = data.readInt();
                    List<ChannelItem> _result = this.queryItems(_count);
                    reply.writeNoException();
                    // A null list, such as the one LivetvService returns, is written as -1, and
                    // createTypedArrayList turns that back into null on the client.
                    reply.writeTypedList(_result);
                    return true;
                }
                case TRANSACTION_clear: {
                    data.enforceInterface(DESCRIPTOR);
                    this.clear();
                    reply.writeNoException();
                    return true;
                }
            }
            // Unknown codes fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client-side implementation that turns each call into a transaction on the remote binder,
         * obtaining and recycling a pair of Parcels per call.
         */
        private static class Proxy implements ILivetvService {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * Not part of ILivetvService; it returns the descriptor this proxy writes at the start
             * of each call.
             */
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public String getToken() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 make this a blocking two-way call, so the calling thread waits for
                    // the reply.
                    remote.transact(TRANSACTION_getToken, _data, _reply, 0);
                    // Rethrows an exception the service side recorded in the reply, before any
                    // result is read.
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void refresh() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_refresh, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public List<ChannelItem> queryItems(int count) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                List<ChannelItem> _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Arguments follow the token in the same order onTransact reads them back.
                    _data.writeInt(count);
                    remote.transact(TRANSACTION_queryItems, _data, _reply, 0);
                    _reply.readException();
                    // Builds an ArrayList of ChannelItem, or returns null when the service wrote a
                    // null list.
                    _result = _reply.createTypedArrayList(ChannelItem.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void clear() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_clear, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
