/*
 * Callbacks the photo grid fires for taps and long presses on a file, with its section and row.
 */
package com.eltarix.widgets.uucloud.activity.filelist;

import com.eltarix.widgets.uucloud.network.response.info.FileInfo;

interface PhotoActionListener {
	public void onPhotoClick(int section, int position, FileInfo file);
	public void onPhotoLongClick(int section, int position, FileInfo file);
}
