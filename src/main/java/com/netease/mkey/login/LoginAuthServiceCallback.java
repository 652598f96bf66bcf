/*
 * Binder interface for the reverse direction. AuthHelper passes its own Stub through uploadOtp,
 * and the receiving side wraps that binder with asInterface. Transaction 1 carries onResult's code
 * and description. Transaction 2 asks for getId and returns a string. Stub unpacks incoming
 * transactions and calls the implementation, while Proxy packs outgoing ones, and both must keep
 * the same descriptor and field order.
 */
package com.netease.mkey.login;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface LoginAuthServiceCallback extends IInterface {
    
    public abstract void onResult(int resCode, String description) throws RemoteException;

    public abstract String getId() throws RemoteException;

    public static abstract class Stub extends Binder implements LoginAuthServiceCallback {
        private static final String DESCRIPTOR = "com.netease.mkey.ILoginAuthServiceCallback";
        /**
         * These codes must match the case labels in onTransact and the codes Proxy passes to
         * transact.
         */
        static final int TRANSACTION_onResult = 1;
        static final int TRANSACTION_getId = 2;

        /**
         * Prefers the in-process object when the descriptor lookup finds one; otherwise it wraps
         * the binder in a Proxy. A null binder gives null.
         */
        public static LoginAuthServiceCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localIInterface = binder
                    .queryLocalInterface("com.netease.mkey.ILoginAuthServiceCallback");
            if ((localIInterface != null)
                    && ((localIInterface instanceof LoginAuthServiceCallback))) {
                return (LoginAuthServiceCallback) localIInterface;
            }
            return new Proxy(binder);
        }

        public Stub() {
            attachInterface(this, "com.netease.mkey.ILoginAuthServiceCallback");
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
            // IBinder.INTERFACE_TRANSACTION; the reply carries this interface's descriptor.
            case 1598968902:
                reply.writeString("com.netease.mkey.ILoginAuthServiceCallback");
                return true;
            case 1:
                // Reads an int and then a string, matching the order Proxy.onResult writes them.
                data.enforceInterface("com.netease.mkey.ILoginAuthServiceCallback");
                int resCode = data.readInt();
                String description = data.readString();
                this.onResult(resCode, description);
                reply.writeNoException();
                return true;
            case 2:
                // writeNoException comes before the string because Proxy.getId calls readException
                // before readString.
                data.enforceInterface("com.netease.mkey.ILoginAuthServiceCallback");
                String result = this.getId();
                reply.writeNoException();
                reply.writeString(result);
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static final class Proxy implements LoginAuthServiceCallback {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public final IBinder asBinder() {
                return this.mRemote;
            }

            public final String getInterfaceDescriptor() {
                return "com.netease.mkey.ILoginAuthServiceCallback";
            }

            /**
             * Synchronous call (flags 0), so the caller waits until the other side's onResult has
             * run; an exception written on that side is rethrown here.
             */
            public final void onResult(int resCode, String description) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.netease.mkey.ILoginAuthServiceCallback");
                    data.writeInt(resCode);
                    data.writeString(description);
                    this.mRemote.transact(1, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * A remote exception is rethrown before the string is read; the parcels are recycled
             * after the value is read.
             */
            public final String getId() throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.netease.mkey.ILoginAuthServiceCallback");
                    this.mRemote.transact(2, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
