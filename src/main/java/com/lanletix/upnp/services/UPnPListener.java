package com.lanletix.upnp.services;

/**
 * This is listener which receives callback from service. Enables to allow to find devices
 */
public interface UPnPListener {
    /**
     * When the service is being started
     */
    void startingService();

    /**
     * Service is ready to do the devices search
     */
    void serviceReady();

    /**
     * Started the UPnP service to search devices from the system
     */
    void startedSearching();

    /**
     * Stopping the UPnP service to stop receiving further the devices
     */
    void stoppingService();

    /**
     * Service has been stopped
     */
    void stoppedService();

    /**
     * When a device has been found
     *
     * @param tvModel
     */
    void onTVFound(TVModel tvModel);

    /**
     * Any update of the device can find here from the system
     *
     * @param tvModel
     */
    void onTVUpdated(TVModel tvModel);

    /**
     * When the device which is not connected, then it will make unavailable to use
     * In other world, it will be in offline mode
     *
     * @param tvModel
     */
    void onTVRemoved(TVModel tvModel);

    /**
     * Once the UPnP devices are stopped searching
     */
    void stoppedSearching();
}
