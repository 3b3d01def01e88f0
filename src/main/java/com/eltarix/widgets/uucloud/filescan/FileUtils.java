package com.eltarix.widgets.uucloud.filescan;

import com.eltarix.widgets.uucloud.network.response.ADataInfo;
import com.eltarix.widgets.uucloud.office.R;
import com.eltarix.widgets.uucloud.util.FileIcons;
import com.eltarix.widgets.uucloud.util.FormatUtil;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * File names, extensions and types, and local file operations. Types: 1 image, 2 audio, 3 video,
 * 4 document, 0 anything else; they follow the extension table of FileIcons.
 */
public class FileUtils {

	/** 2 GiB, the largest file a public link takes. */
	private static final long LINK_SIZE_LIMIT = 2147483648L;

	/** 1 image, 2 music, 3 video, 4 document, 6 a contacts backup (a SQLite .db file), 0 other. */
	public static int getFileType(String name) {
		int icon = FileIcons.getFileIcon(name);
		if ("db".equalsIgnoreCase(getExtension(name))) {
			return 6;
		} else if (icon == R.drawable.selector_list_icon_thumbnail) {
			return 1;
		} else if (icon == R.drawable.selector_list_icon_music) {
			return 2;
		} else if (icon == R.drawable.selector_list_icon_video) {
			return 3;
		} else if (icon == R.drawable.selector_list_icon_zip || icon == R.drawable.selector_list_icon_etc) {
			return 0;
		}
		return 4;
	}

	/** True when any item of the list is of the given type. */
	public static boolean containsType(List<? extends ADataInfo> items, int type) {
		for (ADataInfo item : items) {
			if (getFileType(item.getName()) == type) {
				return true;
			}
		}
		return false;
	}

	/** The extension after the last dot, as it is written, or "" when there is none. */
	public static String getExtension(String name) {
		return FormatUtil.getExtension(name);
	}

	/** The path or name without its extension. */
	public static String getPathWithoutExtension(String path) {
		int dot = path.lastIndexOf('.');
		return dot < 0 || dot < path.lastIndexOf('/') ? path : path.substring(0, dot);
	}

	/** The last part of a path. */
	public static String getFileName(String path) {
		return path.substring(path.lastIndexOf('/') + 1);
	}

	/** The path of the folder holding the path's last part, or "" when it has none. */
	public static String getParentPath(String path) {
		int slash = path.lastIndexOf('/');
		return slash < 0 ? "" : slash == 0 ? "/" : path.substring(0, slash);
	}

	/** Programs (apk, dll, exe) may not be sent or taken out of a share. */
	public static boolean isProtectedFile(String name) {
		String ext = getExtension(name).toLowerCase();
		return ext.equals("apk") || ext.equals("dll") || ext.equals("exe");
	}

	/** True when the size (in bytes, as text) is over the public link limit. */
	public static boolean isLargeFile(String size) {
		return Long.parseLong(size) > LINK_SIZE_LIMIT;
	}

	public static void copy(String src, String dst) throws IOException {
		InputStream in = new FileInputStream(src);
		try {
			OutputStream out = new FileOutputStream(dst);
			try {
				byte[] buffer = new byte[8192];
				int read;
				while ((read = in.read(buffer)) > 0) {
					out.write(buffer, 0, read);
				}
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}
}
