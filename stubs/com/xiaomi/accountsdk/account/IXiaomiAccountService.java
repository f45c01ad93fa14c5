// Stand-in for the system account service interface (AIDL com.xiaomi.accountsdk.account.IXiaomiAccountService).
// Plain sign-in stand-in: a binder from another process cannot be served here, so its calls throw
// RemoteException.
package com.xiaomi.accountsdk.account;

import android.accounts.Account;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

/**
 * Wraps a binder as this interface the way generated AIDL code does, but no call through a remote
 * binder can succeed here.
 */
public interface IXiaomiAccountService extends IInterface {

    String getEncryptedUserId(Account account) throws RemoteException;

    String getUserName(Account account) throws RemoteException;

    String getNickName(Account account) throws RemoteException;

    String getEmail(Account account) throws RemoteException;

    String getPhone(Account account) throws RemoteException;

    ParcelFileDescriptor getAvatarFd(Account account) throws RemoteException;

    abstract class Stub extends Binder implements IXiaomiAccountService {
        private static final String DESCRIPTOR = "com.xiaomi.accountsdk.account.IXiaomiAccountService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IXiaomiAccountService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IXiaomiAccountService) {
                return (IXiaomiAccountService) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * A generated AIDL proxy would pass each call to transact on mRemote; this one never
         * touches mRemote and throws RemoteException from every method instead.
         */
        private static class Proxy implements IXiaomiAccountService {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            private RemoteException unavailable() {
                return new RemoteException("account service is not available");
            }

            @Override
            public String getEncryptedUserId(Account account) throws RemoteException {
                throw unavailable();
            }

            @Override
            public String getUserName(Account account) throws RemoteException {
                throw unavailable();
            }

            @Override
            public String getNickName(Account account) throws RemoteException {
                throw unavailable();
            }

            @Override
            public String getEmail(Account account) throws RemoteException {
                throw unavailable();
            }

            @Override
            public String getPhone(Account account) throws RemoteException {
                throw unavailable();
            }

            @Override
            public ParcelFileDescriptor getAvatarFd(Account account) throws RemoteException {
                throw unavailable();
            }
        }
    }
}
