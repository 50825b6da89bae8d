/*
 * A caller in another process gets a Proxy from asInterface, which packs each call into a Parcel
 * and sends it over the binder. On the serving side, Stub.onTransact unpacks the call by its
 * transaction code, runs the implementing method and writes the result back. Within the serving
 * process, asInterface returns the Stub itself, so calls skip parceling. Both sides must agree on
 * DESCRIPTOR, the codes, and the order of values in each parcel.
 */
package com.pellenex.aidl.data;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface through which other apps read the type list, check the plan and get the key.
 */
public interface IDataProvider extends IInterface {

    /**
     * The flag travels as an int, 1 for true and 0 for false.
     */
    String getData(boolean b) throws RemoteException;

    boolean checkMyPlan() throws RemoteException;

    String getKey() throws RemoteException;

    abstract class Stub extends Binder implements IDataProvider {
        /**
         * request() writes this as the interface token, and each enforceInterface checks it, so
         * both ends must use the same string.
         */
        private static final String DESCRIPTOR = "com.pellenex.aidl.data.IDataProvider";
        /**
         * The codes follow the method order from FIRST_CALL_TRANSACTION. A caller built with other
         * numbers would reach the wrong method.
         */
        static final int TRANSACTION_getData = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_checkMyPlan = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getKey = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            // Registers this object under DESCRIPTOR, so that queryLocalInterface in asInterface
            // finds it in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null and a local Stub is returned as is. A remote binder gets a new
         * Proxy on every call.
         */
        public static IDataProvider asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IDataProvider) {
                return (IDataProvider) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Each case writes writeNoException before the result, because Proxy.call reads the
            // exception header before the value is read. Unknown codes fall through to Binder's
            // own handling.
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_getData: {
                    data.enforceInterface(DESCRIPTOR);
                    // Any non-zero int counts as true.
                    String _result = getData(0 != data.readInt());
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_checkMyPlan: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = checkMyPlan();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getKey: {
                    data.enforceInterface(DESCRIPTOR);
                    String _result = getKey();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IDataProvider {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * Sends synchronously, since flags 0 is not oneway, and readException rethrows an
             * error reported by the other side. _data is always recycled. _reply is recycled on
             * failure, but on success the caller must recycle it after reading.
             */
            private Parcel call(int code, Parcel _data) throws RemoteException {
                Parcel _reply = Parcel.obtain();
                try {
                    mRemote.transact(code, _data, _reply, 0);
                    _reply.readException();
                } catch (RemoteException | RuntimeException e) {
                    _reply.recycle();
                    throw e;
                } finally {
                    _data.recycle();
                }
                return _reply;
            }

            /**
             * Every request parcel starts with the interface token, so the arguments written next
             * follow it.
             */
            private Parcel request() {
                Parcel _data = Parcel.obtain();
                _data.writeInterfaceToken(DESCRIPTOR);
                return _data;
            }

            @Override
            public String getData(boolean b) throws RemoteException {
                Parcel _data = request();
                _data.writeInt(b ? 1 : 0);
                Parcel _reply = call(TRANSACTION_getData, _data);
                String _result = _reply.readString();
                _reply.recycle();
                return _result;
            }

            @Override
            public boolean checkMyPlan() throws RemoteException {
                Parcel _reply = call(TRANSACTION_checkMyPlan, request());
                // A non-zero reply int means true.
                boolean _result = 0 != _reply.readInt();
                _reply.recycle();
                return _result;
            }

            @Override
            public String getKey() throws RemoteException {
                Parcel _reply = call(TRANSACTION_getKey, request());
                String _result = _reply.readString();
                _reply.recycle();
                return _result;
            }
        }
    }
}
