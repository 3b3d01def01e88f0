/*
 * Loads its native library once, when the class is first loaded, and exposes one native lookup
 * keyed by an int.
 */
package com.kt.SimpleLogin.simplelogin_lib;

class A05 {

	static {
		System.loadLibrary(StringDecoder.decodeAlt(CharTables.nativeLibraryName));
	}

	native String getKey(int key);
}
