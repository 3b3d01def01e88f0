package com.wellevik.lib;

public final class R {
	/**
	 * String IDs must match generated values; the request_permission entries are not listed in numeric
	 * order.
	 */
	public static final class string {
		public final static int service_name = 0x7f060002;		
		public final static int label_push = 0x7f060003;
		public final static int label_push_description = 0x7f060004;
		public final static int label_push_notification = 0x7f060005;
		public final static int label_push_notification_description = 0x7f060006;
		public final static int label_push_register = 0x7f060007;
		public final static int label_push_register_description = 0x7f060008;
		public final static int button_ok = 0x7f060009;
		public final static int notice_title = 0x7f06000a;
		public final static int request_permission_3rd_call = 0x7f06000d;
		public final static int request_permission_title = 0x7f06000b;
		public final static int request_permission_call = 0x7f06000c;
		public final static int request_permission_btn = 0x7f06000e; 
	}

	/**
	 * View IDs must match the layouts' generated values; note notice_logo_blank and notice_title are
	 * not in numeric order.
	 */
	public static final class id {
		public final static int request_title = 0x7f0802c1;
		public final static int request_body = 0x7f0802c2;
		public final static int request_btn = 0x7f0802c3;
	
		public final static int notice_logo = 0x7f0802c4;
		public final static int notice_logo_blank = 0x7f0802c6;
		public final static int notice_title = 0x7f0802c5;
		public final static int notice_content = 0x7f0802c7;
	
		public final static int ok_button = 0x7f0802c8;
	}

	/**
	 * Layout IDs must match the host app's generated values.
	 */
	public static final class layout {
		public final static int kpns_granted_permission_ui  = 0x7f030098;		
		public final static int kpns_r200_notification_bar = 0x7f030099;
		public final static int kpns_r200_popup_activity = 0x7f03009a;
	}

	/**
	 * Resource IDs must match the host app's generated values for these names.
	 */
	public static final class drawable {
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
}
