/*
 * Abstract root type that BaseTransaction extends, holding one private string list.
 */
package com.wellevik.lib.nsrm;

import java.util.ArrayList;
import java.util.List;

/**
 * 객체의 부모 클래스.
 */
public abstract class BaseObject {
	@SuppressWarnings("unused")
	private List<String> myList = new ArrayList<String>();
}
