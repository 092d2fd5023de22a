/*
 * Prints an object's getter values to standard output under a timestamp header; the weather
 * service uses it to print each fetched Weather.
 */
package com.lordanix.weather;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;

public class BeanPrint {
	public void print(Object src) {
		Method[] srcMethods = src.getClass().getMethods();

		StringBuilder sb = new StringBuilder();
		sb.append("DATE[" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + "]\n");

		for ( int i = 0; i < srcMethods.length; i++ ) {
			String methodName = srcMethods[i].getName();
			// Each public getter other than getClass is invoked with no arguments. One that throws
			// is skipped, but its name prefix has already been appended.
			if ( methodName.startsWith("get") && !methodName.equals("getClass") ) {
				try {
					sb.append("\t" + methodName.substring("get".length()) + ": ");
					sb.append(srcMethods[i].invoke(src));
					sb.append("\n");
				} catch ( Exception e ) {
				}
			}
		}
		sb.append("\n");
		System.out.print(sb.toString());
	}
}
