/*
 * Lists, in a grid, the apps that can open a given file, and launches the chosen one.
 * loadHandlersFor derives a MIME type from the file's extension, asks AppUtils for matching
 * ShareItems and loads them into the adapter, returning whether any were found. A grid tap starts
 * that item's intent and closes the dialog.
 */
package com.eltarix.widgets.uucloud.common;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.eltarix.widgets.uucloud.activity.send.data.AppGridAdapter;
import com.eltarix.widgets.uucloud.office.R;
import com.eltarix.widgets.uucloud.util.Logger2;
import com.eltarix.widgets.uucloud.share.AppUtils;
import com.eltarix.widgets.uucloud.share.ShareItem;

import java.io.File;
import java.util.ArrayList;

public class OpenWithDialog extends Dialog implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private GridView gridView;
	private Button cancelButton;
	private ArrayList<ShareItem> items = new ArrayList<ShareItem>();
	private String path;
	private AppGridAdapter adapter;
	private Context context;

	public OpenWithDialog(Context context) {
		super(context, R.style.ThemeTransparent);
		this.setContentView(R.layout.dialog_content);
		this.context = context;
		init();
	}

	public void init() {

		gridView = (GridView) findViewById(R.id.gridView);
		cancelButton = (Button) findViewById(R.id.default_btn_cancel);
		adapter = new AppGridAdapter(context, 0);
		gridView.setAdapter(adapter);
		cancelButton.setOnClickListener(this);
		gridView.setOnItemClickListener(this);

	}

	public boolean loadHandlersFor(String src) {
		path = src;
		Logger2.log("m_strContentPath:" + path);
		File file = new File(path);
		Logger2.log("m_strContentPath1:" + Uri.fromFile(file).toString());
		String extention = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(
				file).toString());
		MimeTypeMap mime = MimeTypeMap.getSingleton();
		// Lowercasing makes a name like A.PDF look up the same type as a.pdf. An unknown extension
		// yields null, which is passed on unchanged.
		String mimetype = mime.getMimeTypeFromExtension(extention
				.toLowerCase());
		Logger2.log("ext:" + extention + "/mimetype:" + mimetype);

		items = AppUtils.getShareTargets(context, mimetype, path);
		// When nothing matches, the adapter keeps its previous rows.
		if (items == null || items.size() == 0)
			return false;
		adapter.setItems(items);
		adapter.notifyDataSetChanged();
		return true;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.default_btn_cancel) {
			dismiss();
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int which, long id) {
		// Starts the activity through the context given at construction, then closes the dialog.
		Intent shareIntent = adapter.getItemAt(which).intent;
		context.startActivity(shareIntent);
		dismiss();
	}
}
