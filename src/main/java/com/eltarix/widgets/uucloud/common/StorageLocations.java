package com.eltarix.widgets.uucloud.common;

import com.eltarix.widgets.uucloud.util.StorageVolume;
import com.eltarix.widgets.uucloud.util.StorageVolumes;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The device's storage roots by name: the primary external storage as "sdCard" and the first
 * other mounted volume as "externalSdCard". A name is missing when there is no such storage.
 */
public class StorageLocations {

	public static Map<String, File> getStorageLocations() {
		Map<String, File> locations = new HashMap<String, File>();
		for (StorageVolume volume : StorageVolumes.listStorageVolumes()) {
			String name = volume.primary ? "sdCard" : "externalSdCard";
			if (!locations.containsKey(name)) {
				locations.put(name, new File(volume.path));
			}
		}
		return locations;
	}
}
