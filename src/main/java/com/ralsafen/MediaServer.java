/*
 * Builds a UPnP MediaServer device with the Cling library and starts an HTTP server on a fixed
 * port. All the work happens in the constructor: it assembles the device type, details taken from
 * the phone's Build values, and a ContentDirectoryService bound through annotations, then wraps
 * them in a LocalDevice under the instance's UDN. The caller gets that device from getDevice for
 * registration, and getAddress gives the host:port string of the HTTP server. The local address is
 * static, so every instance reports the address passed to the most recent constructor.
 */
package com.ralsafen;

import android.os.Build;
import android.util.Log;

import java.io.IOException;
import java.net.InetAddress;

import org.fourthline.cling.binding.annotations.AnnotationLocalServiceBinder;
import org.fourthline.cling.model.DefaultServiceManager;
import org.fourthline.cling.model.ValidationException;
import org.fourthline.cling.model.meta.DeviceDetails;
import org.fourthline.cling.model.meta.DeviceIdentity;
import org.fourthline.cling.model.meta.LocalDevice;
import org.fourthline.cling.model.meta.LocalService;
import org.fourthline.cling.model.meta.ManufacturerDetails;
import org.fourthline.cling.model.meta.ModelDetails;
import org.fourthline.cling.model.types.DeviceType;
import org.fourthline.cling.model.types.UDADeviceType;
import org.fourthline.cling.model.types.UDN;

public class MediaServer {

    private final static String LOGTAG = "SharpAquos";

    private static final int port = 8192;

    private static final int version = 1;
    private static final String deviceType = "MediaServer";
    private static InetAddress localAddress;

    public MediaServer(InetAddress localAddress) throws ValidationException {
        // Cling turns the name and version into the standard UPnP device type
        // urn:schemas-upnp-org:device:MediaServer:1.
        final DeviceType type = new UDADeviceType(deviceType, version);
        final DeviceDetails details = new DeviceDetails(Build.MODEL,
                new ManufacturerDetails(Build.MANUFACTURER),
                new ModelDetails("GNaP", "GNaP MediaServer for Android", "v" + version));
        final LocalService<?> service = new AnnotationLocalServiceBinder().read(ContentDirectoryService.class);
        // Without a manager the bound service has no ContentDirectoryService instance to run its
        // actions on.
        service.setManager(new DefaultServiceManager<>(service, ContentDirectoryService.class));
        // udn is a field initializer, which Java runs before the constructor body, so it is
        // already set here.
        localDevice = new LocalDevice(new DeviceIdentity(udn), type, details, service);
        // The field is static, so this overwrites the address that getAddress returns for every
        // instance.
        MediaServer.localAddress = localAddress;

        Log.v(LOGTAG, "MediaServer device created: ");
        Log.v(LOGTAG, "friendly name: " + localDevice.getDetails().getFriendlyName());
        Log.v(LOGTAG, "manufacturer: " + localDevice.getDetails().getManufacturerDetails().getManufacturer());
        Log.v(LOGTAG, "model: " + localDevice.getDetails().getModelDetails().getModelName());

        try {
            // If the port cannot be opened, the whole process exits with -1 and no MediaServer is
            // ever returned.
            new HttpServer(port);
        } catch (IOException ioe) {
            Log.i(LOGTAG, "Couldn't start server:\n" + ioe);
            System.exit(-1);
        }

        Log.v(LOGTAG, "Started Http Server on port "+ port);
    }

    UDN udn = new UDN("GNaP-MediaServer");

    private LocalDevice localDevice;

    public LocalDevice getDevice() {
        return localDevice;
    }

    public String getAddress(){
        // The host address is joined to port 8192 with a colon.
        return localAddress.getHostAddress()+":"+port;
    }

}
