/*
 * Stand-in for the media router of the Android support library (mediarouter-v7), which no
 * registry here serves. Only the members this app calls, working in-process: the router binds the
 * app's own MediaRouteProviderService and reports the routes its provider publishes.
 */
package android.support.v7.media;

import java.util.ArrayList;
import java.util.List;

/**
 * All the routes a provider publishes.
 */
public final class MediaRouteProviderDescriptor {
    private final List<MediaRouteDescriptor> routes;

    private MediaRouteProviderDescriptor(List<MediaRouteDescriptor> routes) {
        this.routes = routes;
    }

    public List<MediaRouteDescriptor> getRoutes() {
        return routes;
    }

    public static final class Builder {
        private final List<MediaRouteDescriptor> routes = new ArrayList<MediaRouteDescriptor>();

        public Builder addRoute(MediaRouteDescriptor route) {
            routes.add(route);
            return this;
        }

        public MediaRouteProviderDescriptor build() {
            return new MediaRouteProviderDescriptor(new ArrayList<MediaRouteDescriptor>(routes));
        }
    }
}
