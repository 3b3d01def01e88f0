/*
 * When the animation ends, sets the volume layer to GONE and clears volumeOpen, so the flag turns
 * false only after the layer has left the layout.
 */
package com.eltarix.widgets.uucloud.activity.video;

import android.view.View;
import android.view.animation.Animation;

class HideAnimationListener implements Animation.AnimationListener {
	final VideoPlayerActivity activity;

	HideAnimationListener(VideoPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		this.activity.volumeLayer.setVisibility(View.GONE);
		this.activity.volumeOpen = false;
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
