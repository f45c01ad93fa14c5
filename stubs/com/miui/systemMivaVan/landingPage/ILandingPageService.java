/* Stand-in for part of the system ad service client (not served by any registry; the service itself is not installed here): just the members the tree calls. */
package com.miui.systemMivaVan.landingPage;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The landing-page download service (an AIDL interface). The service is not installed here, so only the
 * local side is given: asInterface answers a binder of this process, and null for any other.
 */
public interface ILandingPageService extends IInterface {
    void deeplinkStartApp(String appInfo, Bundle flags) throws RemoteException;

    int getPackageInstallationStatus(String packageName) throws RemoteException;

    void showAppDetailCard(String appInfo, Bundle flags) throws RemoteException;

    void startDownload(String appInfo, Bundle flags) throws RemoteException;

    boolean cancleDownload(String packageName) throws RemoteException;

    boolean pauseDownload(String packageName) throws RemoteException;

    boolean resumeDownload(String packageName) throws RemoteException;

    void registerListener(String appInfo, ILandingPageListener listener) throws RemoteException;

    void unregisterListener(String appInfo, ILandingPageListener listener) throws RemoteException;

    int getServiceVersion() throws RemoteException;

    long getDownloadId(String packageName) throws RemoteException;

    abstract class Stub extends Binder implements ILandingPageService {
        private static final String DESCRIPTOR = "com.miui.systemMivaVan.landingPage.ILandingPageService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ILandingPageService asInterface(IBinder binder) {
            IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof ILandingPageService ? (ILandingPageService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
