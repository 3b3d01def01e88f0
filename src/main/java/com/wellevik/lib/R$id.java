package com.wellevik.lib;

/**
 * View IDs must match the layouts' generated values; note notice_logo_blank and notice_title are
 * not in numeric order.
 */
public final class R$id {
	public final static int request_title = 0x7f0802c1;
	public final static int request_body = 0x7f0802c2;
	public final static int request_btn = 0x7f0802c3;
	
	public final static int notice_logo = 0x7f0802c4;
	public final static int notice_logo_blank = 0x7f0802c6;
	public final static int notice_title = 0x7f0802c5;
	public final static int notice_content = 0x7f0802c7;
	
	public final static int ok_button = 0x7f0802c8;
}
