/*
 * Full-screen single-field dialog for entering a name. InvalidCharWatcher strips characters
 * matching invalidCharsPattern as they are typed; confirming, through the button or the keyboard
 * action in EditorActionListener, hands the trimmed text to the TextInputCallback, hides the
 * keyboard and dismisses. setTitleText can swap in a stricter pattern for one specific title.
 * Views are bound in the constructor, so setters work before show(), while focus and editor
 * listeners are added in onCreate.
 */
package com.eltarix.widgets.uucloud.common;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.eltarix.widgets.uucloud.LoadingToastView;
import com.eltarix.widgets.uucloud.office.R;
import com.eltarix.widgets.uucloud.util.StringUtils;

public class EditNameDialog extends Dialog implements View.OnClickListener {
    EditText nameInput;
    TextView titleView;
    Button cancelButton;
    Button confirmButton;
    TextInputCallback callback;
    /**
     * Character class of characters rejected in names; InvalidCharWatcher reads it on every
     * change, so replacing it takes effect on the next edit.
     */
    String invalidCharsPattern = "[/:*?\"₩￦\\\\<>|]";

    /**
     * Set only when the context is a LoadingToastView; used to show the rejected-character toast,
     * and when null characters are stripped silently.
     */
    LoadingToastView host;

    public EditNameDialog(Context context) {
        super(context, R.style.ThemeTransparent);
        this.setContentView(R.layout.dialog_edit);
        this.bindViews();
        if(context instanceof LoadingToastView) {
            this.host = (LoadingToastView)context;
        }

    }

    public void bindViews() {
        this.titleView = (TextView)this.findViewById(R.id.edit_tv_title);
        this.nameInput = (EditText)this.findViewById(R.id.edit_etv_name);
        this.cancelButton = (Button)this.findViewById(R.id.edit_btn_cancel);
        this.confirmButton = (Button)this.findViewById(R.id.edit_btn_confirm);
        this.nameInput.addTextChangedListener(new InvalidCharWatcher(this));
        this.cancelButton.setOnClickListener(this);
        this.confirmButton.setOnClickListener(this);
    }

    /**
     * setFilters replaces all input filters, leaving only this length limit; the text watcher is
     * separate and stays attached.
     */
    public void setMaxLength(int size) {
        InputFilter[] FilterArray = new InputFilter[]{new InputFilter.LengthFilter(size)};
        this.nameInput.setFilters(FilterArray);
    }

    public void setCallback(TextInputCallback callback) {
        this.callback = callback;
    }

    public void setTitleText(String titleText) {
        this.titleView.setText(titleText);
        // Only an exact match with the tag-creation title switches to the wider pattern;
        // setTitle(int) never switches it.
        if(this.getContext().getString(R.string.UCLOUD_CONTENT_PHOTO_CREATETAG).equals(titleText)) {
            this.invalidCharsPattern = "[=;\\[\\]#\'\\{\\}\\(\\)/:*?\"₩￦\\\\<>|,]";
        }

    }

    public String getInputText() {
        return this.nameInput.getText().toString().trim();
    }

    public void setInputText(String text) {
        this.nameInput.setText(text);
        // Selecting all lets typing replace the preset name in one go.
        this.nameInput.selectAll();
    }

    public void setConfirmTextRes(int resId) {
        this.confirmButton.setText(resId);
    }

    public void setConfirmText(String text) {
        this.confirmButton.setText(text);
    }

    public void setHintText(String text) {
        this.nameInput.setHint(text);
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.edit_btn_cancel:
                StringUtils.hideKeyboard(this.getContext(), this.nameInput);
                this.dismiss();
                break;
            case R.id.edit_btn_confirm:
                // With no callback set, the confirm button does nothing and the dialog stays open.
                // Empty text is accepted here, unlike the keyboard action, which ignores blank
                // input.
                if(this.callback != null) {
                    this.nameInput.getText().toString().trim();
                    this.callback.onTextEntered(this.nameInput.getText().toString().trim());
                    StringUtils.hideKeyboard(this.getContext(), this.nameInput);
                    this.dismiss();
                }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Makes the window fill the screen in both directions.
        this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.nameInput.setOnFocusChangeListener(new EditFocusListener(this));
        this.nameInput.setOnEditorActionListener(new EditorActionListener(this));
        this.nameInput.setFocusable(true);
        // Requesting focus fires EditFocusListener, which adjusts the soft input mode.
        this.nameInput.requestFocus();
    }

    @Override
    public void setTitle(int id) {
        this.titleView.setText(id);
    }
}
