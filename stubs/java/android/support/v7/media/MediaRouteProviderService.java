/*
 * Stand-in for the media router of the Android support library (mediarouter-v7), which no
 * registry here serves. Only the members this app calls, working in-process: the router binds the
 * app's own MediaRouteProviderService and reports the routes its provider publishes.
 */
package android.support.v7.media;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * A service that hands its provider to the router that binds it (in the same process).
 */
public abstract class MediaRouteProviderService extends Service {
    public static final String SERVICE_INTERFACE = "android.media.MediaRouteProviderService";

    private MediaRouteProvider provider;

    public abstract MediaRouteProvider onCreateMediaRouteProvider();

    final class ProviderBinder extends Binder {
        MediaRouteProvider getProvider() {
            return provider;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        if (provider == null) {
            provider = onCreateMediaRouteProvider();
        }
        return new ProviderBinder();
    }
}
