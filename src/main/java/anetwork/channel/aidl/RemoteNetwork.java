/*
 * Defines a Binder IPC interface with three network calls: a blocking execute, an async send that
 * returns a future, and opening a cancelable request. The stub runs in the serving process: it
 * decodes each incoming transaction and dispatches it to the abstract methods. The Proxy runs in
 * the client: it encodes the same arguments into a Parcel and sends it through the remote binder.
 * Both sides must agree on the interface token, the transaction codes and the argument order.
 * Results that are objects come back as binders, which asInterface wraps on the receiving side.
 */
package anetwork.channel.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract interface RemoteNetwork extends IInterface {
    public abstract NetworkResponse execute(ParcelableRequest paramParcelableRequest) throws RemoteException;

    public abstract RemoteFuture sendAsync(ParcelableRequest paramParcelableRequest, RemoteCallback paramCallback) throws RemoteException;

    public abstract Cancelable openCancelable(ParcelableRequest paramParcelableRequest) throws RemoteException;

    public static abstract class RemoteNetworkStub extends Binder
            implements RemoteNetwork {
        /**
         * The Proxy writes this same token as a string literal, and enforceInterface checks it, so
         * changing it means changing every copy.
         */
        private static final String DESCRIPTOR = "anetwork.channel.aidl.RemoteNetwork";
        /**
         * These codes must equal the literals 1, 2 and 3 passed to transact in Proxy, or calls
         * reach the wrong case.
         */
        static final int TRANSACTION_execute = 1;
        static final int TRANSACTION_sendAsync = 2;
        static final int TRANSACTION_openCancelable = 3;

        /**
         * Registering the local interface lets queryLocalInterface return this object directly to
         * callers in the same process.
         */
        public RemoteNetworkStub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null, and a same-process binder gives the object itself with no
         * parceling. Any other binder is wrapped in a Proxy that marshals every call.
         */
        public static RemoteNetwork asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if ((iin != null) && ((iin instanceof RemoteNetwork))) {
                return (RemoteNetwork) iin;
            }
            return new RemoteNetwork.RemoteNetworkStub.Proxy(obj);
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Each case reads arguments in exactly the order the Proxy writes them. It writes
         * writeNoException before the result, because the Proxy calls readException before reading
         * anything else.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            boolean result;
            switch (code) {
                // This answers the standard descriptor query that Binder sends to identify the
                // interface.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    result = true;
                    break;
                case TRANSACTION_execute: {
                    data.enforceInterface(DESCRIPTOR);
                    ParcelableRequest _arg0;
                    // A leading int marks whether a request follows: the Proxy writes 0 for a null
                    // request, or 1 and then the request's fields.
                    if (data.readInt() != 0)
                        _arg0 = (ParcelableRequest) ParcelableRequest.CREATOR
                                .createFromParcel(data);
                    else {
                        _arg0 = null;
                    }
                    NetworkResponse _result = execute(_arg0);
                    reply.writeNoException();
                    // The result uses the same presence flag, and the flag value 1 passed to
                    // writeToParcel is Parcelable's return-value flag.
                    if (_result != null) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    result = true;
                    break;
                }
                case TRANSACTION_sendAsync: {
                    data.enforceInterface(DESCRIPTOR);
                    ParcelableRequest _arg0;
                    if (data.readInt() != 0)
                        _arg0 = (ParcelableRequest) ParcelableRequest.CREATOR
                                .createFromParcel(data);
                    else {
                        _arg0 = null;
                    }
                    // The caller's callback arrives as a binder and is wrapped, so calls on it may
                    // cross back into the calling process.
                    RemoteCallback _arg1 =
                            RemoteCallback.RemoteCallbackStub.asInterface(data
                                    .readStrongBinder());
                    RemoteFuture _result2 = sendAsync(_arg0, _arg1);
                    reply.writeNoException();
                    // The future is returned as a binder so the client can reach the object that
                    // lives here, and a null result is sent as a null binder.
                    reply
                            .writeStrongBinder(_result2 != null ? _result2
                                    .asBinder() : null);
                    result = true;
                    break;
                }
                case TRANSACTION_openCancelable: {
                    data.enforceInterface(DESCRIPTOR);
                    ParcelableRequest _arg0;
                    if (data.readInt() != 0)
                        _arg0 = (ParcelableRequest) ParcelableRequest.CREATOR
                                .createFromParcel(data);
                    else {
                        _arg0 = null;
                    }
                    Cancelable _result2 = openCancelable(_arg0);
                    reply.writeNoException();
                    reply
                            .writeStrongBinder(_result2 != null ? _result2
                                    .asBinder() : null);
                    result = true;
                    break;
                }
                // Codes not handled above go to Binder's default handling.
                default:
                    result = super.onTransact(code, data, reply, flags);
            }

            return result;
        }

        /**
         * Each method obtains two parcels and writes the token and arguments. It then transacts
         * with flag 0, so it blocks until the reply arrives, and reads the reply. The parcels are
         * recycled in finally, even when transact or readException throws.
         */
        private static class Proxy
                implements RemoteNetwork {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            public String getInterfaceDescriptor() {
                return "anetwork.channel.aidl.RemoteNetwork";
            }

            public NetworkResponse execute(ParcelableRequest request)
                    throws RemoteException {
                NetworkResponse _result = null;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data
                            .writeInterfaceToken("anetwork.channel.aidl.RemoteNetwork");
                    if (request != null) {
                        _data.writeInt(1);
                        request.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Code 1 matches TRANSACTION_execute in the stub.
                    this.remote.transact(1, _data, _reply, 0);
                    // This rethrows any exception the remote side recorded, before the result is
                    // read.
                    _reply.readException();
                    if (_reply.readInt() != 0)
                        _result = (NetworkResponse) NetworkResponse.CREATOR
                                .createFromParcel(_reply);
                    else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            public RemoteFuture sendAsync(ParcelableRequest request,
                                                   RemoteCallback callback)
                    throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data
                            .writeInterfaceToken("anetwork.channel.aidl.RemoteNetwork");
                    if (request != null) {
                        _data.writeInt(1);
                        request.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // A null callback is sent as a null binder, and the stub then passes null to
                    // sendAsync.
                    _data.writeStrongBinder(callback != null ? callback
                            .asBinder() : null);
                    this.remote.transact(2, _data, _reply, 0);
                    _reply.readException();
                    // The returned binder is wrapped so that same-process futures are used
                    // directly and remote ones go through their own proxy.
                    RemoteFuture response =
                            RemoteFuture.RemoteFutureStub.asInterface(_reply.readStrongBinder());
                    return response;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public Cancelable openCancelable(ParcelableRequest request)
                    throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data
                            .writeInterfaceToken("anetwork.channel.aidl.RemoteNetwork");
                    if (request != null) {
                        _data.writeInt(1);
                        request.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Code 3 matches TRANSACTION_openCancelable, and the reply carries only a
                    // binder, with no presence int.
                    this.remote.transact(3, _data, _reply, 0);
                    _reply.readException();
                    Cancelable future =
                            Cancelable.CancelableStub.asInterface(_reply.readStrongBinder());
                    return future;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
