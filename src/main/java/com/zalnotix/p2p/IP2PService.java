/*
 * Binder interface of the P2P download service, in AIDL layout. Clients wrap the service's IBinder
 * with asInterface and call through the Proxy, which writes the token and arguments, transacts
 * synchronously and reads any result. The Stub in the service process checks the token once,
 * unpacks the same layout and calls its implementation. Tasks cross as a presence int followed by
 * P2PTask's own parcel form. Listeners cross as binders, so IHasTasksListener and IP2PListener
 * calls come back into the client through their Stubs. Codes run from FIRST_CALL_TRANSACTION to
 * FIRST_CALL_TRANSACTION + 8 in declaration order.
 */
package com.zalnotix.p2p;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * Binder interface of the P2P download service.
 */
public interface IP2PService extends IInterface {

    void cancelAll() throws RemoteException;
    void setHasTasksListener(IHasTasksListener listener) throws RemoteException;
    void executeShare(P2PTask task) throws RemoteException;
    boolean executeTask(P2PTask task, IP2PListener listener) throws RemoteException;
    void unbindService() throws RemoteException;
    boolean cancel(P2PTask task) throws RemoteException;
    List<String> getTasksFileId() throws RemoteException;
    int getVersion() throws RemoteException;
    boolean isBind() throws RemoteException;

    abstract class Stub extends Binder implements IP2PService {
        private static final String DESCRIPTOR = "com.zalnotix.p2p.IP2PService";

        /**
         * onTransact range-checks codes against cancelAll and isBind, and its default case answers
         * as isBind. A new method therefore needs both a code inside the range and its own case.
         */
        static final int TRANSACTION_cancelAll = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_setHasTasksListener = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_executeShare = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_executeTask = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_unbindService = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_cancel = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_getTasksFileId = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_getVersion = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_isBind = IBinder.FIRST_CALL_TRANSACTION + 8;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IP2PService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IP2PService) {
                return (IP2PService) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static P2PTask readTask(Parcel data) {
            // Reads the presence int that writeTask puts first: 0 gives null, and anything else is
            // followed by the task's fields, which P2PTask.CREATOR reads.
            return (0 != data.readInt()) ? P2PTask.CREATOR.createFromParcel(data) : null;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes outside the nine go to Binder's default handling before the token check.
            if (code < TRANSACTION_cancelAll || code > TRANSACTION_isBind) {
                return super.onTransact(code, data, reply, flags);
            }
            // One token check covers all nine methods.
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_cancelAll:
                    this.cancelAll();
                    reply.writeNoException();
                    break;
                case TRANSACTION_setHasTasksListener:
                    this.setHasTasksListener(IHasTasksListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    break;
                case TRANSACTION_executeShare:
                    this.executeShare(readTask(data));
                    reply.writeNoException();
                    break;
                case TRANSACTION_executeTask: {
                    P2PTask task = readTask(data);
                    // The task is read before the listener binder, the same order the Proxy writes
                    // them. A null binder gives a null listener through asInterface.
                    boolean result = this.executeTask(task, IP2PListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    // Booleans travel as an int of 1 or 0 after the no-exception header, and the
                    // Proxy reads any non-zero value as true.
                    reply.writeInt(result ? 1 : 0);
                    break;
                }
                case TRANSACTION_unbindService:
                    this.unbindService();
                    reply.writeNoException();
                    break;
                case TRANSACTION_cancel: {
                    boolean result = this.cancel(readTask(data));
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    break;
                }
                case TRANSACTION_getTasksFileId: {
                    List<String> result = this.getTasksFileId();
                    reply.writeNoException();
                    // Read back on the client side with createStringArrayList.
                    reply.writeStringList(result);
                    break;
                }
                case TRANSACTION_getVersion: {
                    int result = this.getVersion();
                    reply.writeNoException();
                    reply.writeInt(result);
                    break;
                }
                // Only isBind's code reaches this branch, since the range check and the cases
                // above cover every other code.
                default: {
                    boolean result = this.isBind();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    break;
                }
            }
            // Every in-range code is handled, so true is returned after the switch.
            return true;
        }

        private static class Proxy implements IP2PService {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * Every request starts with the interface token that the Stub enforces.
             */
            private Parcel obtain() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            /**
             * The presence int lets the Stub tell a null task from a real one: null writes only 0,
             * otherwise 1 is followed by the task's fields.
             */
            private static void writeTask(Parcel data, P2PTask task) {
                if (task != null) {
                    data.writeInt(1);
                    task.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
            }

            /** Sends the call and returns the reply after its exception header; the caller recycles it. */
            private Parcel transact(int code, Parcel data) throws RemoteException {
                // On success the reply is handed to the caller, who reads the result and recycles
                // it. On failure it is recycled here and the exception is rethrown.
                Parcel reply = Parcel.obtain();
                try {
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply;
                } catch (RemoteException | RuntimeException e) {
                    reply.recycle();
                    throw e;
                } finally {
                    // The request parcel is recycled in every case, so callers must not touch it
                    // after this call.
                    data.recycle();
                }
            }

            @Override
            public void cancelAll() throws RemoteException {
                transact(TRANSACTION_cancelAll, obtain()).recycle();
            }

            @Override
            public void setHasTasksListener(IHasTasksListener listener) throws RemoteException {
                Parcel data = obtain();
                // A null listener is sent as a null binder, which asInterface on the Stub turns
                // back into null.
                data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                transact(TRANSACTION_setHasTasksListener, data).recycle();
            }

            @Override
            public void executeShare(P2PTask task) throws RemoteException {
                Parcel data = obtain();
                writeTask(data, task);
                transact(TRANSACTION_executeShare, data).recycle();
            }

            @Override
            public boolean executeTask(P2PTask task, IP2PListener listener) throws RemoteException {
                Parcel data = obtain();
                writeTask(data, task);
                data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                Parcel reply = transact(TRANSACTION_executeTask, data);
                // Reads the int written after the no-exception header; readException already
                // consumed that header inside transact.
                boolean result = reply.readInt() != 0;
                reply.recycle();
                return result;
            }

            @Override
            public void unbindService() throws RemoteException {
                transact(TRANSACTION_unbindService, obtain()).recycle();
            }

            @Override
            public boolean cancel(P2PTask task) throws RemoteException {
                Parcel data = obtain();
                writeTask(data, task);
                Parcel reply = transact(TRANSACTION_cancel, data);
                boolean result = reply.readInt() != 0;
                reply.recycle();
                return result;
            }

            @Override
            public List<String> getTasksFileId() throws RemoteException {
                Parcel reply = transact(TRANSACTION_getTasksFileId, obtain());
                // Returns the list written by writeStringList, or null when the service returned
                // null.
                List<String> result = reply.createStringArrayList();
                reply.recycle();
                return result;
            }

            @Override
            public int getVersion() throws RemoteException {
                Parcel reply = transact(TRANSACTION_getVersion, obtain());
                int result = reply.readInt();
                reply.recycle();
                return result;
            }

            @Override
            public boolean isBind() throws RemoteException {
                Parcel reply = transact(TRANSACTION_isBind, obtain());
                boolean result = reply.readInt() != 0;
                reply.recycle();
                return result;
            }
        }
    }
}
