/*
 * Marks the tapped album as SendTVAlbumActivity's selection and asks its adapter to redraw. The
 * list position is used directly as the index into albumList.
 */
package com.eltarix.widgets.uucloud.activity.send;

import android.view.View;
import android.widget.AdapterView;

class AlbumItemClickListener implements AdapterView.OnItemClickListener {
	final SendTVAlbumActivity sendTVAlbumActivity;

	AlbumItemClickListener(SendTVAlbumActivity sendTVAlbumActivity) {
		this.sendTVAlbumActivity = sendTVAlbumActivity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		this.sendTVAlbumActivity.selectedAlbum = this.sendTVAlbumActivity.albumList.get(position);
		this.sendTVAlbumActivity.adapter.notifyDataSetChanged();
	}
}
