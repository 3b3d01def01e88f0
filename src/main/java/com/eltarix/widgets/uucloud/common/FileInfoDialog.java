/*
 * Full-screen dialog that shows the properties of a cloud file or folder as label/value rows. The
 * constructor inflates the layout, and initViews reveals the rows that apply to a file (name,
 * size, path, time, tag) or to a folder (name, count, size, path, time, modify time). bindInfo
 * then fills those rows and hides any whose value is empty. Both buttons and the back key run an
 * optional listener and then close the dialog.
 */
package com.eltarix.widgets.uucloud.common;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltarix.widgets.uucloud.office.R;

public class FileInfoDialog extends Dialog implements View.OnClickListener {

    TextView titleView;
    Button okButton;
    Button cancelButton;
    private Context context;

    /**
     * Package-private; when it is null, OK only dismisses the dialog.
     */
    View.OnClickListener okListener;
    /**
     * Set by setCancelButton; also fired by the back key, with cancelButton passed as the view.
     */
    View.OnClickListener cancelListener;

    View gapLeftView;
    View gapRightView;
	/**
	 * Fixed at construction and decides which row views initViews looks up, so it must match the
	 * isFile later passed to bindInfo.
	 */
	private boolean isFile;
	private LinearLayout nameRow;
	private LinearLayout sizeRow;
	private LinearLayout pathRow;
	private LinearLayout updateRow;
	/**
	 * Looked up only for folders; it stays null in a file dialog.
	 */
	private LinearLayout countRow;
	/**
	 * Looked up only for folders; it stays null in a file dialog.
	 */
	private LinearLayout modifyRow;
	/**
	 * Looked up only for files; it stays null in a folder dialog.
	 */
	private LinearLayout tagRow;

    public FileInfoDialog(Context context, boolean isFile) {
        super(context, R.style.ThemeTransparent);
        // The content view must be set before initViews, because every findViewById there searches
        // this layout.
        setContentView(R.layout.dialog_fileinfo);
        this.context = context;
        this.isFile = isFile;
        initViews();
    }

    /**
     * Makes visible the rows for the chosen kind; rows not looked up here keep whatever visibility
     * the layout gives them.
     */
    public void initViews() {
        titleView = (TextView) findViewById(R.id.default_tv_title);
        if (isFile) {
            nameRow = (LinearLayout) findViewById(R.id.ll_name);
            nameRow.setVisibility(View.VISIBLE);
            sizeRow = (LinearLayout) findViewById(R.id.ll_filesize);
            sizeRow.setVisibility(View.VISIBLE);
            pathRow = (LinearLayout) findViewById(R.id.ll_path);
            pathRow.setVisibility(View.VISIBLE);
            updateRow = (LinearLayout) findViewById(R.id.ll_update);
            updateRow.setVisibility(View.VISIBLE);
            tagRow = (LinearLayout) findViewById(R.id.ll_tag);
            tagRow.setVisibility(View.VISIBLE);
        } else {
            nameRow = (LinearLayout) findViewById(R.id.ll_name);
            nameRow.setVisibility(View.VISIBLE);
            countRow = (LinearLayout) findViewById(R.id.ll_filecnt);
            countRow.setVisibility(View.VISIBLE);
            sizeRow = (LinearLayout) findViewById(R.id.ll_filesize);
            sizeRow.setVisibility(View.VISIBLE);
            pathRow = (LinearLayout) findViewById(R.id.ll_path);
            pathRow.setVisibility(View.VISIBLE);
            updateRow = (LinearLayout) findViewById(R.id.ll_update);
            updateRow.setVisibility(View.VISIBLE);
            modifyRow = (LinearLayout) findViewById(R.id.ll_modify);
            modifyRow.setVisibility(View.VISIBLE);
        }

        okButton = (Button) findViewById(R.id.default_btn_ok);
        cancelButton = (Button) findViewById(R.id.default_btn_cancel);
        gapLeftView = findViewById(R.id.default_ll_gap_for_one_button_left);
        gapRightView = findViewById(R.id.default_ll_gap_for_one_button_right);

        // Both buttons go through onClick below, which dispatches by view id.
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    public void setTitleText(String str) {
        titleView.setText(str);
    }

    public void setCancelButton(String str, View.OnClickListener listener) {
        this.cancelButton.setText(str);
        cancelListener = listener;
    }

    /**
     * Pass the same isFile as the constructor: the file branch uses tagRow and the folder branch
     * uses countRow and modifyRow, which are looked up only for the matching kind. Each row whose
     * value is null or empty is hidden; otherwise its label and value are set. The size and count
     * rows get only a value and keep the label from the layout. For example, a file with an empty
     * tag hides the tag row and leaves the others shown.
     */
    public void bindInfo(boolean isFile, String name, String folderCount, String fileSize, String fullpath, int type, String time, String updateTime, String tag) {
        if (isFile) {
            if (TextUtils.isEmpty(name)) {
                nameRow.setVisibility(View.GONE);
            } else {
                ((TextView) nameRow.findViewById(R.id.default_tv_index)).setText(context.getString(R.string.FILE_INFO_FILENAME));  
                ((TextView) nameRow.findViewById(R.id.default_tv_data)).setText(name);
            }

            if (TextUtils.isEmpty(fileSize)) {
                sizeRow.setVisibility(View.GONE);
            } else {
                ((TextView) sizeRow.findViewById(R.id.default_tv_data)).setText(fileSize);
            }

            if (TextUtils.isEmpty(fullpath)) {
                pathRow.setVisibility(View.GONE);
            } else {
                ((TextView) pathRow.findViewById(R.id.default_tv_index)).setText(context.getString(R.string.FILE_INFO_FILEPATH));
                ((TextView) pathRow.findViewById(R.id.default_tv_data)).setText(fullpath);
            }

            // The time row's label comes from type: 1 upload, 2 download, 3 added; any other type
            // keeps the upload label that was set first.
            if (TextUtils.isEmpty(time)) {
            	updateRow.setVisibility(View.GONE);
            } else {
                String title = context.getString(R.string.FILE_INFO_FILE_UPLOAD_TIME);
                if(type == 1) {
                    title = context.getString(R.string.FILE_INFO_FILE_UPLOAD_TIME);
                } else if(type == 2) {
                    title = context.getString(R.string.FILE_INFO_FILE_DOWN_TIME);
                } else if(type == 3) {
                    title = context.getString(R.string.FILE_INFO_FILE_ADD_TIME);
                }
                ((TextView) updateRow.findViewById(R.id.default_tv_index))
                .setText(title);
            	((TextView) updateRow.findViewById(R.id.default_tv_data)).setText(time);
            }

            if (TextUtils.isEmpty(tag)) {
            	tagRow.setVisibility(View.GONE);
            } else {
                ((TextView) tagRow.findViewById(R.id.default_tv_index)).setText(context.getString(R.string.FILE_INFO_FILE_TAG));
            	((TextView) tagRow.findViewById(R.id.default_tv_data)).setText(tag);
            }
            
        } else {

            // Folder rows take their labels from the FOLDER_ resources, while the time row uses
            // the same type-based label as for files.
            if (TextUtils.isEmpty(name)) {
                nameRow.setVisibility(View.GONE);
            } else {
                ((TextView) nameRow.findViewById(R.id.default_tv_index)).setText(context.getString(R.string.FOLDER_FOLDER_INFO_FOLDERNAME));
                ((TextView) nameRow.findViewById(R.id.default_tv_data)).setText(name);
            }

            if (TextUtils.isEmpty(folderCount)) {
                countRow.setVisibility(View.GONE);
            } else {
                ((TextView) countRow.findViewById(R.id.default_tv_data)).setText(folderCount);
            }

            if (TextUtils.isEmpty(fileSize)) {
                sizeRow.setVisibility(View.GONE);
            } else {
                ((TextView) sizeRow.findViewById(R.id.default_tv_data)).setText(fileSize);
            }

            if (TextUtils.isEmpty(fullpath)) {
                pathRow.setVisibility(View.GONE);
            } else {
                ((TextView) pathRow.findViewById(R.id.default_tv_index)).setText(context.getString(R.string.FOLDER_FOLDER_INFO_FOLDERPATH));
                ((TextView) pathRow.findViewById(R.id.default_tv_data)).setText(fullpath);
            }

            if (TextUtils.isEmpty(time)) {
            	updateRow.setVisibility(View.GONE);
            } else {
                String title = context.getString(R.string.FILE_INFO_FILE_UPLOAD_TIME);
                if(type == 1) {
                    title = context.getString(R.string.FILE_INFO_FILE_UPLOAD_TIME);
                } else if(type == 2) {
                    title = context.getString(R.string.FILE_INFO_FILE_DOWN_TIME);
                } else if(type == 3) {
                    title = context.getString(R.string.FILE_INFO_FILE_ADD_TIME);
                }
                ((TextView) updateRow.findViewById(R.id.default_tv_index))
                .setText(title);
            	((TextView) updateRow.findViewById(R.id.default_tv_data)).setText(time);
            }
            
            // updateTime is used only for folders, in the modify row.
            if (TextUtils.isEmpty(updateTime)) {
                modifyRow.setVisibility(View.GONE);
            } else {
                ((TextView) modifyRow.findViewById(R.id.default_tv_index)).setText(context.getString(R.string.FOLDER_FOLDER_INFO_FOLDER_CHANGE_TIME));
                ((TextView) modifyRow.findViewById(R.id.default_tv_data)).setText(updateTime);
            }
        }
    }

    /**
     * Back is treated like Cancel: the cancel listener runs with cancelButton as its view, and
     * then the default back handling closes the dialog.
     */
    @Override
    public void onBackPressed() {
        if (cancelListener != null) {
            cancelListener.onClick(cancelButton);
        }
        super.onBackPressed();
    }

	/**
	 * Runs the listener for the clicked button, if one is set, then dismisses the dialog on every
	 * click, whatever the id.
	 */
	@Override
	public void onClick(View v) {
        switch (v.getId()) {
            case R.id.default_btn_ok:
            {
                if (okListener != null) {
                    okListener.onClick(v);
                }
            }
            break;

            case R.id.default_btn_cancel:
            {
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                }
            }
            break;
        }
        dismiss();		
	}

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // Set in onCreate, once the window exists, so the dialog fills the screen instead of
        // wrapping its content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Writes the title resource into the layout's own title view rather than the window title.
     */
    @Override
    public void setTitle(int titleId) {
        titleView.setText(titleId);
    }
}
