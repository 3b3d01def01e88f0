/*
 * Shows stored notifications in a list. onCreate opens NotiDatabase, reads every row into a cursor
 * and binds it through NotiListAdapter, and NotiItemClickListener handles taps.
 */
package com.eltarix.widgets.uucloud.activity;

import android.database.Cursor;
import android.os.Bundle;
import android.widget.ListView;

import com.eltarix.widgets.uucloud.BaseActivity;
import com.eltarix.widgets.uucloud.database.NotiDatabase;
import com.eltarix.widgets.uucloud.office.R;
import com.eltarix.widgets.uucloud.util.Logger2;

public class NotiListActivity extends BaseActivity {

	private ListView notiListView;
	NotiListAdapter notiAdapter;
	private NotiDatabase notiStore;
	private Cursor notiCursor;

	private void initListView() {
		notiListView = (ListView) findViewById(R.id.listnoti);
		notiAdapter = new NotiListAdapter(this, this, notiCursor);
		notiListView.setAdapter(notiAdapter);
		notiListView.setOnItemClickListener(new NotiItemClickListener(this));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMainView(R.layout.activity_noti_list, 5, 0, R.string.NOTI_LIST_TITLE);
		m_topBar.setButtonImage(R.drawable.title_btn_home);

		notiStore = new NotiDatabase(this);
		notiCursor = notiStore.getAll();
		// Without a cursor there is nothing to bind, so the screen closes instead of building the
		// list.
		if (notiCursor == null) {
			Logger2.log("finish");
			finish();
		}
		else {
			initListView();
		}
	}

	@Override
	protected void onDestroy() {
		// onDestroy also runs after the early finish(), and notiStore already exists by then, so
		// the close is reached on both paths.
		notiStore.close();
		super.onDestroy();
	}
}
