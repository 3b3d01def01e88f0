/*
 * Asks the input method manager to show the soft keyboard for the search bar's text field, with no
 * flags. When the system service is unavailable, it does nothing.
 */
package com.eltarix.widgets.uucloud.activity.search;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

/**
 * 弹出软键盘
 * @ClassName ShowKeyboardTask
 */
class ShowKeyboardTask implements Runnable
{
	final SearchActivity2 activity;

	ShowKeyboardTask(SearchActivity2 activity)
	{
		this.activity = activity;
	}

	@Override
    public void run()
	{
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null)
		{
			imm.showSoftInput(activity.searchBar.getEditText(), 0);
		}
	}
}
