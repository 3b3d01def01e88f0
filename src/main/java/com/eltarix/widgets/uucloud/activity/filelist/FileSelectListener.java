/*
 * Callback for a single chosen file, given with its position and info.
 */
package com.eltarix.widgets.uucloud.activity.filelist;

import com.eltarix.widgets.uucloud.network.response.info.FileInfo;

public interface FileSelectListener {

	void onFileSelected(int position, final FileInfo info);

}
