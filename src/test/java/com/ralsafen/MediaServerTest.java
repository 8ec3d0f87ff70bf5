/*
 * Robolectric tests of the media server fed by MediaStoreStandIn rows, with the Wi-Fi address set
 * to loopback so its HTTP server can be reached from the test. The first test prepares the server
 * and checks the content tree's three containers, their items and resource metadata. It fetches
 * one item over HTTP on port 8192, then drives init and loadContent with the Loaded callback to
 * list each category and checks the photo album folders. The other tests call Browse on hand-built
 * ContentTree nodes and round-trip DIDL-Lite through DIDLParser.
 */
package com.ralsafen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Environment;

import com.ralsafen.contentdirectory.ContentDirectoryErrorCode;
import com.ralsafen.contentdirectory.ContentDirectoryException;
import com.ralsafen.contentdirectory.DIDLParser;
import com.ralsafen.model.BrowseFlag;
import com.ralsafen.model.BrowseResult;
import com.ralsafen.model.DIDLContent;
import com.ralsafen.model.DIDLObject;
import com.ralsafen.model.PersonWithRole;
import com.ralsafen.model.Res;
import com.ralsafen.model.container.Container;
import com.ralsafen.model.item.Item;
import com.ralsafen.model.item.MusicTrack;
import com.welrirel.sc2015.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.teleal.common.util.MimeType;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The media server (content tree, files over HTTP, browsing into lists, photo albums) and the
 * content directory's Browse.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaServerTest {

    /**
     * Counts callbacks so a test can wait for the count to rise by one per request.
     */
    static class Loaded implements ExecuteCallback {
        int loaded, failed;

        public void listLoaded() {
            loaded++;
        }

        public void listFailedToLoad() {
            failed++;
        }
    }

    /**
     * Titles of DIDL objects and toString of anything else, so lists of mixed item types compare
     * as plain strings.
     */
    private static List<String> titles(List<?> objects) {
        List<String> titles = new ArrayList<String>();
        for (Object object : objects) {
            titles.add(object instanceof DIDLObject ? ((DIDLObject) object).getTitle() : object.toString());
        }
        return titles;
    }

    @Test
    public void theServerSharesThePhonesMedia_servesEachFile_andBrowsesItIntoLists() throws Exception {
        AppHost host = new AppHost();
        MediaStoreStandIn.install();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(((WifiManager) activity.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo())
                .setInetAddress(InetAddress.getByName("127.0.0.1"));
        final InitializeMediaServer server = InitializeMediaServer.getInstance(activity, true);
        host.waitFor("the server prepared", 10, () -> server.isServerPrepared() || server.isServerFailed());
        assertTrue(server.isServerPrepared());
        host.pump();
        // After the pump the server's UPnP service must have been started.
        assertTrue(host.service(InitializeMediaServer.MyUpnpService.class) != null);

        Container root = ContentTree.getRootNode().getContainer();
        // The three root containers are named Videos, Audios and Images, unlike the category names
        // the lists use.
        assertEquals(List.of("Videos", "Audios", "Images"), titles(root.getContainers()));
        Container videos = ContentTree.getNode("1").getContainer();
        assertEquals(List.of("Beach Day"), titles(videos.getItems()));
        assertEquals(Integer.valueOf(1), videos.getChildCount());
        Res video = videos.getItems().get(0).getResources().get(0);
        // 750000 ms is 12 min 30 s, written minutes:seconds when there is no hour part.
        assertEquals("12:30", video.getDuration());
        // 3000 bytes × 1000 / 750000 ms gives 4 by integer division, the file size per second.
        assertEquals(Long.valueOf(3000 * 1000 / 750000), video.getBitrate());
        // The song's 3725000 ms is 1 h 2 min 5 s, and with hours present the form is hh:mm:ss.
        assertEquals("01:02:05", ContentTree.getNode("2").getContainer().getItems().get(0).getResources().get(0).getDuration());
        // Pictures are expected in the order the provider lists them.
        assertEquals(List.of("Sunset", "Cake"), titles(ContentTree.getNode("3").getContainer().getItems()));

        HttpURLConnection connection = (HttpURLConnection) new URL(video.getValue()).openConnection();
        // An item URL is the Wi-Fi address, port 8192 and the item's id.
        assertEquals("http://127.0.0.1:8192/video-item-1", video.getValue());
        assertEquals("video/mp4", connection.getContentType());
        try (InputStream in = connection.getInputStream()) {
            // The served body must equal the file on disk byte for byte.
            assertArrayEquals(Files.readAllBytes(new File(video.getActualFilePath()).toPath()), in.readAllBytes());
        }
        // An unknown id is answered with 404.
        assertEquals(404, ((HttpURLConnection) new URL("http://127.0.0.1:8192/no-such-item").openConnection()).getResponseCode());

        Loaded loaded = new Loaded();
        server.init(loaded);
        // init reports once through listLoaded before any category is requested.
        host.waitFor("the categories", 10, () -> loaded.loaded == 1);
        for (int category = InitializeMediaServer.VIDEOS; category <= InitializeMediaServer.PHOTOS; category++) {
            final int before = loaded.loaded;
            // The expected titles are indexed by the category constant, so the constants run
            // consecutively from VIDEOS to PHOTOS; each load adds one listLoaded.
            assertTrue(server.loadContent(activity, category, loaded));
            host.waitFor("category " + category, 10, () -> loaded.loaded == before + 1);
            List<Object> items = new ArrayList<Object>();
            for (int i = 0; i < server.getContent().getCount(); i++) {
                items.add(server.getContent().getItem(i));
            }
            assertEquals(List.of(List.of("Beach Day"), List.of("Morning Song"), List.of("Sunset", "Cake")).get(category),
                    titles(items));
        }

        String pictures = Environment.getExternalStorageDirectory().getAbsolutePath();
        // The Camera folder comes first in the album list.
        assertEquals(pictures + "/DCIM/Camera", server.getPhotoAlbumsList().get(0));
        // Only folders holding pictures count: Cache, which holds .nomedia, is absent though its
        // Trip and Zoo subfolders are present. .thumbnails is absent, and the uppercase .JPG in
        // Trip is accepted.
        assertEquals(Set.of(pictures + "/DCIM/Camera", pictures + "/Pictures/Party", pictures + "/Pictures/Cache/Trip",
                pictures + "/Pictures/Cache/Zoo"), new HashSet<String>(server.getPhotoAlbumsList()));
        // Size 4 together with the set equality rules out duplicate entries.
        assertEquals(4, server.getPhotoAlbumsList().size());
    }

    @Test
    public void browseGivesAnItemAlone_aContainersMetadataOrChildren_nothingForAnUnknownId_andCannotProcessOnFailure()
            throws Exception {
        // Builds a container cd-1 with one music track and a child count of 1 in the shared
        // ContentTree, plus a node whose container is null.
        Container shows = new Container("cd-1", "0", "Shows", "me", new DIDLObject.Class("object.container"), 0);
        Item song = new MusicTrack("cd-song", "cd-1", "Song", "Singer", "Album", new PersonWithRole("Singer", "Performer"),
                new Res(new MimeType("audio", "mpeg"), 10L, "http://127.0.0.1:8192/cd-song"));
        shows.addItem(song);
        shows.setChildCount(1);
        ContentTree.addNode("cd-1", new ContentNode("cd-1", shows));
        ContentTree.addNode("cd-song", new ContentNode("cd-song", song, "/nowhere"));
        ContentTree.addNode("cd-broken", new ContentNode("cd-broken", (Container) null));
        ContentDirectoryService service = new ContentDirectoryService();

        // Browsing an item's id returns that item alone as one result, even with DIRECT_CHILDREN.
        BrowseResult item = service.browse("cd-song", BrowseFlag.DIRECT_CHILDREN, "*", 0, 0, null);
        assertEquals(1, item.getCount());
        assertEquals(List.of("Song"), titles(new DIDLParser().parse(item.getResult()).getItems()));
        // METADATA on a container gives the container itself without its items.
        DIDLContent metadata = new DIDLParser().parse(service.browse("cd-1", BrowseFlag.METADATA, "*", 0, 0, null).getResult());
        assertEquals(List.of("Shows"), titles(metadata.getContainers()));
        assertTrue(metadata.getItems().isEmpty());
        BrowseResult children = service.browse("cd-1", BrowseFlag.DIRECT_CHILDREN, "*", 0, 0, null);
        // DIRECT_CHILDREN gives the track with a total of 1.
        assertEquals(1, children.getTotalMatches());
        assertEquals(List.of("Song"), titles(new DIDLParser().parse(children.getResult()).getItems()));
        BrowseResult unknown = service.browse("cd-none", BrowseFlag.DIRECT_CHILDREN, "*", 0, 0, null);
        // An unknown id gives an empty result and zero matches rather than an error.
        assertEquals("", unknown.getResult());
        assertEquals(0, unknown.getTotalMatches());
        try {
            // A node with a null container must fail with CANNOT_PROCESS.
            service.browse("cd-broken", BrowseFlag.DIRECT_CHILDREN, "*", 0, 0, null);
            throw new AssertionError("no failure");
        } catch (ContentDirectoryException e) {
            assertEquals(ContentDirectoryErrorCode.CANNOT_PROCESS, e.getErrorCode());
        }
    }

    @Test
    public void didlLiteReadsBackWhatItWrites() throws Exception {
        DIDLContent content = new DIDLContent();
        // The ampersand here and the angle brackets in the song title exercise XML escaping on the
        // round trip.
        content.addContainer(new Container("1", "0", "Videos & more", "me", new DIDLObject.Class("object.container"), 2));
        Res res = new Res(new MimeType("audio", "mpeg"), 2000L, "http://127.0.0.1:8192/audio-item-3");
        res.setDuration("03:05");
        res.setBitrate(16L);
        content.addItem(new MusicTrack("audio-item-3", "2", "Song <1>", "The Larks", "Dawn",
                new PersonWithRole("The Larks", "Performer"), res));
        // Generate, then parse: every field set above must come back unchanged, including size,
        // duration, bitrate and URL.
        DIDLContent read = new DIDLParser().parse(new DIDLParser().generate(content));
        assertEquals("Videos & more", read.getContainers().get(0).getTitle());
        assertEquals(Integer.valueOf(2), read.getContainers().get(0).getChildCount());
        MusicTrack track = (MusicTrack) read.getItems().get(0);
        assertEquals("Song <1>", track.getTitle());
        assertEquals("Dawn", track.getAlbum());
        assertEquals("Performer", track.getArtist().getRole());
        Res readRes = track.getResources().get(0);
        assertEquals("audio/mpeg", readRes.getMimeType().toString());
        assertEquals(Long.valueOf(2000), readRes.getSize());
        assertEquals("03:05", readRes.getDuration());
        assertEquals(Long.valueOf(16), readRes.getBitrate());
        assertEquals("http://127.0.0.1:8192/audio-item-3", readRes.getValue());
    }
}
