package com.eltarix.widgets.uucloud;

/**
 * View contract for toggling a loading indicator and showing a toast from a string resource.
 */
public interface LoadingToastView {
	void showLoading(boolean state);
	void showToast(int resId);
}
