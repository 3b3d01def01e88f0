/*
 * Animation listener that calls the activity's hideVolumeBar once the animation ends; its start
 * and repeat callbacks do nothing.
 */
package com.eltarix.widgets.uucloud.activity.video;

import android.view.animation.Animation;

class EndAnimationListener implements Animation.AnimationListener {
	final VideoPlayerActivity activity;

	EndAnimationListener(VideoPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		this.activity.hideVolumeBar();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
