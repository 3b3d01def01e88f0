/*
 * Abstract transaction base whose toString gives the class name with a fixed serviceId of -1.
 */
package com.wellevik.lib.nsrm;

/**
 * API 트랜잭션 객체의 부모 클래스.
 */
public abstract class BaseTransaction extends BaseObject {
	
	public BaseTransaction() {}

	@Override
	public String toString() {
		return this.getClass().getName() + ": serviceId=" + -1;
	}

	@SuppressWarnings("unused")
	private UnusedMarker unusedMarker = new UnusedMarker();
}
