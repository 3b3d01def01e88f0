/*
 * Builds a text dump of an object's public, non-final fields in the form "{name:value, ...}".
 * Primitives, their boxes, String and enums print directly. An ArrayList prints as "[...]" with
 * each element dumped again by this method, and any other field type is dumped recursively. Output
 * is produced only when CloudPaths.offlineMode is true, and null is returned otherwise.
 */
package com.eltarix.widgets.uucloud.util;

import com.eltarix.widgets.uucloud.config.CloudPaths;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;

public class ObjectDumper {
	
	/*
	 * 객체의 public 필드를 문자열로 덤프한다.
	 * 절대 로그로 남기지 않기를 권함. 패스워드와 사용자 정보가 문자열로 남을 수 있음.
	 */
    public static String dumpObject(Object reqQueue) {
    	
    	String dumpStr = null;
    	
    	if(!CloudPaths.offlineMode) {
    		return dumpStr;
    	}
    	
    	if(reqQueue == null) {
    		return dumpStr;
    	}
    	
    	// getFields returns only public fields, inherited ones included.
    	Field[] commands = reqQueue.getClass().getFields();
    	
    	// A class with no public fields gives null, which a parent dump prints as "null".
    	if(commands.length > 0) {

    		try {
    			StringBuilder commandline = new StringBuilder();
    			commandline.append("{");

    			for(Field f : commands) {  

					// Final fields are skipped, which leaves out public constants.
					if(Modifier.isFinal(f.getModifiers())) {
						continue;
					}
					
    				if(f.getType() == Integer.class || f.getType() == int.class || f.getType() == Long.class 
    		    			|| f.getType() == long.class || f.getType() == Float.class || f.getType() == float.class
    		    			|| f.getType() == String.class || f.getType() == Boolean.class || f.getType() == boolean.class
    		    			|| f.getType().isEnum()) {
    					commandline.append(f.getName() + ":" + f.get(reqQueue));
    				} else {	
    					
    					if(f.getType() == ArrayList.class) {
    						commandline.append(f.getName() + ":[");
    						ArrayList al = (ArrayList)f.get(reqQueue);
    						if(al != null && al.size() > 0) {
    							for( Object o : al)  {
    								commandline.append(dumpObject(o) + ", ");
    							}
    							// This cuts the trailing ", " after the last element, so [a, b, ]
    							// becomes [a, b].
    							commandline.delete(commandline.lastIndexOf(","), commandline.length());
    						}
    						commandline.append("]");
    					} else {
    						commandline.append(f.getName() + ":" + dumpObject(f.get(reqQueue)));
    					}
    				}

    				commandline.append(", ");
    		    }
    			// This strips the separator after the last field. When every field was skipped it
    			// finds no comma and the result is "{}".
    			if(commandline.lastIndexOf(",") >= 0) {
    				commandline.delete(commandline.lastIndexOf(","), commandline.length());
    			}
    			commandline.append("}");
    			dumpStr = commandline.toString();
			} catch (Exception e) {
				// After an exception the method returns null, not a partial dump.
				Logger2.error(e);			
			}
    	}
    	
    	return dumpStr;
    }
}
