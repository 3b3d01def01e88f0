/*
 * Relays the selected string, together with the list captured at construction, to
 * DocumentViewerActivity.onShareMenuItem, so a selection dialog can drive the activity's share
 * handling.
 */
package com.eltarix.widgets.uucloud.activity.document;

import com.eltarix.widgets.uucloud.common.SelectionListener;

import java.util.ArrayList;

class DocumentPathCallback implements SelectionListener {

	private final ArrayList list;

	final DocumentViewerActivity activity;

	DocumentPathCallback(DocumentViewerActivity documentviewer, ArrayList arraylist)
	{
		this.activity = documentviewer;
		list = arraylist;
	}

	@Override
	public void onItemSelected(String string)
	{
		activity.onShareMenuItem(string, list);
	}
}
