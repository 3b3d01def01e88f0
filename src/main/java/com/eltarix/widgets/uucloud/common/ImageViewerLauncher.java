/*
 * Opens the image viewer for a list of entries, keeping only FileInfo items whose file type is 1.
 * The kept list is first sent to ImageDataService in batches of 100 through a ServiceConnector;
 * LauncherHandler starts the sending once the service registers the client, and starts the viewer
 * activity when the service replies. A static flag keeps a second launch from starting while one
 * is in progress.
 */
package com.eltarix.widgets.uucloud.common;

import android.app.Activity;
import android.content.Intent;

import com.eltarix.widgets.uucloud.activity.imageviewer.ImageViewerActivity;
import com.eltarix.widgets.uucloud.filescan.FileUtils;
import com.eltarix.widgets.uucloud.network.response.ADataInfo;
import com.eltarix.widgets.uucloud.network.response.info.FileInfo;
import com.eltarix.widgets.uucloud.service.ImageDataService;
import com.eltarix.widgets.uucloud.service.ServiceConnector;
import com.eltarix.widgets.uucloud.util.Logger2;

import java.util.ArrayList;

public class ImageViewerLauncher {
  ArrayList<ADataInfo> dataList = new ArrayList<ADataInfo>();
  /**
   * Set at the start of a launch; within this class it is cleared only when nothing is left to
   * show.
   */
  static public Boolean sRunning = new Boolean(false);

  ServiceConnector<ADataInfo> downloadService;
  Activity activity;
  Intent intent;

  /**
   * Sends every kept entry in slices of 100, each tagged with the total: 250 entries go out as 0
   * to 100, 100 to 200 and 200 to 250, all with total 250. A missing or finishing activity
   * disconnects the service instead.
   */
  final void sendInBatches() {
    if (activity == null || activity.isFinishing()) {
      releaseService();
      return;
    }
    ArrayList<ADataInfo> arTemp = null;
    int nTotal = dataList.size();
    Logger2.log("nTotal = " + nTotal);
    int nStart = 0;
    int nEnd = 0;
    while (nEnd < nTotal) {
      nEnd = nStart + 100;
      if (nEnd > nTotal) nEnd = nTotal;
      Logger2.log("nStart = " + nStart);
      Logger2.log("nEnd = " + nEnd);
      arTemp = new ArrayList<ADataInfo>();
      arTemp.addAll(dataList.subList(nStart, nEnd));
      Logger2.log("arTemp.size = " + arTemp.size());
      downloadService.sendMessage(9998, nTotal, 0, arTemp);
      nStart = nEnd;
    }
  }

  final void releaseService() {
    if (downloadService != null) {
      downloadService.disconnect();
    }
    downloadService = null;
  }

  @SuppressWarnings("unchecked")
  public void launchViewer(Activity activity, ADataInfo parentData,
                           ADataInfo shareInfo, FileInfo startData, int nListCount,
                           ArrayList<? extends ADataInfo> arList,
                           String strSortType, int nListType, String strSearchWord, 
                           String strViewType, PlayerFileInfoType enOpenCallback, boolean isDialog) {

  	// Quick unlocked check; the locked block below checks again before claiming the flag.
  	if (sRunning) {
		Logger2.log("s_bRunning = " + sRunning);
		return;
	}
  	
    synchronized (sRunning) {
    	if (sRunning) {
    		Logger2.log("s_bRunning = " + sRunning);
    		return;
    	}
    	
    	sRunning = true;
    	int nCount = arList == null ? 0 : arList.size();
        Logger2.log("arList size = " + nCount);
        
        this.activity = activity;
        this.intent = new Intent(activity, ImageViewerActivity.class);
        intent.putExtra("EXTRA_PARENT_DATA", parentData);
        intent.putExtra("EXTRA_SHARE_INFO", shareInfo);
        intent.putExtra("EXTRA_LIST_TYPE", nListType);
        intent.putExtra("EXTRA_START_DATA", startData);
        intent.putExtra("EXTRA_SORT_TYPE", strSortType);
        intent.putExtra("EXTRA_TOTAL_COUNT", nListCount);
        intent.putExtra("EXTRA_SEARCH_WORD", strSearchWord);
        intent.putExtra("EXTRA_PATH", strViewType);
        intent.putExtra("EXTRA_PLAYER_TYPE", strViewType); 
        intent.putExtra("EXTRA_PLAYER_ENUM_TYPE", enOpenCallback);
        intent.putExtra("EXTRA_SLIDE_MODE", isDialog);
        
        dataList.clear();
        // This resets sRunning and returns when there is nothing to show.
        if (arList == null || arList.size() <= 0) {
        	sRunning = false;
        	return;
        }
        // Only FileInfo entries with file type 1 are kept, so the viewer list can be shorter than
        // arList.
        for (ADataInfo data: arList) {
        	if ((data instanceof FileInfo) == false) {
        		continue;
        	}
        	
        	int nFileType = FileUtils.getFileType(data.getName());
        	if (nFileType != 1) {
        		continue;
        	}
        	
        	dataList.add(data);
        }
        
        if (dataList.isEmpty()) {
        	sRunning = false;
        	return;
        }
        
        // A connected service gets the data at once; otherwise a new connector is started and
        // LauncherHandler sends the batches when registration is confirmed.
        if (this.downloadService != null && this.downloadService.isServiceRunning()) {
          Logger2.log("m_downloadService.isRunning()");
          sendInBatches();
        } else if (activity != null && !activity.isFinishing()) {
          this.downloadService =
              new ServiceConnector<ADataInfo>(activity, ImageDataService.class, new LauncherHandler(this));
          this.downloadService.restart();
        }
    }
  }

  /**
   * Shorter form that passes no share info, search word or view type, opens in slide mode and logs
   * any exception instead of throwing it.
   */
  public void launchViewer(Activity activity, ADataInfo parentData,
                           FileInfo startData, int nListCount,
                           ArrayList<? extends ADataInfo> arList,
                           String strSortType, int nListType, PlayerFileInfoType enOpenCallback) {
    try {
      launchViewer(activity, parentData, null, startData,
          nListCount, arList, strSortType, nListType, null, null, enOpenCallback, true);
    } catch (Exception e) {
      Logger2.logError(e);
    }
  }
}
