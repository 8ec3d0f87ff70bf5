/*
 * Stand-in for the media router of the Android support library (mediarouter-v7), which no
 * registry here serves. Only the members this app calls, working in-process: the router binds the
 * app's own MediaRouteProviderService and reports the routes its provider publishes.
 */
package android.support.v7.media;

public final class MediaControlIntent {
    public static final String CATEGORY_REMOTE_PLAYBACK = "android.media.intent.category.REMOTE_PLAYBACK";

    private MediaControlIntent() {
    }
}
