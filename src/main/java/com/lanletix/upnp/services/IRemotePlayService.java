package com.lanletix.upnp.services;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Remote interface of {@link RemotePlayService}, in the shape aidl gives it; the service runs in
 * the app's process, so the binder is always the local stub.
 */
public interface IRemotePlayService extends IInterface {

    /**
     * Searches the network for TVs again; null searches for every device.
     */
    void startSearch(String searchTarget) throws RemoteException;

    abstract class Stub extends Binder implements IRemotePlayService {
        private static final String DESCRIPTOR = "com.lanletix.upnp.services.IRemotePlayService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IRemotePlayService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof IRemotePlayService ? (IRemotePlayService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
