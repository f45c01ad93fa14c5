/*
 * Defines a Binder remote interface together with both of its ends: Stub, which a service extends
 * to receive calls, and Proxy, which clients get from asInterface to send them. A Proxy method
 * writes the interface token and its arguments into a pooled Parcel, calls transact with a fixed
 * numeric code and blocks, then reads an exception marker and the result from the reply. On the
 * service side, onTransact checks the token, reads the arguments in the same order, calls the
 * matching abstract method, and writes the marker and the result back. Both ends must agree on
 * every code, every argument order and the 1/0 presence flag that precedes each nullable
 * Parcelable.
 */
package se.zaldarel.acs.api;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * Every method declares RemoteException because, when reached through a Proxy, the call crosses a
 * process boundary and can fail in the transport rather than in the service.
 */
public interface IAudioControlService extends IInterface {
    /**
     * Base class for the service-side implementation; a subclass supplies the abstract methods,
     * and the Binder machinery routes incoming transactions to them through onTransact.
     */
    abstract class Stub extends Binder implements IAudioControlService {
        /**
         * Written as the interface token by every Proxy call and checked by enforceInterface, and
         * also the key for attachInterface and queryLocalInterface, so both processes must use the
         * identical string.
         */
        private static final String DESCRIPTOR = "se.zaldarel.acs.api.IAudioControlService";
        /**
         * Transaction codes; onTransact and Proxy use the same numbers as literals, so a code in a
         * case label and in the matching transact call must stay equal or calls reach the wrong
         * method.
         */
        static final int TRANSACTION_getDevice = 1;
        static final int TRANSACTION_getDeviceByProductID = 2;
        static final int TRANSACTION_listDevices = 3;
        static final int TRANSACTION_getDeviceVendorData = 4;
        static final int TRANSACTION_setOutput = 5;
        static final int TRANSACTION_setDisabled = 6;
        static final int TRANSACTION_deleteDevice = 7;
        static final int TRANSACTION_getCurrentOutputSettings = 8;
        static final int TRANSACTION_userHasLicense = 9;
        static final int TRANSACTION_requestSync = 10;
        static final int TRANSACTION_getUser = 11;
        static final int TRANSACTION_setUser = 12;
        static final int TRANSACTION_getCurrentRouting = 13;
        static final int TRANSACTION_registerCallback = 14;
        static final int TRANSACTION_unregisterCallback = 15;
        static final int TRANSACTION_getInstallationId = 16;

        public Stub() {
            // Registering this object under DESCRIPTOR lets queryLocalInterface on the same binder
            // return it directly, which is how asInterface detects an in-process caller.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IAudioControlService asInterface(IBinder binder) {
            // A null binder maps to a null interface rather than to a Proxy around nothing.
            if (binder == null) {
                return null;
            }
            // In the service's own process this finds the Stub itself, so calls skip Parcel
            // marshalling entirely; in another process it yields null and the caller falls through
            // to a Proxy.
            final IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (localInterface != null && localInterface instanceof IAudioControlService) {
                return (IAudioControlService) localInterface;
            }
            // Each call for a remote binder builds a new Proxy, so two results for the same binder
            // are equal only by their asBinder value, not by identity.
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            // The Stub is itself the Binder, so it returns itself; Proxy returns the remote handle
            // instead.
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Dispatches on the code sent by Proxy.transact; codes not listed here fall through to
            // Binder's own handling.
            switch (code) {
                default:
                    return super.onTransact(code, data, reply, flags);
                // INTERFACE_TRANSACTION: report the interface descriptor
                case IBinder.INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case 1: {
                    // Fails the call when the caller's leading token differs from DESCRIPTOR,
                    // before any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    // Java evaluates arguments left to right, so the long is read before the
                    // string, matching the order Proxy.getDevice writes id then locale.
                    final Device device = this.getDevice(data.readLong(), data.readString());
                    // Must precede the result: Proxy calls readException first, and that read
                    // consumes this marker before it reads the payload.
                    reply.writeNoException();
                    if (device != null) {
                        // A 1 flag followed by the Device body, or a bare 0 for null;
                        // Proxy.getDevice reads the flag to choose between createFromParcel and
                        // null. Flag value 1 for writeToParcel is
                        // Parcelable.PARCELABLE_WRITE_RETURN_VALUE.
                        reply.writeInt(1);
                        device.writeToParcel(reply, 1);
                        return true;
                    }
                    reply.writeInt(0);
                    return true;
                }
                case 2: {
                    data.enforceInterface(DESCRIPTOR);
                    // Reads two strings in the order Proxy.getDeviceByProductID writes productID
                    // then locale.
                    final Device deviceByProductID = this.getDeviceByProductID(data.readString(), data.readString());
                    reply.writeNoException();
                    if (deviceByProductID != null) {
                        reply.writeInt(1);
                        deviceByProductID.writeToParcel(reply, 1);
                        return true;
                    }
                    reply.writeInt(0);
                    return true;
                }
                case 3: {
                    data.enforceInterface(DESCRIPTOR);
                    // The locale string comes first, then the presence flag and optional Output,
                    // mirroring Proxy.listDevices.
                    final String locale = data.readString();
                    Output output;
                    // A 0 flag means the caller passed null, and no Output body follows in the
                    // parcel.
                    if (data.readInt() != 0) {
                        output = se.zaldarel.acs.api.Output.CREATOR.createFromParcel(data);
                    } else {
                        output = null;
                    }
                    final List<Device> listDevices = this.listDevices(locale, output);
                    reply.writeNoException();
                    // writeTypedList writes a length and then each element; a null list is written
                    // as length -1, which createTypedArrayList on the Proxy side turns back into
                    // null.
                    reply.writeTypedList(listDevices);
                    return true;
                }
                case 4: {
                    data.enforceInterface(DESCRIPTOR);
                    final byte[] deviceVendorData = this.getDeviceVendorData(data.readLong());
                    reply.writeNoException();
                    // A null array is written with length -1 and comes back as null from
                    // createByteArray in the Proxy.
                    reply.writeByteArray(deviceVendorData);
                    return true;
                }
                case 5: {
                    data.enforceInterface(DESCRIPTOR);
                    OutputSettings outputSettings;
                    // Same presence-flag scheme as the other Parcelable arguments; a 0 delivers
                    // null to setOutput.
                    if (data.readInt() != 0) {
                        outputSettings = se.zaldarel.acs.api.OutputSettings.CREATOR.createFromParcel(data);
                    } else {
                        outputSettings = null;
                    }
                    final boolean outputSet = this.setOutput(outputSettings);
                    reply.writeNoException();
                    // Parcel has no boolean in this scheme, so it goes as 1 or 0 and the Proxy
                    // tests for non-zero.
                    reply.writeInt((outputSet ? 1 : 0));
                    return true;
                }
                case 6: {
                    data.enforceInterface(DESCRIPTOR);
                    Output disabledOutput;
                    if (data.readInt() != 0) {
                        disabledOutput = se.zaldarel.acs.api.Output.CREATOR.createFromParcel(data);
                    } else {
                        disabledOutput = null;
                    }
                    // Void call: the reply carries only the no-exception marker, and the caller
                    // still waits for it because transact is synchronous.
                    this.setDisabled(disabledOutput);
                    reply.writeNoException();
                    return true;
                }
                case 7: {
                    data.enforceInterface(DESCRIPTOR);
                    // Reads the long written by Proxy.deleteDevice; the boolean result goes back
                    // as 1 or 0.
                    final boolean deleteDevice = this.deleteDevice(data.readLong());
                    reply.writeNoException();
                    reply.writeInt((deleteDevice ? 1 : 0));
                    return true;
                }
                case 8: {
                    data.enforceInterface(DESCRIPTOR);
                    Output settingsOutput;
                    if (data.readInt() != 0) {
                        settingsOutput = Output.CREATOR.createFromParcel(data);
                    } else {
                        settingsOutput = null;
                    }
                    // A null Output argument and a null result are both carried by a 0 flag, so
                    // either side may be null.
                    final OutputSettings currentOutputSettings = this.getCurrentOutputSettings(settingsOutput);
                    reply.writeNoException();
                    if (currentOutputSettings != null) {
                        reply.writeInt(1);
                        currentOutputSettings.writeToParcel(reply, 1);
                        return true;
                    }
                    reply.writeInt(0);
                    return true;
                }
                case 9: {
                    data.enforceInterface(DESCRIPTOR);
                    final boolean userHasLicense = this.userHasLicense(data.readString());
                    reply.writeNoException();
                    reply.writeInt((userHasLicense ? 1 : 0));
                    return true;
                }
                case 10: {
                    data.enforceInterface(DESCRIPTOR);
                    // The int is passed back unchanged; the Proxy returns it as read with no
                    // interpretation.
                    final int requestSync = this.requestSync();
                    reply.writeNoException();
                    reply.writeInt(requestSync);
                    return true;
                }
                case 11: {
                    data.enforceInterface(DESCRIPTOR);
                    final String user = this.getUser();
                    reply.writeNoException();
                    reply.writeString(user);
                    return true;
                }
                case 12: {
                    data.enforceInterface(DESCRIPTOR);
                    // Two strings in write order from Proxy.setUser: user first, then resetToken.
                    final boolean userSet = this.setUser(data.readString(), data.readString());
                    reply.writeNoException();
                    reply.writeInt((userSet ? 1 : 0));
                    return true;
                }
                case 13: {
                    data.enforceInterface(DESCRIPTOR);
                    // Raw int, returned by the Proxy exactly as written.
                    final int currentRouting = this.getCurrentRouting();
                    reply.writeNoException();
                    reply.writeInt(currentRouting);
                    return true;
                }
                case 14: {
                    data.enforceInterface(DESCRIPTOR);
                    // readStrongBinder yields the callback's binder, or null if the caller sent
                    // none, and asInterface turns that null into a null callback.
                    this.registerCallback(IAudioControlServiceCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case 15: {
                    data.enforceInterface(DESCRIPTOR);
                    this.unregisterCallback(IAudioControlServiceCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case 16: {
                    data.enforceInterface(DESCRIPTOR);
                    // A null String is carried by Parcel and comes back as null from readString in
                    // the Proxy.
                    final String installationId = this.getInstallationId();
                    reply.writeNoException();
                    reply.writeString(installationId);
                    return true;
                }
            }
        }

        /**
         * Client side used when the service lives in another process; each method marshals its
         * arguments, sends them through mRemote and unmarshals the reply.
         */
        private static class Proxy implements IAudioControlService
        {
            /**
             * Handle to the remote Stub; every transact call goes through it.
             */
            private IBinder mRemote;

            Proxy(final IBinder mRemote) {
                this.mRemote = mRemote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the remote handle so the Proxy can itself be sent to another process or
                // wrapped again.
                return this.mRemote;
            }

            @Override
            public boolean deleteDevice(final long id) throws RemoteException {
                // The result starts false and only a non-zero reply int turns it true.
                final boolean defaultResult = false;
                // Both parcels come from a shared pool and must be recycled after use, which the
                // finally block ensures on every path.
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    // Must come first: onTransact calls enforceInterface before reading any
                    // argument.
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(id);
                    // Flags 0 makes this a two-way call that blocks until the service writes its
                    // reply.
                    this.mRemote.transact(7, data, reply, 0);
                    // Rethrows an exception the service side recorded in the reply, and otherwise
                    // consumes the no-exception marker so the next read starts at the result.
                    reply.readException();
                    boolean result = defaultResult;
                    // For example a reply int of 1 gives true and 0 gives false.
                    if (reply.readInt() != 0) {
                        result = true;
                    }
                    return result;
                }
                finally {
                    // Recycled in finally so that a RemoteException from transact or readException
                    // still returns both parcels to the pool.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public Device getDevice(final long id, final String locale) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(id);
                    // id then locale, the order onTransact case 1 reads them.
                    data.writeString(locale);
                    this.mRemote.transact(1, data, reply, 0);
                    reply.readException();
                    Device createFromParcel;
                    // A 0 flag means the service returned null, and no Device body follows.
                    if (reply.readInt() != 0) {
                        createFromParcel = Device.CREATOR.createFromParcel(reply);
                    } else {
                        createFromParcel = null;
                    }
                    return createFromParcel;
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public Device getDeviceByProductID(final String productID, final String locale) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(productID);
                    data.writeString(locale);
                    // Code 2 routes to getDeviceByProductID in onTransact.
                    this.mRemote.transact(2, data, reply, 0);
                    reply.readException();
                    Device createFromParcel;
                    if (reply.readInt() != 0) {
                        createFromParcel = Device.CREATOR.createFromParcel(reply);
                    } else {
                        createFromParcel = null;
                    }
                    return createFromParcel;
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public byte[] getDeviceVendorData(final long id) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(id);
                    this.mRemote.transact(4, data, reply, 0);
                    reply.readException();
                    // Returns null when the service wrote a null array.
                    return reply.createByteArray();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getUser() throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(11, data, reply, 0);
                    reply.readException();
                    // Null when the service returned a null user string.
                    return reply.readString();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getCurrentRouting() throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(13, data, reply, 0);
                    reply.readException();
                    // Returned as read; any meaning of the value lies with the implementation.
                    return reply.readInt();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public OutputSettings getCurrentOutputSettings(final Output output) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Writes the presence flag and, if present, the Output body with flags 0,
                    // since this is an argument and not a return value.
                    if (output != null) {
                        data.writeInt(1);
                        output.writeToParcel(data, 0);
                    }
                    else {
                        data.writeInt(0);
                    }
                    this.mRemote.transact(8, data, reply, 0);
                    reply.readException();
                    OutputSettings createFromParcel;
                    if (reply.readInt() != 0) {
                        // The service's reply carries the same 1/0 flag scheme for its result.
                        createFromParcel = OutputSettings.CREATOR.createFromParcel(reply);
                    }
                    else {
                        createFromParcel = null;
                    }
                    return createFromParcel;
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getInstallationId() throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Code 16 routes to getInstallationId in onTransact.
                    this.mRemote.transact(16, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public List<Device> listDevices(final String locale, final Output output) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // locale must be written before the Output flag because onTransact case 3
                    // reads them in that order.
                    data.writeString(locale);
                    if (output != null) {
                        data.writeInt(1);
                        output.writeToParcel(data, 0);
                    }
                    else {
                        data.writeInt(0);
                    }
                    this.mRemote.transact(3, data, reply, 0);
                    reply.readException();
                    // Returns null when the service returned a null list, otherwise a new list of
                    // Devices built with Device.CREATOR.
                    return reply.createTypedArrayList(Device.CREATOR);
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void registerCallback(final IAudioControlServiceCallback audioControlServiceCallback) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                // Stays null for a null callback, and writeStrongBinder then writes a null binder
                // that the service side reads back as null.
                IBinder binder = null;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (audioControlServiceCallback != null) {
                        binder = audioControlServiceCallback.asBinder();
                    }
                    data.writeStrongBinder(binder);
                    // Code 14 routes to registerCallback; the callback's binder travels in the
                    // parcel so the service can call back into this process.
                    this.mRemote.transact(14, data, reply, 0);
                    reply.readException();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int requestSync() throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Code 10 takes no arguments beyond the interface token.
                    this.mRemote.transact(10, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean setOutput(final OutputSettings outputSettings) throws RemoteException {
                // Always true, so the result reduces to whether the reply int is non-zero: a reply
                // of 0 returns false and any other value returns true.
                final boolean success = true;
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (outputSettings != null) {
                        data.writeInt(1);
                        // Flag 1 and the settings body, or just 0 for null, the layout onTransact
                        // case 5 reads.
                        outputSettings.writeToParcel(data, 0);
                    }
                    else {
                        data.writeInt(0);
                    }
                    this.mRemote.transact(5, data, reply, 0);
                    reply.readException();
                    final int value = reply.readInt();
                    return value != 0 && success;
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean setUser(final String user, final String resetToken) throws RemoteException {
                final boolean defaultResult = false;
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // user then resetToken, matching the two readString calls in onTransact case
                    // 12.
                    data.writeString(user);
                    data.writeString(resetToken);
                    this.mRemote.transact(12, data, reply, 0);
                    reply.readException();
                    boolean result = defaultResult;
                    // A non-zero reply int means the service reported success.
                    if (reply.readInt() != 0) {
                        result = true;
                    }
                    return result;
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setDisabled(final Output output) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (output != null) {
                        data.writeInt(1);
                        output.writeToParcel(data, 0);
                    }
                    else {
                        data.writeInt(0);
                    }
                    // No result is read, but readException still surfaces any exception the
                    // service recorded.
                    this.mRemote.transact(6, data, reply, 0);
                    reply.readException();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void unregisterCallback(final IAudioControlServiceCallback audioControlServiceCallback) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                IBinder binder = null;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (audioControlServiceCallback != null) {
                        binder = audioControlServiceCallback.asBinder();
                    }
                    // Sent the same way as in registerCallback, so the service receives the same
                    // binder it was registered with.
                    data.writeStrongBinder(binder);
                    // Code 15 routes to unregisterCallback in onTransact.
                    this.mRemote.transact(15, data, reply, 0);
                    reply.readException();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean userHasLicense(final String productID) throws RemoteException {
                final boolean defaultResult = false;
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The single string argument read by onTransact case 9.
                    data.writeString(productID);
                    this.mRemote.transact(9, data, reply, 0);
                    reply.readException();
                    boolean result = defaultResult;
                    // Non-zero from the service turns the result true.
                    if (reply.readInt() != 0) {
                        result = true;
                    }
                    return result;
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    /**
     * Through a Proxy the callback is sent as its binder; a null callback arrives at the service
     * as null.
     */
    void registerCallback(final IAudioControlServiceCallback p0) throws RemoteException;

    /**
     * Takes the same kind of callback as registerCallback, sent the same way.
     */
    void unregisterCallback(final IAudioControlServiceCallback p0) throws RemoteException;

    /**
     * Proxy sends the long first and the string second; the result may be null.
     */
    Device getDevice(long p0, String p1) throws RemoteException;

    /**
     * Both strings are sent in argument order; the result may be null.
     */
    Device getDeviceByProductID(String p0, String p1) throws RemoteException;

    /**
     * The string is sent before the optional Output; the returned list may be null.
     */
    List<Device> listDevices(String p0, Output p1) throws RemoteException;

    /**
     * The returned array may be null and arrives that way through the Proxy.
     */
    byte[] getDeviceVendorData(long p0) throws RemoteException;

    /**
     * The argument may be null; through the Proxy the result is true only when the service replied
     * with a non-zero int.
     */
    boolean setOutput(OutputSettings p0) throws RemoteException;

    /**
     * Void, but through the Proxy the call still blocks until the service replies.
     */
    void setDisabled(Output p0) throws RemoteException;

    /**
     * Through the Proxy the result is true only for a non-zero reply.
     */
    boolean deleteDevice(long p0) throws RemoteException;

    /**
     * Both the Output argument and the returned settings may be null.
     */
    OutputSettings getCurrentOutputSettings(Output p0) throws RemoteException;

    /**
     * The single string argument travels as is; the result is true only for a non-zero reply.
     */
    boolean userHasLicense(String p0) throws RemoteException;

    /**
     * The returned int is passed through without interpretation.
     */
    int requestSync() throws RemoteException;

    /**
     * May return null, which the Proxy passes through.
     */
    String getUser() throws RemoteException;

    /**
     * Both strings are sent in argument order; the result is true only for a non-zero reply.
     */
    boolean setUser(String p0, String p1) throws RemoteException;

    /**
     * The returned int is passed through unchanged.
     */
    int getCurrentRouting() throws RemoteException;

    /**
     * May return null, which the Proxy passes through.
     */
    String getInstallationId() throws RemoteException;
}
