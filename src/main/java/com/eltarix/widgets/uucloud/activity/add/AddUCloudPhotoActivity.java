/*
 * Opens the screen for adding photos to an album. It reads the target album object and the album
 * id string from the launching intent, builds the shared layout with six bottom-bar items, and
 * places an AddUCloudPhotoAllFragment in the ll_fragment container. Top-bar clicks go to that
 * fragment through getDetailFragment. The two mode flags are plain public fields that the setters
 * write; rootDirectory reports the selection flag, and the two getters hand back the stored album
 * object and id.
 */
package com.eltarix.widgets.uucloud.activity.add;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.eltarix.widgets.uucloud.BaseActivity2;
import com.eltarix.widgets.uucloud.activity.ucloudcontent.ContentMarker;
import com.eltarix.widgets.uucloud.activity.ucloudcontent.FileContentBase;
import com.eltarix.widgets.uucloud.network.response.info.AlbumListInfo;
import com.eltarix.widgets.uucloud.office.R;

public class AddUCloudPhotoActivity extends BaseActivity2 implements ContentMarker {
	private final int BOTTOM_BAR_ITEMS = 6;
	public boolean selectionMode = false;
	public boolean editMode = false;


    public void setSelectionMode(boolean mode) {
        this.selectionMode = mode;
    }


    public void setEditMode(boolean mode) {
        this.editMode = mode;
    }

    AlbumListInfo albumParent;
    String albumId;

	public AlbumListInfo onUploadStarted() {
		return albumParent;
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	// The intent must carry extras, because getExtras() returns null otherwise and this line
    	// throws; ALBUM_PARENT must hold an AlbumListInfo and ALBUM_ID a String, or the casts
    	// fail.
    	albumParent = (AlbumListInfo)getIntent().getExtras().get("ALBUM_PARENT");
    	albumId = (String)getIntent().getExtras().get("ALBUM_ID");
    	
        // Despite its name, this builds the layout and installs the list fragment, so it must run
        // after super.onCreate.
        this.registerReceivers();
    }

    private void registerReceivers() {
        initHomeLayout(R.layout.activity_ucloud_photo, BOTTOM_BAR_ITEMS, 0, "");
        initTopSelector();
    }

	
	@Override
	public void onTopBarClick(int itemIndex, int stangeIndex) {
		// The cast relies on initTopSelector having put an AddUCloudPhotoAllFragment into
		// ll_fragment; any other fragment there throws ClassCastException.
		AddUCloudPhotoAllFragment addFragmet = (AddUCloudPhotoAllFragment) getDetailFragment();
		addFragmet.onRangeChanged(itemIndex, stangeIndex);
	}

	public String sendTestBroadcast() {
		return albumId;
	}

	public FileContentBase getDetailFragment() {		
    	return (FileContentBase)getSupportFragmentManager().findFragmentById(R.id.ll_fragment);
	}
	
	public void initTopSelector() {
		AddUCloudPhotoAllFragment ps = new AddUCloudPhotoAllFragment();
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// replace removes whatever fragment already sits in the container, so calling this again
		// still leaves exactly one list fragment.
		ft.replace(R.id.ll_fragment, ps);
		ft.commit();
	}

	public boolean rootDirectory() {
		return selectionMode;
	}	
	
}
