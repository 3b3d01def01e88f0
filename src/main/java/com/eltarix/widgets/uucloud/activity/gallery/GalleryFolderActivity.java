/*
 * Shows the folder picker for one media type. onCreate sets up the layout, then readIntent creates
 * the folder adapter and copies the launch extras into fields. FolderItemClickListener later
 * forwards those fields to GalleryFileActivity. Views are wired and folders loaded only when the
 * file type is positive; otherwise an invalid-parameter message is shown and the list has no
 * adapter. An OK result from the file screen is passed up unchanged, and this screen finishes as
 * well.
 */
package com.eltarix.widgets.uucloud.activity.gallery;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.eltarix.widgets.uucloud.BaseActivity;
import com.eltarix.widgets.uucloud.common.DialogUtils;
import com.eltarix.widgets.uucloud.network.response.ADataInfo;
import com.eltarix.widgets.uucloud.office.R;
import com.eltarix.widgets.uucloud.util.Logger2;

public class GalleryFolderActivity extends BaseActivity {
    private ListView folderList;
    View emptyView;
    Button cancelButton;
    FolderGridAdapter folderAdapter;

    int fileType;
    boolean albumMode = false;
    String photoFolderId, videoFolderId;
    ADataInfo shareFolder;
    String shareFolderPath;
    /**
     * Must equal the request code FolderItemClickListener uses to start GalleryFileActivity;
     * results under any other code are not forwarded.
     */
    private final int requestCode = 100;

    private void readIntent() {
        Intent intent = getIntent();
        folderAdapter = new FolderGridAdapter(this, this);
        // The file type defaults to 1 when the extra is absent, which passes the positive check in
        // onCreate.
        fileType = intent.getIntExtra("EXTRA_FILE_TYPE", 1);
        albumMode = intent.getBooleanExtra("EXTRA_ALBUM_MODE", false);
        photoFolderId = intent.getStringExtra("EXTRA_FOLDER_ID_PHOTO");
        videoFolderId = intent.getStringExtra("EXTRA_FOLDER_ID_VIDEO");
        shareFolder = (ADataInfo) intent.getSerializableExtra("EXTRA_SHARE_FOLDER");
        shareFolderPath = intent.getStringExtra("EXTRA_SHARE_FOLDER_PATH");

        Logger2.debug("m_nType = " + fileType);
        Logger2.info("m_shareFolder = " + shareFolder);
        Logger2.info("isAlbumMode = " + albumMode);
        Logger2.info("imageFolderId = " + photoFolderId);
        Logger2.info("videoFolderId = " + videoFolderId);
    }

    /**
     * Hides the copy, move, upload and add-file buttons, leaving only cancel in the bottom bar.
     * The side gaps are made INVISIBLE rather than GONE, so they still take up their space.
     */
    private void initViews() {
        folderList = (ListView) findViewById(R.id.gallery_folder_lv);
        cancelButton = (Button)findViewById(R.id.item_bottom_btn_cancel);
        emptyView = findViewById(R.id.gallery_folder_empty);

        findViewById(R.id.item_bottom_btn_copy).setVisibility(View.GONE);
        findViewById(R.id.item_bottom_btn_move).setVisibility(View.GONE);
        findViewById(R.id.item_bottom_btn_upload).setVisibility(View.GONE);
        findViewById(R.id.item_bottom_btn_add_file).setVisibility(View.GONE);

        View gapView = findViewById(R.id.item_bottom_ll_simgle_gap_left);
        gapView.setVisibility(View.INVISIBLE);
        gapView = findViewById(R.id.item_bottom_ll_simgle_gap_right);
        gapView.setVisibility(View.INVISIBLE);

        TextView txtEmpty = (TextView) findViewById(R.id.empty_tv);
        txtEmpty.setText(R.string.UPLOAD_EMPTY);

        cancelButton.setOnClickListener(new CancelClickListener(this));
        // folderAdapter must already exist at this point, so readIntent has to run before
        // initViews.
        folderList.setAdapter(folderAdapter);
        folderList.setOnItemClickListener(new FolderItemClickListener(this));
    }


    private void loadFolders(){
        new LoadFoldersTask(this).execute();
    }

    @Override
    protected void onActivityResult(int resultCode, int resultVal, Intent data) {
        // Forwarding data passes the selection made in the file screen on to whoever started this
        // picker.
        if(resultCode == requestCode && resultVal == RESULT_OK){
            setResult(RESULT_OK, data);
            finish();
        }
        super.onActivityResult(resultCode, resultVal, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainView(R.layout.activity_gallery_folder, 5, 0, R.string.GALLERY_FOLDER_TITLE, false);
        m_topBar.setTagVisible(false);

        Logger2.info("GalleryFolderActivity ["+albumMode+"]");

        readIntent();
        if(fileType <= 0){
            DialogUtils.showTitledMessage(this, R.string.INVALID_PARAM);
        } else {
            initViews();
            loadFolders();
        }
    }
}
