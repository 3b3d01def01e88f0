package com.eltarix.widgets.uucloud.util;

/**
 * One mounted storage listed by {@link StorageVolumes}: its mount path, whether it is the
 * primary external storage, whether it is mounted read-only, and its number (-1 for the primary).
 */
public class StorageVolume {
	public final String path;
	public final boolean primary;
	public final boolean readonly;
	public final int id;

	/**
	 * Every field is final and set only here, so a volume never changes once listed.
	 */
	public StorageVolume(String path, boolean primary, boolean readonly, int id) {
		this.path = path;
		this.primary = primary;
		this.readonly = readonly;
		this.id = id;
	}
}
