package listener;

import android.os.RemoteException;

/**
 * Told when the IM long link opens or drops a session, and of page changes while opening.
 */
public interface ConnectionListener {

    void onConnected() throws RemoteException;

    void onDisconnected() throws RemoteException;

    void onPageChanged(int errorType, int code) throws RemoteException;
}
