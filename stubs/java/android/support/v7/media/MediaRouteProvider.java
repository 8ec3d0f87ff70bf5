/*
 * Stand-in for the media router of the Android support library (mediarouter-v7), which no
 * registry here serves. Only the members this app calls, working in-process: the router binds the
 * app's own MediaRouteProviderService and reports the routes its provider publishes.
 */
package android.support.v7.media;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * A source of routes: it publishes them with setDescriptor and makes controllers for them.
 */
public abstract class MediaRouteProvider {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaRouteProviderDescriptor descriptor;
    private MediaRouter.ProviderInfo listener;

    public MediaRouteProvider(Context context) {
        this.context = context;
    }

    public final Context getContext() {
        return context;
    }

    public final MediaRouteProviderDescriptor getDescriptor() {
        return descriptor;
    }

    /**
     * Publishes the routes; the router hears of the change on the main thread.
     */
    public final void setDescriptor(MediaRouteProviderDescriptor descriptor) {
        this.descriptor = descriptor;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.update();
                }
            }
        });
    }

    void setListener(MediaRouter.ProviderInfo listener) {
        this.listener = listener;
    }

    public RouteController onCreateRouteController(String routeId) {
        return null;
    }

    public static abstract class RouteController {
        public void onRelease() {
        }

        public void onSelect() {
        }

        public void onUnselect() {
        }
    }
}
