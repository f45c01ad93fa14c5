/* Stand-in for part of the system ad service client (not served by any registry; the service itself is not installed here): just the members the tree calls. */
package com.miui.systemMivaVan.landingPage;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/** The callbacks of the landing-page service (an AIDL interface; only the local side is given here). */
public interface ILandingPageListener extends IInterface {
    void onDownloadStart() throws RemoteException;

    void onDownloadSuccess() throws RemoteException;

    void onDownloadFail(String msg) throws RemoteException;

    void onDownloadPause(String msg) throws RemoteException;

    void onDownloadProgress(int progress) throws RemoteException;

    void onDownloadCancel() throws RemoteException;

    void onInstallStart() throws RemoteException;

    void onInstallSuccess() throws RemoteException;

    void onInstallFail(String reason) throws RemoteException;

    void onDeeplinkSuccess() throws RemoteException;

    void onDeeplinkFail() throws RemoteException;

    void onH5Success() throws RemoteException;

    void onH5Fail() throws RemoteException;

    void onLanuchAppSuccess() throws RemoteException;

    void onLanuchAppFail() throws RemoteException;

    void onMarketDownloadDenied() throws RemoteException;

    void onStartDownloadFail() throws RemoteException;

    void onDownloadPaused() throws RemoteException;

    void onDownloadResume() throws RemoteException;

    abstract class Stub extends Binder implements ILandingPageListener {
        private static final String DESCRIPTOR = "com.miui.systemMivaVan.landingPage.ILandingPageListener";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
