/*
 * Declares a Binder interface for a remote app self-update service, together with its Stub and
 * Proxy. A client passes an IBinder to Stub.asInterface and gets back either the local object or a
 * Proxy. The Proxy packs each call into a Parcel with the interface token and a transaction code.
 * On the service side, onTransact checks the token, reads the arguments back in the same order and
 * calls the implementation. The codes and the argument order must match on both sides, so Proxy
 * and onTransact have to change together.
 */
package com.lordara.base.version;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.lordara.base.version.bean.AppVInfo;
import com.lordara.base.version.listener.ICheckResultListener;
import com.lordara.base.version.listener.IVListener;

/**
 * 应用自升级服务，外部Apk升级功能的客户端调用方法
 */
public interface IVService extends IInterface {

    /**
     * 应用自升级服务，外部Apk升级功能的客户端调用方法
     */
    abstract class Stub extends Binder implements IVService {

        /**
         * Interface token that every Proxy call writes first and that enforceInterface checks in
         * onTransact; a parcel with a different token is rejected.
         */
        private static final String DESCRIPTOR = "com.lordara.base.version.IVService";
        /**
         * Codes start at 1, the value of IBinder.FIRST_CALL_TRANSACTION. Clients and service must
         * use the same numbering.
         */
        static final int TRANSACTION_check = 1;
        static final int TRANSACTION_start = 2;
        static final int TRANSACTION_cancel = 3;
        static final int TRANSACTION_execute = 4;
        static final int TRANSACTION_setVListener = 5;

        public Stub() {
            // Registers this object under the descriptor so that queryLocalInterface can return it
            // within the same process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder yields null. A binder from the same process returns the Stub itself with
         * no marshalling, and any other binder is wrapped in a Proxy.
         */
        public static IVService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IVService) {
                return (IVService) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                // Answers the standard descriptor query by returning the interface token.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_check: {
                    data.enforceInterface(DESCRIPTOR);
                    ICheckResultListener _arg0;
                    // A null binder stays null through asInterface, so check then receives a null
                    // listener.
                    _arg0 = ICheckResultListener.Stub
                            .asInterface(data.readStrongBinder());
                    boolean _arg1;
                    // The boolean travels as an int, with any non-zero value meaning true;
                    // Proxy.check writes 1 or 0.
                    _arg1 = (0 != data.readInt());
                    this.check(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_start: {
                    data.enforceInterface(DESCRIPTOR);
                    IVListener _arg0;
                    _arg0 = IVListener.Stub.asInterface(data
                            .readStrongBinder());
                    AppVInfo _arg1;
                    // A leading 1 means an AppVInfo follows, and 0 means the caller passed null.
                    if ((0 != data.readInt())) {
                        _arg1 = AppVInfo.CREATOR.createFromParcel(data);
                    } else {
                        _arg1 = null;
                    }
                    this.start(_arg0, _arg1);
                    reply.writeNoException();
                    // AppVInfo is an in-out argument: once start returns, its possibly changed
                    // state is written back behind the same 1-or-0 flag for Proxy.start to read.
                    if ((_arg1 != null)) {
                        reply.writeInt(1);
                        _arg1.writeToParcel(reply,
                                Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_cancel: {
                    data.enforceInterface(DESCRIPTOR);
                    this.cancel();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_execute: {
                    data.enforceInterface(DESCRIPTOR);
                    this.execute();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setVListener: {
                    data.enforceInterface(DESCRIPTOR);
                    IVListener _arg0;
                    _arg0 = IVListener.Stub.asInterface(data.readStrongBinder());
                    this.setVListener(_arg0);
                    reply.writeNoException();
                    return true;
                }
            }
            // Unknown codes fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client side that asInterface returns for binders from another process. Each method
         * blocks until the service replies.
         */
        private static class Proxy implements IVService {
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
            public void cancel() throws RemoteException {
                // Parcels come from a pool and are recycled in finally, even when transact or
                // readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_cancel, _data, _reply, 0);
                    // readException rethrows here an exception that the service wrote into the
                    // reply; after writeNoException it returns normally.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void check(ICheckResultListener listener, boolean isUpdate)
                    throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(
                            (listener != null ? listener.asBinder() : null));
                    _data.writeInt(isUpdate ? 1 : 0);
                    // Flag 0 makes this a two-way call that waits for the service's reply.
                    mRemote.transact(TRANSACTION_check, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void execute() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_execute, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setVListener(IVListener mListener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null listener is sent as a null binder.
                    _data.writeStrongBinder((mListener != null ? mListener.asBinder() : null));
                    mRemote.transact(TRANSACTION_setVListener, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void start(IVListener listener, AppVInfo appVInfo) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(
                            (listener != null ? listener.asBinder() : null));
                    // Writes the same 1-or-0 presence flag that onTransact reads before the
                    // AppVInfo.
                    if ((appVInfo != null)) {
                        _data.writeInt(1);
                        appVInfo.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(TRANSACTION_start, _data, _reply, 0);
                    _reply.readException();
                    // A 1 in the reply copies the service's updated AppVInfo back into the
                    // caller's object. For a null appVInfo the service answers 0, so this read is
                    // skipped.
                    if ((0 != _reply.readInt())) {
                        appVInfo.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

        }

    }

    /**
     * 执行升级请求
     *
     * @param listener 监听版本检测结果
     * @param isUpdate 是否进行升级
     */
    void check(ICheckResultListener listener, boolean isUpdate) throws RemoteException;

    /**
     * 启动下载
     *
     * @param listener 下载过程监听器
     * @param appVInfo 版本信息
     */
    void start(IVListener listener, AppVInfo appVInfo) throws RemoteException;

    /**
     * 取消
     */
    void cancel() throws RemoteException;

    /**
     * 启动安装
     */
    void execute() throws RemoteException;

    /**
     * 设置下载监听器
     *
     * @param listener 下载过程监听器
     */
    void setVListener(IVListener listener) throws RemoteException;

}
