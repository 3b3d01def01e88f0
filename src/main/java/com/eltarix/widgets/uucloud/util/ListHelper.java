package com.eltarix.widgets.uucloud.util;

import java.util.ArrayList;
import java.util.List;

public class ListHelper {

	/** A new, empty, growable list. */
	public static <T> List<T> createList() {
		return new ArrayList<T>();
	}
}
