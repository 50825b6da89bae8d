/*
 * Defines a Binder interface that returns a data string, a ready flag and a name across processes,
 * in the usual AIDL pattern. DataProviderStub is the service side: onTransact reads each call
 * code, checks the interface token and runs the matching abstract method, then writes the result.
 * DataProviderProxy is the client side: each method writes the token and its arguments to a
 * Parcel, sends the call and reads the reply. Both sides must use the same descriptor, the same
 * codes and the same order of fields.
 */
package com.pellenex.provider.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface DataProvider extends IInterface {

  String getData(boolean local) throws RemoteException;

  boolean isReady() throws RemoteException;

  String getName() throws RemoteException;

  public static abstract class DataProviderStub extends Binder implements DataProvider {

    /**
     * The token both sides write and check; a caller using another descriptor fails
     * enforceInterface.
     */
    private static final String DESCRIPTOR = "com.pellenex.provider.service.IDataProvider";
    /**
     * Call codes start at FIRST_CALL_TRANSACTION and must match on both sides; isReady is code +2
     * though it is declared before getName.
     */
    static final int TRANSACTION_getData = IBinder.FIRST_CALL_TRANSACTION;
    static final int TRANSACTION_getName = IBinder.FIRST_CALL_TRANSACTION + 1;
    static final int TRANSACTION_isReady = IBinder.FIRST_CALL_TRANSACTION + 2;

    public DataProviderStub() {
      this.attachInterface(this, DESCRIPTOR);
    }

    /**
     * Returns null for a null binder, the object itself when the binder lives in this process, and
     * otherwise a proxy that marshals each call.
     */
    public static DataProvider asInterface(IBinder obj) {
      if (obj == null) {
        return null;
      }
      IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (iin != null && iin instanceof DataProvider) {
        return (DataProvider) iin;
      }
      return new DataProviderProxy(obj);
    }

    @Override
    public IBinder asBinder() {
      return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
      String descriptor = DESCRIPTOR;
      switch (code) {
        // The system asks for the interface descriptor with this code; the reply is the bare
        // string, with no exception header.
        case INTERFACE_TRANSACTION:
          reply.writeString(descriptor);
          return true;
        case TRANSACTION_getData:
          // Throws SecurityException if the caller's token differs from this descriptor.
          data.enforceInterface(descriptor);
          // Booleans travel as ints: 0 is false and any other value is true.
          String str = getData(data.readInt() != 0);
          // The no-exception header must come before the result, because the proxy's readException
          // reads it first.
          reply.writeNoException();
          reply.writeString(str);
          return true;
        case TRANSACTION_getName:
          data.enforceInterface(descriptor);
          String name = getName();
          reply.writeNoException();
          reply.writeString(name);
          return true;
        case TRANSACTION_isReady:
          data.enforceInterface(descriptor);
          boolean isReady = isReady();
          reply.writeNoException();
          reply.writeInt(isReady ? 1 : 0);
          return true;
      }
      // Unknown codes go to Binder, which handles system codes and returns false for the rest.
      return super.onTransact(code, data, reply, flags);
    }

    /**
     * Client-side stub wrapping a remote binder; every call blocks until the other process
     * replies.
     */
    private static class DataProviderProxy implements DataProvider {

      private IBinder remote;

      DataProviderProxy(IBinder remote) {
        this.remote = remote;
      }

      public IBinder asBinder() {
        return remote;
      }

      public String getInterfaceDescriptor() {
        return DESCRIPTOR;
      }

      @Override
      public String getData(boolean local) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          // The token must be written first; the stub checks it before reading the boolean.
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeInt(local ? 1 : 0);
          remote.transact(TRANSACTION_getData, data, reply, 0);
          // Rethrows on this side any exception that the service wrote into the reply.
          reply.readException();
          return reply.readString();
        } finally {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public String getName() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          remote.transact(TRANSACTION_getName, data, reply, 0);
          reply.readException();
          return reply.readString();
        } finally {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public boolean isReady() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          remote.transact(TRANSACTION_isReady, data, reply, 0);
          reply.readException();
          return reply.readInt() != 0;
        } finally {
          reply.recycle();
          data.recycle();
        }
      }
    }
  }
}
