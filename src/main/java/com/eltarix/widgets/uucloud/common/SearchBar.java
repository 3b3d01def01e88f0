/*
 * Search field widget that inflates item_search_bar into itself and wires up its buttons and
 * input. A search reaches the SearchBarCallback in two ways: the keyboard's done or enter action
 * in onEditorAction, or setSearchWord. Both pass the field's Editable and hide the keyboard.
 * initView attaches listener classes that receive this bar to the back, delete and search buttons
 * and to the text, along with a text watcher.
 */
package com.eltarix.widgets.uucloud.common;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltarix.widgets.uucloud.office.R;
import com.eltarix.widgets.uucloud.util.Logger2;
import com.eltarix.widgets.uucloud.util.StringUtils;

public class SearchBar extends LinearLayout implements TextView.OnEditorActionListener {

    Context context;
    Activity activity;

    private LinearLayout searchContainer;
    EditText editText;
    private Button searchButton;
    Button addButton;
    private SearchBarTextWatcher textWatcher;
    private Button backButton;
    SearchBarCallback searchListener;

    public SearchBar(Context context) {
        super(context);
        this.context = context;
        initView(context);
    }

    public SearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context);
    }

    public EditText getEditText() {
        return editText;
    }

    public Button getSeachBtn() {
        return searchButton;
    }

    public TextWatcher getTextWatcher() {
        return textWatcher;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        boolean result = false;

        Logger2.log("event = " + event);
        Logger2.log("actionId = " + actionId);

        // 6 is EditorInfo.IME_ACTION_DONE; an Enter key event also counts.
        if (actionId == 6 || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            // A key event arrives for both press and release, so acting only on ACTION_UP submits
            // once. Actions that come without an event submit directly.
            if (searchListener != null && (event == null || event.getAction() == KeyEvent.ACTION_UP)) {
                // Whitespace-only input is cleared, so the listener receives empty text instead of
                // spaces.
                if (editText.getText().toString().trim().isEmpty()) {
                    editText.setText("");
                }
                searchListener.onSearchTextChanged(editText.getText());
                StringUtils.hideKeyboard(context, editText);
            }

            // The action is consumed even with no listener set or on ACTION_DOWN, so the editor
            // does not run its own handling for it.
            result = true;
        }

        return result;
    }

    private void initView(Context context) {

        LayoutInflater mInflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // attachToRoot is true, so the layout's children become children of this bar and l refers
        // to the bar itself.
        LinearLayout l = (LinearLayout) mInflater.inflate(R.layout.item_search_bar, this, true);

        searchContainer = (LinearLayout) l.findViewById(R.id.item_search_ll);
        editText = (EditText) l.findViewById(R.id.item_search_et);
        searchButton = (Button) l.findViewById(R.id.item_search_btn_search);
        addButton = (Button) l.findViewById(R.id.item_search_btn_delete);
        backButton = (Button) l.findViewById(R.id.item_search_btn_back);

        backButton.setOnClickListener(new SearchBarSearchClickListener(this));
        addButton.setOnClickListener(new SearchBarClearClickListener(this));

        textWatcher = new SearchBarTextWatcher(this);
        // The text is cleared before the watcher is added, so this initial reset does not reach
        // the watcher.
        editText.setText("");
        editText.addTextChangedListener(textWatcher);
        editText.setOnEditorActionListener(this);
        editText.setOnClickListener(new SearchBarFocusClickListener(this));
        searchButton.setOnClickListener(new SearchBarSubmitClickListener(this));
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setAddButtonListener(OnClickListener listener) {
        // Replaces the SearchBarClearClickListener that initView set.
        addButton.setOnClickListener(listener);
    }

    @Override
    public void setBackgroundResource(int resid) {
        // Applies the background to the inner container rather than to this bar.
        searchContainer.setBackgroundResource(resid);
    }

    public void setEnableAddButton(boolean enable) {
        if (enable) {
            addButton.setVisibility(VISIBLE);
        } else {
            addButton.setVisibility(GONE);
        }

    }

    public void setInputBoxBackgroundResource(int resid) {
        editText.setBackgroundResource(resid);
    }

    public void setSearchListener(SearchBarCallback searchListener) {
        this.searchListener = searchListener;
    }

    public void setSearchWord(String query) {
        // A null or empty query is ignored. Otherwise searchListener must already be set, because
        // it is called without a null check.
        if (!TextUtils.isEmpty(query)) {
            this.editText.setText(query);
            searchListener.onSearchTextChanged(editText.getText());
            StringUtils.hideKeyboard(context, editText);
        }
    }

    public void setVisibleBack(boolean isVisible) {
        backButton.setVisibility(isVisible ? VISIBLE : GONE);

    }
}
