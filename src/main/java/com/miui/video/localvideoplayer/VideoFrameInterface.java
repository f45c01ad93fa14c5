/*
 * Declares the five calls a client makes on a remote frame service, plus the Binder plumbing
 * behind them. A caller gets the interface through Stub.asInterface: in the same process that is
 * the Stub itself, otherwise a Proxy that writes each argument into a Parcel and sends it with a
 * transaction code. The Stub's onTransact reads the same fields in the same order and dispatches
 * to the abstract methods the service implements. Both sides must agree on the descriptor, the
 * codes and the field order; changing one side alone breaks the matching call.
 */
package com.miui.video.localvideoplayer;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.Surface;

/**
 * The remote interface of VideoFrameService, through which the gallery gets preview frames of a video
 * drawn on its surface and the seek-bar thumbnails as shared memory. Written as plain Binder code: Stub
 * unpacks each call in onTransact, Proxy packs it on the client side.
 */
public interface VideoFrameInterface extends IInterface {

    void prepare(String url) throws RemoteException;

    void setSurface(Surface surface, int surfaceToken, String url) throws RemoteException;

    void showPreviewFrameAtTime(Surface surface, int surfaceToken, String url, long time) throws RemoteException;

    /**
     * May return null; a null travels as a 0 marker in place of the FrameParams.
     */
    FrameParams getFrameList(String url, int thumbWidth, int thumbHeight) throws RemoteException;

    void release(String url) throws RemoteException;

    abstract class Stub extends Binder implements VideoFrameInterface {
        private static final String DESCRIPTOR = "com.miui.video.localvideoplayer.VideoFrameInterface";
        /**
         * The codes run consecutively from FIRST_CALL_TRANSACTION and are part of the contract
         * with the Proxy, so inserting a code in the middle would shift the codes the other side
         * dispatches on.
         */
        static final int TRANSACTION_prepare = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_setSurface = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_showPreviewFrameAtTime = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_getFrameList = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_release = IBinder.FIRST_CALL_TRANSACTION + 4;

        /**
         * Registering this object under DESCRIPTOR lets queryLocalInterface find it, which is how
         * asInterface avoids a Proxy for callers in the same process.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null; a binder whose local interface implements VideoFrameInterface
         * is returned as is, so its calls run directly without parceling; any other binder is
         * wrapped in a new Proxy.
         */
        public static VideoFrameInterface asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof VideoFrameInterface) {
                return (VideoFrameInterface) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Reads the presence marker that Proxy.writeSurface writes: 0 means no surface, any other
         * int means a Surface follows in the parcel.
         */
        private static Surface readSurface(Parcel data) {
            return data.readInt() != 0 ? Surface.CREATOR.createFromParcel(data) : null;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // The framework's interface query, answered with the descriptor string.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_prepare:
                    // enforceInterface checks the token written by writeInterfaceToken and throws
                    // when it names another interface, so a foreign parcel is rejected before any
                    // field is read.
                    data.enforceInterface(DESCRIPTOR);
                    prepare(data.readString());
                    // The no-exception header must come before any result, since Proxy.call reads
                    // it with readException before the payload.
                    reply.writeNoException();
                    return true;
                case TRANSACTION_setSurface: {
                    data.enforceInterface(DESCRIPTOR);
                    // Fields are read in the order Proxy.setSurface wrote them: marker and
                    // surface, then token, then url; the locals keep that order explicit.
                    Surface surface = readSurface(data);
                    int token = data.readInt();
                    setSurface(surface, token, data.readString());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_showPreviewFrameAtTime: {
                    data.enforceInterface(DESCRIPTOR);
                    Surface surface = readSurface(data);
                    int token = data.readInt();
                    String url = data.readString();
                    showPreviewFrameAtTime(surface, token, url, data.readLong());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getFrameList: {
                    data.enforceInterface(DESCRIPTOR);
                    String url = data.readString();
                    int width = data.readInt();
                    // The remaining int is the height; width was read first, matching the Proxy's
                    // write order.
                    FrameParams result = getFrameList(url, width, data.readInt());
                    reply.writeNoException();
                    // A 1 marker precedes a written FrameParams and a 0 stands for null;
                    // Proxy.getFrameList reads the same marker. PARCELABLE_WRITE_RETURN_VALUE
                    // tells writeToParcel that the object is being returned.
                    if (result != null) {
                        reply.writeInt(1);
                        result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_release:
                    data.enforceInterface(DESCRIPTOR);
                    release(data.readString());
                    reply.writeNoException();
                    return true;
                default:
                    // Codes not listed here fall back to Binder's own handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements VideoFrameInterface {
            /**
             * The remote binder that every call is sent through, and what asBinder hands back.
             */
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * The 1 or 0 marker written before the surface lets readSurface on the service side
             * know whether a surface follows.
             */
            private static void writeSurface(Parcel data, Surface surface) {
                if (surface != null) {
                    data.writeInt(1);
                    surface.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
            }

            /**
             * A synchronous transaction (flags 0): the caller blocks until the service replies,
             * and readException then rethrows in the caller any exception the service side
             * reported.
             */
            private void call(int code, Parcel data, Parcel reply) throws RemoteException {
                mRemote.transact(code, data, reply, 0);
                reply.readException();
            }

            @Override
            public void prepare(String url) throws RemoteException {
                // Both parcels come from the pool and are recycled in finally, even when the call
                // throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(url);
                    call(TRANSACTION_prepare, data, reply);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setSurface(Surface surface, int surfaceToken, String url) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    writeSurface(data, surface);
                    data.writeInt(surfaceToken);
                    data.writeString(url);
                    call(TRANSACTION_setSurface, data, reply);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void showPreviewFrameAtTime(Surface surface, int surfaceToken, String url, long time) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    writeSurface(data, surface);
                    data.writeInt(surfaceToken);
                    data.writeString(url);
                    data.writeLong(time);
                    call(TRANSACTION_showPreviewFrameAtTime, data, reply);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public FrameParams getFrameList(String url, int thumbWidth, int thumbHeight) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(url);
                    data.writeInt(thumbWidth);
                    data.writeInt(thumbHeight);
                    call(TRANSACTION_getFrameList, data, reply);
                    // The marker says whether a FrameParams follows; it is read here, before
                    // finally recycles reply.
                    return reply.readInt() != 0 ? FrameParams.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void release(String url) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(url);
                    call(TRANSACTION_release, data, reply);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
