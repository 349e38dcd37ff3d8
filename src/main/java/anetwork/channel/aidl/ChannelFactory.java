/*
 * Lazily creates and caches one network channel per type index in the service's channels array,
 * then returns that same cached instance on later calls.
 */
package anetwork.channel.aidl;

import android.os.RemoteException;

import anetwork.channel.http.HttpChannel;
import tutu.AlternativeChannel;

class ChannelFactory extends ChannelProvider.ChannelProviderStub {
    final NetworkService service;
    ChannelFactory(NetworkService service) {
        super();
        this.service = service;
    }

    @Override
    public RemoteNetwork getChannel(int type) throws RemoteException {
        // Any index outside the array is rejected here, so the switch below only ever sees valid
        // slots.
        if (type < 0 || type >= service.channels.length) {
            throw new IllegalArgumentException("Unknown channel type: " + type);
        }
        if (service.channels[type] == null) {

            // Index 1 gets the alternative channel, and every other valid index falls through to
            // HTTP.
            switch (type) {
                case 1:
                    service.channels[type] =  new AlternativeChannel(service.context);
                    break;
                // Http
                default:
                    service.channels[type] = new HttpChannel(service.context);
                    break;
            }
        }
        return service.channels[type];
    }
}
