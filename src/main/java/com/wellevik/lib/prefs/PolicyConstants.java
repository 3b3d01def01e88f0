/*
 * Holds shared policy values: a fixed service code plus two mutable static fields.
 */
package com.wellevik.lib.prefs;

/** 정책 관련 공용 값들 */
public final class PolicyConstants
{
	public static final Short serviceCode = (short) 0x0B7C;

	public static boolean enabled = true;

	public static String lastValue = null;
}
