// Stand-in for the audio-control service library's callback interface (se.zaldarel.acs.api), whose other parts
// the tree holds: the binder a client registers with the service. The tree calls no callback method, so it
// carries none.
package se.zaldarel.acs.api;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface IAudioControlServiceCallback extends IInterface {
    abstract class Stub extends Binder implements IAudioControlServiceCallback {
        private static final String DESCRIPTOR = "se.zaldarel.acs.api.IAudioControlServiceCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IAudioControlServiceCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IAudioControlServiceCallback) {
                return (IAudioControlServiceCallback) local;
            }
            return () -> binder;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
