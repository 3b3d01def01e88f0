/*
 * Watches a search bar's text field. It strips characters not allowed in a search and shows the
 * add button only when the text has non-blank content. It also reports each new distinct text
 * through onSearchSubmitted. lastText holds the last text seen, so callbacks with unchanged text
 * report nothing.
 */
package com.eltarix.widgets.uucloud.common;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.eltarix.widgets.uucloud.office.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchBarTextWatcher implements TextWatcher {

	final SearchBar bar;
	private Matcher matcher;
	private String lastText;

	public SearchBarTextWatcher(SearchBar bar) {
		this.bar = bar;
		this.lastText = "";
	}

	@Override
	public void afterTextChanged(Editable arg0) {
		if (bar.editText.getText() != null) {
			if (TextUtils.isEmpty(bar.editText.getText().toString().trim())) {
				bar.addButton.setVisibility(View.GONE);
			} else if (!TextUtils.isEmpty(bar.editText.getText().toString().trim())) {
				bar.addButton.setVisibility(View.VISIBLE);
			}
		}

		if (!lastText.equals(bar.editText.getText().toString())) {
			this.lastText = bar.editText.getText().toString();
			// bar.searchListener is null-checked here, as in the click listeners.
			if (bar.searchListener != null) {
				bar.searchListener.onSearchSubmitted(bar.editText.getText().toString());
			}
		} else {
			this.lastText = bar.editText.getText().toString();
		}
	}

	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
	}

	@Override
	public void onTextChanged(CharSequence arg, int arg1, int arg2, int arg3) {
		if (!TextUtils.isEmpty(arg)) {
			// Removes any of / : * ? " ₩ ￦ \ < > | from the text, so "a/b" becomes "ab". It then
			// puts the cursor at the start of the change and shows a warning. The nested setText
			// re-runs this watcher, and that second pass finds no match and stops.
			matcher = Pattern.compile("[/:*?\"₩￦\\\\<>|]", Pattern.UNICODE_CASE).matcher(arg);
			if (matcher.find()) {
				bar.editText.setText(matcher.replaceAll(""));
				bar.editText.setSelection(arg1);
				DialogUtils.showMessageRes(bar.activity, R.string.SEARCH_NOT_ALLOW_WORD);
			}
		}
	}

}
