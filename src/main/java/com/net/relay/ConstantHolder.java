package com.net.relay;

public class ConstantHolder {

	static final char[] emptyChars = {};
	
}
