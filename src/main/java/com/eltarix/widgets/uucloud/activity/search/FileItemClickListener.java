/*
 * Opens a tapped search result in the file opener when the item is a file; taps on other item
 * types do nothing.
 */
package com.eltarix.widgets.uucloud.activity.search;

import android.view.View;
import android.widget.AdapterView;

import com.eltarix.widgets.uucloud.common.FileOpener;
import com.eltarix.widgets.uucloud.common.PlayerFileInfoType;
import com.eltarix.widgets.uucloud.network.response.ADataInfo;
import com.eltarix.widgets.uucloud.network.response.info.FileInfo;
import com.eltarix.widgets.uucloud.activity.filemanager.FileCategory;

class FileItemClickListener implements AdapterView.OnItemClickListener
{
	final SearchActivity2 activity;

	FileItemClickListener(SearchActivity2 activity)
	{
		this.activity = activity;
	}

	@Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// The list position is shifted by the activity's positionOffset to get the adapter index,
		// and that same index is passed on to the opener.
		int index = position - activity.positionOffset;
		ADataInfo item = activity.adapter.getDataInfo(index);
		if (item.getType() == FileCategory.FILE)
		{
			// Local items pass 9 and FILEBOX, other items pass 6 and FILEMANAGER, along with a
			// copy of the adapter's items, the keyword and the result total.
			FileOpener.openFileInList(activity, activity, (FileInfo) item, activity.adapter.copyItems(), null, null, (item.isLocal() ? 9 : 6), activity.searchKeyword, index, activity.searchTotal, item.isLocal() ? PlayerFileInfoType.FILEBOX
					: PlayerFileInfoType.FILEMANAGER);
		}
	}
}
