package com.eltarix.widgets.uucloud.reserved;

import com.eltarix.widgets.uucloud.office.R;

/** Styleable attribute set read by common/switchbutton/SwitchButton (indices: see values/common.xml). */
public final class SwitchButtonAttrs {
	/**
	 * Same array as R.styleable.switchbtn, so attribute indices follow the order declared there.
	 */
	public static final int[] switchbtn = R.styleable.switchbtn;
}
