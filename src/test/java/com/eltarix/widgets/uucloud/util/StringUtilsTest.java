package com.eltarix.widgets.uucloud.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class StringUtilsTest {

	/** The databases store text columns encoded and look rows up by the encoded value. */
	@Test
	public void columnTextSurvivesEncodeAndDecode() {
		String path = "/sdcard/사진/it's 50% \"done\".jpg";
		String stored = StringUtils.encode(path);
		assertNotEquals(path, stored);
		// Encoding is repeatable, which lookups by encoded value need, and null passes through as
		// null.
		assertEquals(stored, StringUtils.encode(path));
		assertEquals(path, StringUtils.decode(stored));
		assertNull(StringUtils.decode(StringUtils.encode(null)));
	}
}
