/*
 * Publishes the phone's media library over UPnP and browses a remote ContentDirectory, through one
 * shared instance handed out by getInstance. The constructor binds the UPnP services. Once
 * serviceConnection connects, it creates a MediaServer on the Wi-Fi address, registers its device
 * and fills ContentTree with Videos, Audios and Images containers built from MediaStore queries,
 * which ContentDirectoryService then serves. init browses the root of the first device that offers
 * ContentDirectory into contentListAdapter. loadContent browses a chosen container from that list
 * into contentListAdapterDetail, which getContent returns, and clearAll releases the bindings and
 * drops the shared instance.
 */
package com.ralsafen;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.IBinder;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.ralsafen.contentdirectory.ui.ContentBrowseActionCallback;
import com.ralsafen.model.DIDLObject;
import com.ralsafen.model.PersonWithRole;
import com.ralsafen.model.Res;
import com.ralsafen.model.WriteStatus;
import com.ralsafen.model.container.Container;
import com.ralsafen.model.item.ImageItem;
import com.ralsafen.model.item.Item;
import com.ralsafen.model.item.MusicTrack;
import com.ralsafen.model.item.VideoItem;
import com.ralsafen.upnp.service.ContentItem;
import com.ralsafen.upnp.service.DeviceItem;
import com.ralsafen.upnp.service.WireUpnpService;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.fourthline.cling.android.AndroidUpnpService;
import org.fourthline.cling.android.AndroidUpnpServiceConfiguration;
import org.fourthline.cling.android.AndroidUpnpServiceImpl;
import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.model.types.ServiceType;
import org.fourthline.cling.model.types.UDAServiceType;
import org.teleal.common.util.MimeType;

public class InitializeMediaServer {

	private static final String LOGTAG = "SharpAquos";
	private Activity mActivityContext;
	private MediaServer mediaServer;
	private Device<?, ?, ?> mDevice = null;
	/**
	 * This flag is static, so it outlives an instance until the constructor resets it;
	 * prepareMediaServer builds the tree only while it is false and sets it once the tree is
	 * filled.
	 */
	private static boolean serverPrepared = false;
	private ArrayAdapter<ContentItem> contentListAdapter;
	private ArrayAdapter<ContentItem> contentListAdapterDetail;
	private AndroidUpnpService upnpService;
	public static final int VIDEOS = 0;
	public static final int MUSIC = 1;
	public static final int PHOTOS = 2;
	/**
	 * Both flags are set by serviceConnection: prepared once the device is registered and the tree
	 * is built, failed if that raised an exception. Both stay false until the service connects.
	 */
	private boolean isServerPrepared = false;
	private boolean isServerFailed = false;
	/**
	 * Holds the absolute paths of folders that contain images, with the camera folder first;
	 * scanPhotoAlbumFolders rebuilds it.
	 */
	private ArrayList<String> photoAlbumsList;
	/**
	 * The shared instance that getInstance hands out and clearAll clears.
	 */
	private static InitializeMediaServer mInitializeMediaServer = null;
	/**
	 * Maps each image's file path to its ImageItem and is refilled by prepareMediaServer.
	 */
	HashMap<String, Item> photosMappingList;

	/**
	 * Private constructor, instances are obtained through getInstance
	 * 
	 * @param c
	 *            the activity used to bind the UPnP services
	 */
	private InitializeMediaServer(Activity c) {
		this.mActivityContext = c;
		// Resetting the flag makes the content tree be rebuilt when this new instance's service
		// connects.
		serverPrepared = false;
		// contentListAdapter receives the root browse made by init; contentListAdapterDetail
		// receives the container browse made by loadContent.
		this.contentListAdapter = new ArrayAdapter<ContentItem>(
				this.mActivityContext, android.R.layout.simple_list_item_1);
		this.contentListAdapterDetail = new ArrayAdapter<ContentItem>(
				this.mActivityContext, android.R.layout.simple_list_item_1);
		// BIND_AUTO_CREATE creates the service if needed; this connection supplies upnpService and
		// triggers the media server setup.
		c.getApplicationContext().bindService(
				new Intent(c, WireUpnpService.class), serviceConnection,
				Context.BIND_AUTO_CREATE);
		// This service is started rather than bound, so it keeps running until clearAll stops it.
		c.startService(new Intent(c, MyUpnpService.class));
		// Flag 0 means this binding does not create the service, so mServiceConnection connects
		// only while that service is running by other means.
		c.getApplicationContext().bindService(
				new Intent(c, AndroidUpnpServiceImpl.class), mServiceConnection,
				0);
	}

	/**
	 * returns instance of class
	 * 
	 * @param c
	 *            the activity
	 * @param createAgain
	 *            whether a new instance is always created
	 * @return InitializeMediaServer mInitializeMediaServer
	 */
	public static InitializeMediaServer getInstance(Activity c,
			boolean createAgain) {
		// With createAgain true, a fresh instance is built on each call, which binds the services
		// again and replaces the shared instance.
		if (createAgain || mInitializeMediaServer == null) {
			Log.i(LOGTAG, "created new InitializeMediaServer");
			mInitializeMediaServer = new InitializeMediaServer(c);
		}
		return mInitializeMediaServer;
	}

	/**
	 * returns instance of class
	 * 
	 * @param c
	 *            the activity
	 * @return InitializeMediaServer mInitializeMediaServer
	 */
	public static InitializeMediaServer getInstance(Activity c) {
		// The activity is used only when no shared instance exists yet; otherwise the existing one
		// is returned as is.
		if (mInitializeMediaServer == null) {
			Log.i(LOGTAG, "created new InitializeMediaServer");
			mInitializeMediaServer = new InitializeMediaServer(c);
		}
		return mInitializeMediaServer;
	}

	/**
	 * Unbinds and stops the services and destroys the instance of this class
	 * 
	 * @param c
	 *            the activity
	 */
	public void clearAll(Activity c) {
		// Undoes the constructor's two bindings and its started service; the connection objects
		// passed here are the same ones bound there.
		c.getApplicationContext().unbindService(serviceConnection);
		c.stopService(new Intent(c, MyUpnpService.class));
		c.getApplicationContext().unbindService(mServiceConnection);
		// Dropping the shared instance makes the next getInstance build a new one and bind afresh.
		mInitializeMediaServer = null;
	}

	/**
	 * Browses the root container of the first known device
	 * 
	 * @param mExecuteCallback
	 *            notified when the list is loaded or fails to load
	 */
	public void init(final ExecuteCallback mExecuteCallback) {
		// Requires serviceConnection to have connected first, because upnpService is read here.
		// The first device in the registry with a ContentDirectory is chosen and cached for later
		// calls. With no such device, nothing is browsed and the callback is never called.
		if (mDevice == null) {
			Iterator<Device> it = upnpService.getRegistry().getDevices()
					.iterator();
			while (it.hasNext()) {
				Device<?, ?, ?> device = it.next();
				if (device.findService(new UDAServiceType("ContentDirectory")) == null)
					continue;
				DeviceItem di = new DeviceItem(device);
				mDevice = di.getDevice();
				break;
			}

			if (mDevice == null) {
				return;
			}
		}

		// Fetch the ContentDirectory service of the selected device
		Service<?, ?> contentService = mDevice
				.findService(new UDAServiceType("ContentDirectory"));

		// Id 0 is the root id, the same parent id that prepareMediaServer gives its three
		// containers.
		Container rootContainer = new Container();
		rootContainer.setId("0");
		rootContainer.setTitle("Content Directory on "
				+ contentService.getDevice().getDisplayString());

		// The control point runs the browse asynchronously; the callback receives
		// contentListAdapter, which loadContent later reads by position, and mExecuteCallback.
		this.upnpService.getControlPoint().execute(
				new ContentBrowseActionCallback(this.mActivityContext,
						contentService, rootContainer, contentListAdapter,
						mExecuteCallback));
	}

	/**
	 * Browses the selected container into the detail list
	 * 
	 * @param c
	 *            the activity
	 * @param which
	 *            position of the selected content
	 * @param mExecuteCallback
	 *            notified when the list is loaded or fails to load
	 * @return false if no content has been loaded yet
	 */
	public boolean loadContent(Activity c, int which,
			ExecuteCallback mExecuteCallback) {
		boolean loaded = true;
		// An empty contentListAdapter makes the method return false without browsing anything.
		if (!contentListAdapter.isEmpty()) {
			// which must be a valid position in contentListAdapter, otherwise getItem throws.
			ContentItem ci = contentListAdapter.getItem(which);
			// An entry that is not a container browses nothing, yet the method still returns true.
			if (ci.isContainer()) {
				Log.i(LOGTAG, "iscontainer called - " + which);
				// Every selection writes into the same contentListAdapterDetail that getContent
				// returns.
				upnpService
						.getControlPoint()
						.execute(
								new ContentBrowseActionCallback(c, ci
										.getService(), ci.getContainer(),
										contentListAdapterDetail,
										mExecuteCallback));
			}
		} else {
			loaded = false;
		}
		return loaded;
	}

	/**
	 * Returns the adapter which holds the browse results of the selected
	 * category
	 * 
	 * @return ArrayAdapter<ContentItem> contentListAdapterDetail
	 */
	public ArrayAdapter<ContentItem> getContent() {
		return contentListAdapterDetail;
	}

	public boolean isServerPrepared() {
		return isServerPrepared;
	}

	public boolean isServerFailed() {
		return isServerFailed;
	}

	private ServiceConnection serviceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			Log.i(LOGTAG, "onServiceConnected called");
			// init and loadContent read this field, so they can run only after this callback.
			upnpService = (AndroidUpnpService) service;

			// The null check keeps a reconnect from creating and registering a second device on
			// this instance.
			if (mediaServer == null) {
				try {

					// The MediaServer gets the Wi-Fi address, and prepareMediaServer builds every
					// resource URL from mediaServer.getAddress().
					mediaServer = new MediaServer(getLocalIpAddress());
					upnpService.getRegistry().addDevice(
							mediaServer.getDevice());
					// The device is added to the registry before the tree is filled, and
					// isServerPrepared is set only if both steps finish without an exception.
					prepareMediaServer();
					isServerPrepared = true;
				} catch (Exception ex) {
					ex.printStackTrace();
					// A failure in the address lookup, the device creation or a MediaStore query
					// leaves isServerPrepared false and flags the failure instead.
					isServerFailed = true;
					Toast.makeText(mActivityContext,
							"Creating of device failed, check the log!",
							Toast.LENGTH_SHORT).show();
				}
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			// After a disconnect, init and loadContent find upnpService null.
			upnpService = null;
		}
	};

	/**
	 * Holds the service from the second binding while it is connected.
	 */
	protected AndroidUpnpService mAndroidUpnpServiceImpl;

	private final ServiceConnection mServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName className) {
			mAndroidUpnpServiceImpl = null;
		}

		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {

			mAndroidUpnpServiceImpl = (AndroidUpnpService) service;
			if (mAndroidUpnpServiceImpl != null) {
			}
		}
	};

	private InetAddress getLocalIpAddress() throws UnknownHostException {
		WifiManager wifiManager = (WifiManager) mActivityContext
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		// The int holds the first octet in its lowest byte, so the code reads the bytes from low
		// to high; for example, 0x0101A8C0 becomes 192.168.1.1.
		int ipAddress = wifiInfo.getIpAddress();
		// Given a dotted numeric string, getByName parses it without a DNS lookup.
		return InetAddress.getByName(String.format("%d.%d.%d.%d",
				(ipAddress & 0xff), (ipAddress >> 8 & 0xff),
				(ipAddress >> 16 & 0xff), (ipAddress >> 24 & 0xff)));
	}

	/**
	 * A Cling service that the constructor starts and clearAll stops; its configuration names
	 * AVTransport as its only exclusive service type.
	 */
	public static class MyUpnpService extends AndroidUpnpServiceImpl {
		@Override
		protected AndroidUpnpServiceConfiguration createConfiguration() {
			return new AndroidUpnpServiceConfiguration() {
				@Override
				public ServiceType[] getExclusiveServiceTypes() {
					return new ServiceType[] { new UDAServiceType(
							"AVTransport") };
				}
			};
		}
	}

	private void prepareMediaServer() {
		// The tree is built only while serverPrepared is false. The root node gains the Videos,
		// Audios and Images containers with ids 1, 2 and 3, each parented to 0.
		if (!serverPrepared) {
			ContentNode rootNode = ContentTree.getRootNode();
			Container container = null;
			Item item = null;

			// ///////////////////////////For videos container////////////////////////
			container = new Container();
			container.setClazz(new DIDLObject.Class("object.container"));
			container.setId("1");
			container.setParentID("0");
			container.setTitle("Videos");
			container.setRestricted(true);
			container.setWriteStatus(WriteStatus.NOT_WRITABLE);
			container.setChildCount(0);
			// Each container added to the root raises the root's childCount by one, and
			// ContentDirectoryService reports that count when the root is browsed.
			rootNode.getContainer().addContainer(container);
			rootNode.getContainer().setChildCount(
					rootNode.getContainer().getChildCount() + 1);
			// Registering the node under its id lets ContentDirectoryService find it by object ID.
			ContentTree.addNode("1", new ContentNode("1", container));

			Cursor mCursor;
			String title = "unknown";
			String creator = "unknown";
			String resolution = "";
			String filePath;
			String mimeType = "";
			long size = 0;
			long duration;
			String id = "";
			String duration_string = "";
			Long bitrate = (long) 0;
			mCursor = getVideoCursor();
			// Videos are walked from the last cursor row back to the first, so they are added in
			// reverse of the query's order; audio and images below go forward.
			final boolean moveToLast = mCursor.moveToLast();
			if (moveToLast) {
				do {
					duration = mCursor.getLong(mCursor
							.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
					// Rows with zero duration are skipped, which also keeps the bitrate division
					// below from dividing by zero.
					if (duration != 0) {
						// An item id is a type prefix plus the MediaStore _ID, e.g. _ID 42 gives
						// video-item-42. The same id ends the resource URL and keys the
						// ContentTree node.
						id = "video-item-"
								+ mCursor.getInt(mCursor
										.getColumnIndex(MediaStore.Video.Media._ID));
						title = mCursor
								.getString(mCursor
										.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE));
						creator = mCursor
								.getString(mCursor
										.getColumnIndexOrThrow(MediaStore.Video.Media.ARTIST));
						filePath = mCursor
								.getString(mCursor
										.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
						mimeType = mCursor
								.getString(mCursor
										.getColumnIndexOrThrow(MediaStore.Video.Media.MIME_TYPE));
						size = mCursor
								.getLong(mCursor
										.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
						resolution = mCursor
								.getString(mCursor
										.getColumnIndexOrThrow(MediaStore.Video.Media.RESOLUTION));
						// Bytes per second of duration. For example, 10,000,000 bytes over
						// 20,000 ms gives 500,000.
						bitrate = size * 1000 / duration;

						// The MIME type is split at its first slash, e.g. video/mp4 into video and
						// mp4. A MIME string without a slash makes substring throw, which aborts
						// the whole preparation.
						Res res = new Res(
								new MimeType(mimeType.substring(0,
										mimeType.indexOf('/')), mimeType
										.substring(mimeType.indexOf('/') + 1)),
								size, "http://" + mediaServer.getAddress() + "/"
										+ id);
						Log.i(LOGTAG,
								"Video - " + "http://"
										+ mediaServer.getAddress() + "/" + id);
						res.setActualFilePath(filePath);
						res.setBitrate(bitrate);
						// getDurationFormatted turns the millisecond duration into an h:mm:ss
						// style string.
						duration_string = getDurationFormatted(duration);
						res.setDuration(duration_string);
						res.setResolution(resolution);

						item = new VideoItem(id, // Id
								"1",// Parent ID
								title, // Title
								creator, // Creator
								res);
						// Each added item raises the container's childCount by one, and browse
						// reports that count.
						container.addItem(item);
						container
								.setChildCount(container.getChildCount() + 1);
						ContentTree.addNode(id, new ContentNode(id, item,
								filePath));
					}

				} while (mCursor.moveToPrevious());
			}
			// ///////////////////////////////////////////////////////////////////

			// //////////////////////////////For audios//////////////////////////////
			container = new Container("2", "0", "Audios", "GNaP MediaServer",
					new DIDLObject.Class("object.container"), 0);
			// Audios and Images get the same restricted, non-writable settings as Videos.
			container.setRestricted(true);
			container.setWriteStatus(WriteStatus.NOT_WRITABLE);
			rootNode.getContainer().addContainer(container);
			rootNode.getContainer().setChildCount(
					rootNode.getContainer().getChildCount() + 1);
			ContentTree.addNode("2", new ContentNode("2", container));

			mCursor = getMusicCursor();
			// Audio rows have no zero-duration check, because here duration only feeds the
			// formatted string and no division.
			if (mCursor.moveToFirst()) {
				do {
					id = "audio-item-"
							+ mCursor.getInt(mCursor
									.getColumnIndex(MediaStore.Audio.Media._ID));
					title = mCursor
							.getString(mCursor
									.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));
					creator = mCursor
							.getString(mCursor
									.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));
					filePath = mCursor
							.getString(mCursor
									.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
					mimeType = mCursor
							.getString(mCursor
									.getColumnIndexOrThrow(MediaStore.Audio.Media.MIME_TYPE));
					size = mCursor
							.getLong(mCursor
									.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE));
					duration = mCursor
							.getLong(mCursor
									.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
					// The album name goes to the MusicTrack, and album_id is stored on the
					// resource.
					String album = mCursor
							.getString(mCursor
									.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM));
					String album_id = mCursor
							.getString(mCursor
									.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID));

					Res res = new Res(new MimeType(mimeType.substring(0,
							mimeType.indexOf('/')), mimeType.substring(mimeType
							.indexOf('/') + 1)), size, "http://"
							+ mediaServer.getAddress() + "/" + id);
					res.setActualFilePath(filePath);
					res.setAlbumId(album_id);
					duration_string = getDurationFormatted(duration);
					res.setDuration(duration_string);

					// The creator also fills the track's Performer role.
					item = new MusicTrack(id, // Id
							"2", // Parent ID
							title, // Title
							creator, // Creator
							album, // Album
							new PersonWithRole(creator, "Performer"), res);
					container.addItem(item);
					container.setChildCount(container.getChildCount() + 1);
					ContentTree.addNode(id, new ContentNode(id, item, filePath));

				} while (mCursor.moveToNext());
			}
			// ////////////////////////////////////////////////////////////////////////////////

			// //////////////////////////////For images////////////////////////////
			if (photosMappingList == null)
				photosMappingList = new HashMap<String, Item>();
			else
				photosMappingList.clear();
			container = new Container("3", "0", "Images", "GNaP MediaServer",
					new DIDLObject.Class("object.container"), 0);
			container.setRestricted(true);
			container.setWriteStatus(WriteStatus.NOT_WRITABLE);
			rootNode.getContainer().addContainer(container);
			rootNode.getContainer().setChildCount(
					rootNode.getContainer().getChildCount() + 1);
			ContentTree.addNode("3", new ContentNode("3", container));

			// photosMappingList was emptied just above, so it ends up holding only the images from
			// this run.
			mCursor = getPhotoCursor();
			if (mCursor.moveToFirst()) {
				do {
					id = "image-item-"
							+ mCursor.getInt(mCursor
									.getColumnIndex(MediaStore.Images.Media._ID));
					title = mCursor
							.getString(mCursor
									.getColumnIndexOrThrow(MediaStore.Images.Media.TITLE));
					// Images get a fixed creator string rather than a column value.
					creator = "unkown";
					filePath = mCursor
							.getString(mCursor
									.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
					mimeType = mCursor
							.getString(mCursor
									.getColumnIndexOrThrow(MediaStore.Images.Media.MIME_TYPE));
					size = mCursor
							.getLong(mCursor
									.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE));

					Res res = new Res(new MimeType(mimeType.substring(0,
							mimeType.indexOf('/')), mimeType.substring(mimeType
							.indexOf('/') + 1)), size, "http://"
							+ mediaServer.getAddress() + "/" + id);
					res.setActualFilePath(filePath);

					item = new ImageItem(id, // Id
							"3", // Parent ID
							title, // Title
							creator, // Creator
							res);
					container.addItem(item);
					container.setChildCount(container.getChildCount() + 1);
					ContentTree.addNode(id, new ContentNode(id, item, filePath));
					// Keyed by file path for getImagesList callers; a second row with the same
					// path replaces the first.
					photosMappingList.put(filePath, item);

				} while (mCursor.moveToNext());
			}
			// //////////////////////////////////////////////////////////////////////////////////////////
			scanPhotoAlbumFolders();
			// This flag is set only after the album folders are rescanned, so an exception earlier
			// in the method leaves serverPrepared false.
			serverPrepared = true;
		}
	}

	public HashMap<String, Item> getImagesList() {
		// Creating the map lazily means callers get an empty map, never null, before preparation
		// runs.
		if (photosMappingList == null)
			photosMappingList = new HashMap<String, Item>();
		return photosMappingList;
	}

	private Cursor getVideoCursor() {
		Uri uri;
		Cursor mCursor;
		String[] mCursorCols = { MediaStore.Video.Media._ID,
				MediaStore.Video.Media.TITLE, MediaStore.Video.Media.DATA,
				MediaStore.Video.Media.ARTIST,
				MediaStore.Video.Media.MIME_TYPE, MediaStore.Video.Media.SIZE,
				MediaStore.Video.Media.DURATION,
				MediaStore.Video.Media.RESOLUTION };

		uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
		// With no selection, arguments or sort order, every external video row comes back in the
		// provider's default order; managedQuery ties the cursor to the activity's lifecycle.
		mCursor = mActivityContext.managedQuery(uri, mCursorCols,
				null, null, null);
		return mCursor;
	}

	private Cursor getMusicCursor() {
		Uri uri;
		Cursor cursor;

		String[] mCursorCols = { MediaStore.Audio.Media._ID,
				MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA,
				MediaStore.Audio.Media.ARTIST,
				MediaStore.Audio.Media.MIME_TYPE, MediaStore.Audio.Media.SIZE,
				MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.ALBUM,
				MediaStore.Audio.Media.ALBUM_ID };

		uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		// The same unfiltered query, this time over external audio.
		cursor = mActivityContext.managedQuery(uri, mCursorCols,
				null, null, null);
		return cursor;
	}

	private Cursor getPhotoCursor() {
		Uri uri;
		Cursor cursor;

		String[] mCursorCols = { MediaStore.Images.Media._ID,
				MediaStore.Images.Media.TITLE, MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.SIZE };

		uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		cursor = mActivityContext.managedQuery(uri, mCursorCols,
				null, null, null);
		return cursor;
	}

	public static boolean isPhotosExists(Activity context) {
		Uri uri;
		Cursor cursor;

		String[] mCursorCols = { MediaStore.Images.Media._ID,
				MediaStore.Images.Media.TITLE, MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.SIZE };

		uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		cursor = context.managedQuery(uri, mCursorCols,
				null, null, null);
		// True when MediaStore lists at least one external image; the method is static, so it
		// works before any instance exists.
		return (cursor.getCount() != 0);
	}

	public static boolean isVideosExists(Activity context) {
		Uri uri;
		Cursor cursor;
		String[] mCursorCols = { MediaStore.Video.Media._ID,
				MediaStore.Video.Media.TITLE, MediaStore.Video.Media.DATA,
				MediaStore.Video.Media.ARTIST,
				MediaStore.Video.Media.MIME_TYPE, MediaStore.Video.Media.SIZE,
				MediaStore.Video.Media.DURATION,
				MediaStore.Video.Media.RESOLUTION };

		uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
		cursor = context.managedQuery(uri, mCursorCols,
				null, null, null);
		// True when at least one external video row exists.
		return (cursor.getCount() != 0);
	}

	public static boolean isMusicExists(Activity context) {
		Uri uri;
		Cursor cursor;

		String[] mCursorCols = { MediaStore.Audio.Media._ID,
				MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA,
				MediaStore.Audio.Media.ARTIST,
				MediaStore.Audio.Media.MIME_TYPE, MediaStore.Audio.Media.SIZE,
				MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.ALBUM,
				MediaStore.Audio.Media.ALBUM_ID };

		uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		cursor = context.managedQuery(uri, mCursorCols,
				null, null, null);
		// True when at least one external audio row exists.
		return (cursor.getCount() != 0);
	}

	private String getDurationFormatted(long v_duration) {
		// Example: 3,725,000 ms gives h 1, m 2 and s 5, so the string is 01:02:05; 65,000 ms has
		// no hour part and gives 01:05.
		long h = v_duration / (1000 * 60 * 60);
		long m = (v_duration % (1000 * 60 * 60)) / (1000 * 60);
		long s = ((v_duration % (1000 * 60 * 60)) % (1000 * 60)) / 1000;
		String duration_string = "";
		// A zero hour adds nothing, a zero minute adds 00: and a zero second adds 00, so 0 ms
		// gives 00:00.
		duration_string += getFormatString(h, "", false);
		duration_string += getFormatString(m, "00:", false);
		duration_string += getFormatString(s, "00", true);
		return duration_string;
	}

	private String getFormatString(long lng, String zero_format,
			boolean is_completed) {
		String tmp = "";
		// Zero returns zero_format as given. 1 to 9 is zero-padded, other values are written as
		// plain digits, and both get a trailing ':' unless is_completed.
		if (lng == 0) {
			tmp = zero_format;
		} else {
			if (lng > 0 && lng < 10) {
				if (is_completed)
					tmp = "0" + lng;
				else
					tmp = "0" + lng + ":";
			} else {
				tmp = lng + (is_completed ? "" : ":");
			}
		}
		return tmp;
	}

	public ArrayList<String> getPhotoAlbumsList() {
		// Scans only on first use; once prepareMediaServer has run, the list already exists.
		if (photoAlbumsList == null) {
			scanPhotoAlbumFolders();
		}
		return photoAlbumsList;
	}

	private void scanPhotoAlbumFolders() {
		// Each scan replaces the list with a new one, so results never pile up across calls.
		photoAlbumsList = new ArrayList<String>();
		File file = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath());
		// If the external storage root does not exist, the list stays empty.
		if (file.exists()) {
			collectPhotoAlbums(file.getAbsolutePath(), file.listFiles());
			Iterator<String> iterator = photoAlbumsList.iterator();
			// The camera folder is DCIM/Camera under public external storage, and the comparison
			// ignores case.
			String tempCameraPath = Environment
					.getExternalStoragePublicDirectory(
							Environment.DIRECTORY_DCIM).toString()
					+ File.separator + "Camera";
			// Move the camera folder to the top of the list
			while (iterator.hasNext()) {
				String tempImagePath = iterator.next();
				if (tempImagePath.equalsIgnoreCase(tempCameraPath)) {
					iterator.remove();
					// Example: [A, DCIM/Camera, B] becomes [DCIM/Camera, A, B]. The break is
					// needed because adding to the list after iterator.remove invalidates the
					// iterator.
					photoAlbumsList.add(0, tempImagePath);
					break;
				}
			}
		}
	}

	// Recursively collects folders that contain images, skipping hidden
	// folders and folders marked with .nomedia
	private void collectPhotoAlbums(String path, File[] files) {
		File dir = new File(path);
		// A null listing, as for an unreadable folder, or a folder whose name starts with a dot
		// ends the walk of that branch.
		if (files != null && !dir.getName().startsWith(".")) {
			for (int i = 0; i < files.length; i++) {
				// Subfolders are visited depth first, in listing order, before any later files of
				// this folder.
				if (files[i].isDirectory()) {
					collectPhotoAlbums(files[i].getAbsolutePath(),
							files[i].listFiles());
				} else {
					// On the first plain file, a folder holding .nomedia is left out of the list, and
					// the subfolders after that file are scanned.
					List<File> asList = Arrays.asList(files);
					// The .nomedia check searches the whole listing, so it finds the marker
					// wherever it appears among the entries.
					if (asList.contains(new File(path + File.separator
							+ ".nomedia"))) {
						for (int j = i + 1; j < files.length; j++) {
							File tempFile = files[j];
							if (tempFile.isDirectory()) {
								collectPhotoAlbums(tempFile.getAbsolutePath(),
										tempFile.listFiles());
							}
						}
						return;
					} else if (files[i].getName().toLowerCase().contains(".jpg")
							|| files[i].getName().toLowerCase().contains(".jpeg")
							|| files[i].getName().toLowerCase().contains(".png")) {
						// The return adds each folder at most once and stops this folder's walk at
						// its first matching image.
						photoAlbumsList.add(path);
						return;
					}
				}
			}
		}
	}
}
