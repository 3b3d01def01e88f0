/*
 * Creates an object from a fully qualified class name through its no-argument constructor,
 * reporting every failure as a plain Exception.
 */
package com.wellevik.lib.net;

import java.util.HashMap;

/**
 * 
 * This class is used for instantiating a class.
 *
 */
public final class ClassInstantiator  {

	/**
	 * Maps each of the eight primitive type names, for example "int", to its Class object.
	 */
	private static HashMap primitiveTypes = new HashMap(8);

	static {

		primitiveTypes.put(Boolean.TYPE.toString(), Boolean.TYPE);
		primitiveTypes.put(Character.TYPE.toString(), Character.TYPE);
		primitiveTypes.put(Byte.TYPE.toString(), Byte.TYPE);
		primitiveTypes.put(Short.TYPE.toString(), Short.TYPE);
		primitiveTypes.put(Integer.TYPE.toString(), Integer.TYPE);
		primitiveTypes.put(Long.TYPE.toString(), Long.TYPE);
		primitiveTypes.put(Float.TYPE.toString(), Float.TYPE);
		primitiveTypes.put(Double.TYPE.toString(), Double.TYPE);

	}

	public static Object createInstance(String className) throws Exception {
		Class classZ = null;

		if (className == null) {

			throw new Exception("Class Name is Null ");
		}

		try {

			classZ = Class.forName(className);

			ClassLoader classloader = classZ.getClassLoader();

			// Bootstrap classes report a null class loader and are instantiated directly; any
			// other class is loaded again through its own loader first.
			if (classloader != null) {
				return (Object) classloader.loadClass(className).newInstance();

			}
			return (Object)classZ.newInstance();
		} catch (Exception e) {
			
			// Any failure, such as a missing class or no usable constructor, becomes a new
			// Exception keeping the cause's text but not its stack trace.
			throw new Exception("Instantiation failed for class " + className
					+ ":" + e.toString());
		}

	}

}
