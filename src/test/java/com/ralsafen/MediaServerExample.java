package com.ralsafen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiManager;

import com.welrirel.sc2015.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.URL;

/**
 * An example of the media server in use, as a caller would: the phone's media come from the
 * MediaStore stand-in, the server is prepared, init and loadContent list each category, and one
 * file is fetched from port 8192. Not part of the test run: mvn test -Dtest=MediaServerExample.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaServerExample {

    @Test
    public void run() throws Exception {
        AppHost host = new AppHost();
        MediaStoreStandIn.install();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The phone's Wi-Fi address in this run: this machine.
        shadowOf(((WifiManager) activity.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo())
                .setInetAddress(InetAddress.getByName("127.0.0.1"));
        final InitializeMediaServer server = InitializeMediaServer.getInstance(activity);
        host.waitFor("the media server", 10, () -> server.isServerPrepared() || server.isServerFailed());
        System.out.println("server prepared: " + server.isServerPrepared());

        final int[] loaded = new int[1];
        ExecuteCallback callback = new ExecuteCallback() {
            public void listLoaded() {
                loaded[0]++;
            }

            public void listFailedToLoad() {
                System.out.println("a list failed to load");
            }
        };
        server.init(callback);
        host.waitFor("the categories", 10, () -> loaded[0] == 1);
        String[] names = { "Videos", "Music", "Photos" };
        String firstUrl = null;
        for (int category = InitializeMediaServer.VIDEOS; category <= InitializeMediaServer.PHOTOS; category++) {
            final int before = loaded[0];
            server.loadContent(activity, category, callback);
            host.waitFor(names[category], 10, () -> loaded[0] == before + 1);
            System.out.println(names[category] + ":");
            for (int i = 0; i < server.getContent().getCount(); i++) {
                String url = server.getContent().getItem(i).getItem().getResources().get(0).getValue();
                System.out.println("  " + server.getContent().getItem(i) + "  " + url);
                firstUrl = firstUrl == null ? url : firstUrl;
            }
        }
        System.out.println("photo albums: " + server.getPhotoAlbumsList());
        try (InputStream in = new URL(firstUrl).openStream()) {
            System.out.println("fetched " + firstUrl + ": " + in.readAllBytes().length + " bytes");
        }
    }
}
