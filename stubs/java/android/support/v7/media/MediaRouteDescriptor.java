/*
 * Stand-in for the media router of the Android support library (mediarouter-v7), which no
 * registry here serves. Only the members this app calls, working in-process: the router binds the
 * app's own MediaRouteProviderService and reports the routes its provider publishes.
 */
package android.support.v7.media;

import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * One route as a provider publishes it.
 */
public final class MediaRouteDescriptor {
    private final String id;
    private final String name;
    private final List<IntentFilter> controlFilters;

    private MediaRouteDescriptor(String id, String name, List<IntentFilter> controlFilters) {
        this.id = id;
        this.name = name;
        this.controlFilters = controlFilters;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<IntentFilter> getControlFilters() {
        return controlFilters;
    }

    public static final class Builder {
        private final String id;
        private final String name;
        private final List<IntentFilter> controlFilters = new ArrayList<IntentFilter>();

        public Builder(String id, String name) {
            this.id = id;
            this.name = name;
        }

        public Builder addControlFilter(IntentFilter filter) {
            controlFilters.add(filter);
            return this;
        }

        public MediaRouteDescriptor build() {
            return new MediaRouteDescriptor(id, name, new ArrayList<IntentFilter>(controlFilters));
        }
    }
}
