/*
 * Binder interface, in the Stub/Proxy layout Android uses for AIDL, with a single call, uploadOtp.
 * AuthHelper obtains a Proxy through asInterface after binding; Proxy.uploadOtp writes the string
 * and the callback binder as transaction 1. Stub is the receiving side, which reads them back in
 * the same order and calls the implementation. Both sides must use the same descriptor string and
 * field order.
 */
package com.netease.mkey.login;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface LoginAuthService extends IInterface {

    public abstract void uploadOtp(String sign, LoginAuthServiceCallback cb) throws RemoteException;

    public static abstract class Stub extends Binder implements LoginAuthService {
        private static final String DESCRIPTOR = "com.netease.mkey.ILoginAuthService";
        static final int TRANSACTION_uploadOtp = 1;

        /**
         * Returns the local object when the binder lives in this process and implements the
         * interface; otherwise it wraps the binder in a Proxy. A null binder gives null.
         */
        public static LoginAuthService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localIInterface = binder
                    .queryLocalInterface("com.netease.mkey.ILoginAuthService");
            if ((localIInterface != null) && ((localIInterface instanceof LoginAuthService))) {
                return (LoginAuthService) localIInterface;
            }
            return new Proxy(binder);
        }

        public Stub() {
            // Registering the descriptor is what lets queryLocalInterface return this object to
            // callers in the same process.
            attachInterface(this, "com.netease.mkey.ILoginAuthService");
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
            // This value is IBinder.INTERFACE_TRANSACTION; the reply carries the interface
            // descriptor.
            case 1598968902:
                reply.writeString("com.netease.mkey.ILoginAuthService");
                return true;
            case 1:
                // Reads the token, the string and the callback binder in the order Proxy.uploadOtp
                // writes them; a mismatched token makes enforceInterface throw.
                data.enforceInterface("com.netease.mkey.ILoginAuthService");
                String sign = data.readString();
                LoginAuthServiceCallback cb = LoginAuthServiceCallback.Stub.asInterface(data
                        .readStrongBinder());
                this.uploadOtp(sign, cb);
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static final class Proxy implements LoginAuthService {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public final IBinder asBinder() {
                return this.mRemote;
            }

            public final String getInterfaceDescriptor() {
                return "com.netease.mkey.ILoginAuthService";
            }

            /**
             * Flags 0 makes the call synchronous. readException rethrows any exception the remote
             * side wrote, and the parcels are recycled on every path.
             */
            public final void uploadOtp(String sign, LoginAuthServiceCallback cb)
                    throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.netease.mkey.ILoginAuthService");
                    data.writeString(sign);
                    data.writeStrongBinder(cb != null ? cb.asBinder() : null);
                    this.mRemote.transact(1, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
