/*
 * Scans the mount table once per call and returns a list rather than throwing on I/O errors. If
 * /proc/mounts is missing or a read fails, the volumes gathered so far are returned, possibly
 * none, and the fallback entry for the default path is skipped.
 */
package com.eltarix.widgets.uucloud.util;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.StringTokenizer;

/**
 * {@link StorageVolume}列表
 * 
 */
public class StorageVolumes {

	/**
	 * 读取/proc/mounts，列出存储器。
	 * 与{@link Environment#getExternalStorageDirectory()}路径相同的挂载点排在首位；
	 * 若该路径未出现在/proc/mounts中且外部存储已挂载，则手动添加。
	 * 其余挂载点须来自/dev/block/vold，且排除secure、asec、obb、dev/mapper与tmpfs。
	 * 
	 * @return 存储器列表
	 */
	public static List<StorageVolume> listStorageVolumes() {
		List<StorageVolume> volumes = new ArrayList<StorageVolume>();
		String defaultMountPath = Environment.getExternalStorageDirectory()
				.getPath();
		String storageState = Environment.getExternalStorageState();
		boolean hasEx = storageState.equals(Environment.MEDIA_MOUNTED)
				|| storageState.equals(Environment.MEDIA_MOUNTED_READ_ONLY);
		boolean isReadOnly = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED_READ_ONLY);
		BufferedReader reader = null;
		try {
			HashSet<String> mountedPath = new HashSet<String>();
			reader = new BufferedReader(new FileReader("/proc/mounts"));
			Logger2.debug("/proc/mounts");
			String line;
			int count = 1;
			while ((line = reader.readLine()) != null) {
				Logger2.debug(line);
				// Only lines containing vfat or /mnt anywhere are parsed. Their fields are device,
				// mount point, filesystem type and comma-separated options, and a matching line
				// with fewer than four fields throws NoSuchElementException.
				if (line.contains("vfat") || line.contains("/mnt")) {
					StringTokenizer tokens = new StringTokenizer(line, " ");
					// skip device name
					tokens.nextToken();
					String mountPath = tokens.nextToken();
					// Only the first line seen for a mount point is used, so later entries for the
					// same path are ignored.
					if (!mountedPath.contains(mountPath)) {
						tokens.nextToken();
						List<String> flags = Arrays.asList(tokens.nextToken()
								.split(","));
						boolean readonly = flags.contains("ro");
						// The default path goes to index 0 with number -1, and other accepted
						// paths are appended with count, which rises only when a path is accepted.
						// For example, the default path and two vold cards give -1, 1 and 2.
						if (mountPath.equals(defaultMountPath)) {
							mountedPath.add(defaultMountPath);
							volumes.add(0, new StorageVolume(defaultMountPath,
									true, readonly, -1));
						} else if (line.contains("/dev/block/vold")
								&& !line.contains("/mnt/secure")
								&& !line.contains("/mnt/asec")
								&& !line.contains("/mnt/obb")
								&& !line.contains("/dev/mapper")
								&& !line.contains("tmpfs")) {
							mountedPath.add(mountPath);
							volumes.add(new StorageVolume(mountPath, false,
									readonly, count++));
						}
					}
				}
			}
			// Runs only after the whole file has been read. Here the read-only value comes from
			// the storage state, not from mount options.
			if (!mountedPath.contains(defaultMountPath) && hasEx) {
				volumes.add(0, new StorageVolume(defaultMountPath, true,
						isReadOnly, -1));
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return volumes;
	}
}
