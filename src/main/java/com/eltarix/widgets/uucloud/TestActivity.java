/*
 * Shows files fetched from the server in a pull-to-refresh list backed by a grid adapter. onCreate
 * builds the views, shows the loading indicator and requests the photo list. The network callback
 * sends that reply to onListResponse, which parses a successful result and hands its file list to
 * the adapter.
 */
package com.eltarix.widgets.uucloud;

import android.os.Bundle;

import com.eltarix.widgets.uucloud.common.ImageLoader;
import com.eltarix.widgets.uucloud.common.listview.lib.PullToRefreshListView;
import com.eltarix.widgets.uucloud.network.ApiEndpoint;
import com.eltarix.widgets.uucloud.network.response.BaseRes;
import com.eltarix.widgets.uucloud.network.response.ContetntListRes;
import com.eltarix.widgets.uucloud.office.R;
import com.eltarix.widgets.uucloud.util.Logger2;

public class TestActivity extends BaseActivity {

	PullToRefreshListView listView;
	GridAdapter adapter;
	ImageLoader helper;
	int unusedCount;

	private final int maxRetries = 3;
	int[] gridItemIds = new int[] { R.id.item_grid_content_item_1,
			R.id.item_grid_content_item_2, R.id.item_grid_content_item_3 };

	private final int columnCount = 2;
	private final int rowCount = 4;
	/**
	 * Two columns by four rows gives 8.
	 */
	private final int pageSize = columnCount * rowCount;
	private final int spanCount = 4;

	private void onListResponse(BaseRes res) {
		// Only a result of 0 is parsed; any other result skips the list but still hides the
		// indicator.
		if (res.getResult() == 0) {
			ContetntListRes list = BaseRes.parse(ContetntListRes.class, res);
			showFileList(list);
		}
		showLoading(false);
	}

	@Override
	public boolean NetworkCallback(Object obj, ApiEndpoint endpint, BaseRes res) {
		showLoading(false);
		switch (endpint) {
		case PT_GET_PHOTO_LIST:
			onListResponse(res);
			break;
		default:
			Logger2.log("unknown protocol : " + endpint);
			break;
		}

		// The superclass still handles every reply, including unknown endpoints.
		return super.NetworkCallback(obj, endpint, res);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test);

		// Must precede the request, because the reply is passed to the adapter.
		initViews();

		showLoading(true);
		// request the first page of the photo list
		m_netManager.getPhotoList(null, 0, 500, "NA");
	}

	public void initViews() {
		listView = (PullToRefreshListView) findViewById(R.id.test_list);
		adapter = new GridAdapter(this);
		listView.setAdapter(adapter);
		helper = new ImageLoader(this);
	}

	public void showFileList(BaseRes res) {
		// The cast holds only for the parsed ContetntListRes passed by onListResponse.
		ContetntListRes list = (ContetntListRes) res;

		adapter.addFiles(list.filelist);
		adapter.notifyDataSetChanged();
	}
}
