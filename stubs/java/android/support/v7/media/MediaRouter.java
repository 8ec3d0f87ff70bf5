/*
 * Stand-in for the media router of the Android support library (mediarouter-v7), which no
 * registry here serves. Only the members this app calls, working in-process: the router binds the
 * app's own MediaRouteProviderService and reports the routes its provider publishes.
 */
package android.support.v7.media;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The process's router. A callback added with a discovery flag makes it bind every
 * MediaRouteProviderService of the app; the routes their providers publish are reported as
 * "package:route id" to the callbacks whose selector matches.
 */
public final class MediaRouter {
    public static final int CALLBACK_FLAG_PERFORM_ACTIVE_SCAN = 1;
    public static final int CALLBACK_FLAG_REQUEST_DISCOVERY = 4;

    private static MediaRouter sInstance;

    private final Context context;
    private final Map<Callback, MediaRouteSelector> callbacks = new LinkedHashMap<Callback, MediaRouteSelector>();
    private final Map<String, RouteInfo> routes = new LinkedHashMap<String, RouteInfo>();
    private final List<ProviderInfo> providers = new ArrayList<ProviderInfo>();
    private boolean discovering;
    private RouteInfo selectedRoute;

    private MediaRouter(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Unlike the support library, which throws when this is called off the main thread, this stub
     * makes no thread check.
     */
    public static synchronized MediaRouter getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new MediaRouter(context);
        }
        return sInstance;
    }

    public void addCallback(MediaRouteSelector selector, Callback callback, int flags) {
        callbacks.put(callback, selector);
        if ((flags & (CALLBACK_FLAG_PERFORM_ACTIVE_SCAN | CALLBACK_FLAG_REQUEST_DISCOVERY)) != 0 && !discovering) {
            discovering = true;
            bindProviders();
        }
    }

    /**
     * Here the callback is only forgotten, so providers stay bound and discovery keeps running,
     * whereas the library recomputes its discovery request when callbacks go.
     */
    public void removeCallback(Callback callback) {
        callbacks.remove(callback);
    }

    /**
     * This stub only records the route, even null, while the library rejects null, selects the
     * route through its provider's controller and tells callbacks of the selection.
     */
    public void selectRoute(RouteInfo route) {
        selectedRoute = route;
    }

    /**
     * Returns null until selectRoute is called, whereas the library starts with its default route
     * selected.
     */
    public RouteInfo getSelectedRoute() {
        return selectedRoute;
    }

    private void bindProviders() {
        Intent query = new Intent(MediaRouteProviderService.SERVICE_INTERFACE).setPackage(context.getPackageName());
        for (ResolveInfo info : context.getPackageManager().queryIntentServices(query, 0)) {
            final ComponentName component = new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name);
            context.bindService(new Intent(MediaRouteProviderService.SERVICE_INTERFACE).setComponent(component),
                    new ServiceConnection() {
                        @Override
                        public void onServiceConnected(ComponentName name, IBinder service) {
                            MediaRouteProvider provider = ((MediaRouteProviderService.ProviderBinder) service).getProvider();
                            ProviderInfo providerInfo = new ProviderInfo(component.getPackageName(), provider);
                            providers.add(providerInfo);
                            provider.setListener(providerInfo);
                            providerInfo.update();
                        }

                        // Disconnection is ignored here, so the provider's routes stay listed,
                        // unlike the library, which drops them.
                        @Override
                        public void onServiceDisconnected(ComponentName name) {
                        }
                    }, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * Brings the routes of one provider up to date and tells the matching callbacks.
     */
    private void updateRoutes(ProviderInfo provider) {
        MediaRouteProviderDescriptor descriptor = provider.getProviderInstance().getDescriptor();
        List<String> published = new ArrayList<String>();
        if (descriptor != null) {
            for (MediaRouteDescriptor route : descriptor.getRoutes()) {
                String id = provider.packageName + ":" + route.getId();
                published.add(id);
                RouteInfo info = routes.get(id);
                if (info == null) {
                    info = new RouteInfo(id, provider);
                    info.descriptor = route;
                    routes.put(id, info);
                    dispatch(info, 0);
                } else {
                    info.descriptor = route;
                    dispatch(info, 1);
                }
            }
        }
        for (RouteInfo info : new ArrayList<RouteInfo>(routes.values())) {
            if (info.provider == provider && !published.contains(info.id)) {
                routes.remove(info.id);
                dispatch(info, 2);
            }
        }
    }

    private void dispatch(RouteInfo route, int what) {
        for (Map.Entry<Callback, MediaRouteSelector> entry : new ArrayList<Map.Entry<Callback, MediaRouteSelector>>(callbacks.entrySet())) {
            if (!entry.getValue().matches(route.descriptor.getControlFilters())) {
                continue;
            }
            if (what == 0) {
                entry.getKey().onRouteAdded(this, route);
            } else if (what == 1) {
                entry.getKey().onRouteChanged(this, route);
            } else {
                entry.getKey().onRouteRemoved(this, route);
            }
        }
    }

    public static abstract class Callback {
        public void onRouteAdded(MediaRouter router, RouteInfo route) {
        }

        public void onRouteRemoved(MediaRouter router, RouteInfo route) {
        }

        public void onRouteChanged(MediaRouter router, RouteInfo route) {
        }
    }

    public final class ProviderInfo {
        private final String packageName;
        private final MediaRouteProvider provider;

        ProviderInfo(String packageName, MediaRouteProvider provider) {
            this.packageName = packageName;
            this.provider = provider;
        }

        public MediaRouteProvider getProviderInstance() {
            return provider;
        }

        void update() {
            updateRoutes(this);
        }
    }

    public static final class RouteInfo {
        private final String id;
        private final ProviderInfo provider;
        private MediaRouteDescriptor descriptor;

        RouteInfo(String id, ProviderInfo provider) {
            this.id = id;
            this.provider = provider;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return descriptor.getName();
        }

        public ProviderInfo getProvider() {
            return provider;
        }
    }
}
