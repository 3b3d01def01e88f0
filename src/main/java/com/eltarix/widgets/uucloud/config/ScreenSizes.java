/*
 * Looks up width and height for a level index 0 to 3 in parallel tables; level 2 gives 800 by 600.
 */
package com.eltarix.widgets.uucloud.config;

public class ScreenSizes
{
	private static final int[] widthTable = new int[] {0, 640, 800, 1024};
	private static final int[] heightTable = new int[] {0, 320, 600, 768};

	static public final int getWidthForLevel(int level)
	{
		// Levels above 3 return 0; a negative level is not checked and throws
		// ArrayIndexOutOfBoundsException.
		if (widthTable.length - 1 < level)
			return 0;

		return widthTable[level];
	}

	static public final int getHeightForLevel(int level)
	{
		if (heightTable.length - 1 < level)
			return 0;

		return heightTable[level];
	}
}
