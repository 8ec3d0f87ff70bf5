/*
 * Wraps a Cling device so that a list widget shows its display string through toString.
 */
package com.ralsafen.upnp.service;

import org.fourthline.cling.model.meta.Device;

/**
 * A device as a list shows it.
 */
public class DeviceItem {
	private final Device<?, ?, ?> device;

	public DeviceItem(Device<?, ?, ?> device) {
		this.device = device;
	}

	public Device<?, ?, ?> getDevice() {
		return device;
	}

	@Override
	public String toString() {
		return device.getDisplayString();
	}
}
