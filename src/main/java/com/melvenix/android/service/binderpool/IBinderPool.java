/*
 * Binder contract for the pool, plus the stub-and-proxy pair that marshals its single call from an
 * int code to an IBinder. asInterface returns the local stub when caller and service share a
 * process and wraps the binder in a proxy otherwise. The proxy writes the interface token and code
 * into a parcel, and the stub's onTransact checks the token, calls queryBinder and writes back the
 * result.
 */
package com.melvenix.android.service.binderpool;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IBinderPool extends IInterface {

    IBinder queryBinder(int binderCode) throws RemoteException;

    public abstract static class BinderPoolStub extends Binder implements IBinderPool {
        private static final String DESCRIPTOR = "com.melvenix.android.service.binderpool.IBinderPool";
        /**
         * Proxy and stub must agree on this code; it is the first code open to user calls.
         */
        private static final int TRANSACTION_queryBinder = (Binder.FIRST_CALL_TRANSACTION + 0);

        public BinderPoolStub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IBinderPool asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if ((iin != null) && (iin instanceof IBinderPool)) {
                return (IBinderPool) iin;
            }
            return new BinderPoolProxy(obj);
        }

        public static IBinderPool getDefaultImpl() {
            return BinderPoolProxy.sDefaultImpl;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * The reply is written as no-exception and then the binder, the order the proxy reads them
         * in; unknown codes fall through to Binder's own handling.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_queryBinder: {
                    data.enforceInterface(DESCRIPTOR);
                    final int _arg0 = data.readInt();
                    final IBinder retVal = queryBinder(_arg0);
                    reply.writeNoException();
                    reply.writeStrongBinder(retVal);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class BinderPoolProxy implements IBinderPool {
            private IBinder remote;

            BinderPoolProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public IBinder queryBinder(int binderCode) throws RemoteException {
                IBinder _result;
                final Parcel _data = Parcel.obtain();
                final Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(binderCode);
                    // A false status means the remote side did not handle the call; only then, and
                    // only when a default implementation is set, is the call delegated.
                    boolean _status = remote.transact(TRANSACTION_queryBinder, _data, _reply, 0);
                    if (! _status && getDefaultImpl() != null) {
                        return getDefaultImpl().queryBinder(binderCode);
                    }
                    // Rethrows any exception the stub wrote before the binder is read.
                    _reply.readException();
                    _result = _reply.readStrongBinder();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Stays null unless assigned; when set, it takes calls the remote side does not
             * handle.
             */
            public static IBinderPool sDefaultImpl;
        }
    }
}
