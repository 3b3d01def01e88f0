package com.wellevik.lib;

/**
 * Layout IDs must match the host app's generated values.
 */
public final class R$layout {
	public final static int kpns_granted_permission_ui  = 0x7f030098;		
	public final static int kpns_r200_notification_bar = 0x7f030099;
	public final static int kpns_r200_popup_activity = 0x7f03009a;
}
