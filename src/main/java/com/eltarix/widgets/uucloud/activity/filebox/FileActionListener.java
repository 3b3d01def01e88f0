/*
 * Callback through which a row's action view reports an action code together with that row's file.
 */
package com.eltarix.widgets.uucloud.activity.filebox;

import com.eltarix.widgets.uucloud.network.response.info.FileInfo;

public interface FileActionListener {
	void onFileAction(int nType, FileInfo pInfo);
}
