/*
 * Clears the static ImageViewerLauncher.sRunning flag after a 500 ms pause that blocks whichever
 * thread runs it. An interrupt only ends the pause early.
 */
package com.eltarix.widgets.uucloud.common;

import com.eltarix.widgets.uucloud.util.Logger2;

class RunningResetTask implements Runnable {
	final LauncherHandler outer;
	
	

	RunningResetTask(LauncherHandler outer) {
		this.outer = outer;
	}



	@Override
	public void run() {
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
		}
		
		ImageViewerLauncher.sRunning = false;
		Logger2.debug("s_bRunning = " + ImageViewerLauncher.sRunning);
	}
}
