// Stand-in for the cloud-phone service's AIDL callback cloud.service.vms.aidl.IVmsMessengerCallback
// (implemented by official/util/MsgManager; not served by any registry). Written from the callers in
// the usual AIDL binder shape; the transaction codes follow the declaration order below, since the
// service's own codes are not known.
package cloud.service.vms.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IVmsMessengerCallback extends IInterface {

    String getAuth() throws RemoteException;

    void onAuthSucc(String auth) throws RemoteException;

    void onMessageReceived(String message) throws RemoteException;

    abstract class Stub extends Binder implements IVmsMessengerCallback {
        private static final String DESCRIPTOR = "cloud.service.vms.aidl.IVmsMessengerCallback";
        static final int TRANSACTION_getAuth = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onAuthSucc = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onMessageReceived = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IVmsMessengerCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IVmsMessengerCallback) {
                return (IVmsMessengerCallback) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_getAuth:
                    data.enforceInterface(DESCRIPTOR);
                    String auth = getAuth();
                    reply.writeNoException();
                    reply.writeString(auth);
                    return true;
                case TRANSACTION_onAuthSucc:
                    data.enforceInterface(DESCRIPTOR);
                    onAuthSucc(data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onMessageReceived:
                    data.enforceInterface(DESCRIPTOR);
                    onMessageReceived(data.readString());
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IVmsMessengerCallback {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public String getAuth() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getAuth, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onAuthSucc(String auth) throws RemoteException {
                transactString(TRANSACTION_onAuthSucc, auth);
            }

            @Override
            public void onMessageReceived(String message) throws RemoteException {
                transactString(TRANSACTION_onMessageReceived, message);
            }

            private void transactString(int code, String value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(value);
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
