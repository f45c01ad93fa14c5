// Stand-in for the system ad service's feedback callback (com.xiaomi.ad.feedback), an AIDL
// interface no registry serves.
package com.xiaomi.ad.feedback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IAdFeedbackListener extends IInterface {

    void onFinished(int errorCode) throws RemoteException;

    abstract class Stub extends Binder implements IAdFeedbackListener {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
