package com.wellevik.lib;

/**
 * Resource IDs must match the host app's generated values for these names.
 */
public final class R$drawable {
	public final static int kpns_default_notice_symbol = 2130837741;		
	public final static int kpns_notification_small_image_blank = 2130837742;
	public final static int kpns_r200_bg_popup_btn     = 2130837743;
	public final static int kpns_r200_bg_popup_contents = 2130837744;
	public final static int kpns_r200_bg_popuptitle    = 2130837745;
	public final static int kpns_r200_popup_btn        = 2130837746;
	public final static int kpns_r200_popup_btp        = 2130837747;
	public final static int kpns_r200_popup_button     = 2130837748;
	public final static int kpns_r200_scroll_bar       = 2130837749;
}
