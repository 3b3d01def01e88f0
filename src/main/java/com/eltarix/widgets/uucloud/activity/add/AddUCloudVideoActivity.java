/*
 * Opens the screen for adding videos to an album, using PhotoAllFragment as its list in the
 * ll_fragment container. onCreate reads the album object and id from intent extras, builds the
 * six-item layout and installs the list. Other screens are pushed over the list by hiding it and
 * adding the new fragment onto the back stack. Back first leaves the shared contentManager's
 * selection mode before it lets the activity go back. Top-bar and bottom-bar clicks are passed on
 * to whatever fragment currently occupies the container.
 */
package com.eltarix.widgets.uucloud.activity.add;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.eltarix.widgets.uucloud.AppListFragment;
import com.eltarix.widgets.uucloud.BaseActivity2;
import com.eltarix.widgets.uucloud.activity.ucloudcontent.ContentListener;
import com.eltarix.widgets.uucloud.activity.ucloudcontent.ContentMarker;
import com.eltarix.widgets.uucloud.activity.ucloudcontent.FileContentBase;
import com.eltarix.widgets.uucloud.network.response.info.AlbumListInfo;
import com.eltarix.widgets.uucloud.office.R;
import com.eltarix.widgets.uucloud.util.Logger2;

public class AddUCloudVideoActivity extends BaseActivity2 implements ContentMarker {

	private final int BOTTOM_BAR_ITEMS = 6;

    int requestCode = 36;
	public boolean selectionMode = false;
	public boolean editMode = false;

	/**
	 * Pushes a selection screen over the current list, then drops any active selection through
	 * rootDirectory so the hidden list is not left in selection mode.
	 */
	public void setSelectionFragment(AppListFragment selectionFragment) {
		FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
		fm.hide(getDetailFragment());
		fm.add(R.id.ll_fragment, selectionFragment);
		// Because the transaction is on the back stack, Back pops the added fragment and shows the
		// hidden list again.
		fm.addToBackStack((String) null);
		fm.commit();

		rootDirectory();
	}

    public void setSelectionMode(boolean mode) {
        selectionMode = mode;
    }

    public void setEditMode(boolean mode) {
        this.editMode = mode;
    }
	
    AlbumListInfo albumParent;
    String albumId;
    
	public String onUploadStarted() {
		return albumId;
	}

	@Override
	public void onBackPressed() {
		Logger2.log();
		// For any page type other than 6, Back in selection mode only unchecks the items in the
		// detail fragment and ends selection, so a second Back is needed to leave the screen.
		if (contentManager != null && getContentManager().getPageType() != 6
                && contentManager.isSelectionMode()) {
			((ContentListener)getDetailFragment()).onCheckedChanged(false);
			contentManager.setSelectionMode(false);
            Logger2.log();
		} else {
            Logger2.log();
			super.onBackPressed();
		}
	}

	/**
	 * Sends the tapped bottom-bar index to the current detail fragment, which must implement
	 * ContentListener.
	 */
	@Override
	public void onBottomBarClick(int itemIndex) {
		((ContentListener)getDetailFragment()).onItemChanged(itemIndex);
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	// Needs intent extras holding an AlbumListInfo under ALBUM_PARENT and a String under
    	// ALBUM_ID, or this throws.
    	albumParent = (AlbumListInfo)getIntent().getExtras().get("ALBUM_PARENT");
    	albumId = (String)getIntent().getExtras().get("ALBUM_ID");
    	
        initHomeLayout(R.layout.activity_ucloud_photo, BOTTOM_BAR_ITEMS, 0, "");
        initTopSelector();
    }

	
	@Override
	public void onTopBarClick(int itemIndex, int stangeIndex) {
		// Assumes the container still holds the PhotoAllFragment that initTopSelector installed.
		PhotoAllFragment addFragmet = (PhotoAllFragment) getDetailFragment();
		addFragmet.onRangeChanged(itemIndex, stangeIndex);
	}

	public AlbumListInfo sendTestBroadcast() {		
		return albumParent;
	}

	/**
	 * Shows a detail screen in the same container as a back-stack entry above the current list.
	 */
	public void showDetailFragment(FileContentBase fragment) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// The list being left is hidden, not removed, so Back returns to it.
		ft.hide(getDetailFragment());
		ft.add(R.id.ll_fragment, fragment);
		ft.addToBackStack(null);
		ft.commit();
	}

	public FileContentBase getDetailFragment() {		
    	return (FileContentBase)getSupportFragmentManager().findFragmentById(R.id.ll_fragment);
	}
	
	public void initTopSelector() {
		PhotoAllFragment ps = new PhotoAllFragment();
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.ll_fragment, ps);
		ft.commit();
	}

	/**
	 * Does nothing when there is no contentManager or it is not in selection mode; otherwise it
	 * switches selection off.
	 */
	public void rootDirectory() {
		if (contentManager == null || !contentManager.isSelectionMode()) {
			return;
		}
		contentManager.setSelectionMode(false);
        Logger2.log("jdoe initTopSelector: ");
	}
}
