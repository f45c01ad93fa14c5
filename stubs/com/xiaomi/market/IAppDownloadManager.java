// Stand-in for the market app's download service interface (AIDL com.xiaomi.market.IAppDownloadManager).
// Plain: a binder from another process cannot be served here, so its calls throw RemoteException.
package com.xiaomi.market;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IAppDownloadManager extends IInterface {

    void download(Bundle params) throws RemoteException;

    /**
     * This stub attaches the descriptor but does not override onTransact, so download calls that
     * arrive from another process never reach the implementation, unlike an AIDL-generated Stub,
     * whose onTransact passes them on.
     */
    abstract class Stub extends Binder implements IAppDownloadManager {
        private static final String DESCRIPTOR = "com.xiaomi.market.IAppDownloadManager";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IAppDownloadManager asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IAppDownloadManager) {
                return (IAppDownloadManager) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements IAppDownloadManager {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void download(Bundle params) throws RemoteException {
                // Nothing is sent over mRemote here, unlike an AIDL-generated proxy, which writes
                // the Bundle into a Parcel and calls transact on the remote binder.
                throw new RemoteException("market download service is not available");
            }
        }
    }
}
