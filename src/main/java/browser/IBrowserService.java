package browser;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * AIDL-style interface of the browser process: opens a page there.
 */
public interface IBrowserService extends IInterface {

    /** Opens url (a light app's page when appId is set) with title in the web screen; extra goes unused. */
    void openUrl(String appId, String title, String url, String extra) throws RemoteException;

    abstract class BrowserStub extends Binder implements IBrowserService {
        private static final String DESCRIPTOR = "browser.IBrowserService";
        private static final int TRANSACTION_openUrl = Binder.FIRST_CALL_TRANSACTION;

        public BrowserStub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IBrowserService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof IBrowserService ? (IBrowserService) local : new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_openUrl) {
                data.enforceInterface(DESCRIPTOR);
                openUrl(data.readString(), data.readString(), data.readString(), data.readString());
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IBrowserService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void openUrl(String appId, String title, String url, String extra) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(appId);
                    data.writeString(title);
                    data.writeString(url);
                    data.writeString(extra);
                    remote.transact(TRANSACTION_openUrl, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
