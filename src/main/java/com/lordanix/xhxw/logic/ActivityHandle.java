/*
 * Callback contract through which tasks hand their results back to the object passed as "context".
 */
package com.lordanix.xhxw.logic;

public interface ActivityHandle {
	
	public void refresh(Object... param);
	
	public void init();
	
}
