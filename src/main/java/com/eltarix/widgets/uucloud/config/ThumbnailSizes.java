/*
 * Picks a thumbnail size from one of three ascending size tables, chosen by sizeType.
 */
package com.eltarix.widgets.uucloud.config;

public class ThumbnailSizes
{
	private static final int[] sizesType1 = new int[] {90, 172, 330, 1136};
	private static final int[] sizesType2 = new int[] {90, 172, 500};
	private static final int[] sizesType3 = new int[] {90, 172, 720};

	// 요청 크기 이상인 첫 크기를 반환하고, 없으면 가장 큰 크기를 반환한다.
	public static int getFittingSize(int sizeType, int size)
	{
		int[] sizes;

		switch (sizeType)
		{
		case 1 :
			sizes = sizesType1;
			break;
		case 2 :
			sizes = sizesType2;
			break;
		case 3 :
			sizes = sizesType3;
			break;
		default :
			return 0;
		}

		int fittingSize = 0;
		// For type 1 and size 200 the loop stops at 330, while size 2000 runs to the end and
		// returns 1136; an unknown type has already returned 0.
		for (int candidate : sizes)
		{
			fittingSize = candidate;
			if (fittingSize >= size)
				break;
		}

		return fittingSize;
	}
}
