package com.wellevik.lib;

/**
 * String IDs must match generated values; the request_permission entries are not listed in numeric
 * order.
 */
public final class R$string {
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
