// Stand-in for the system splash-ad service's callback interface (a binder interface of the
// device's system ad service, not served by any registry).
package com.miui.systemAdSolution.splashAd;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface IAdListener extends IInterface {
    void onAdLoaded();

    void onAdError();

    abstract class Stub extends Binder implements IAdListener {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
