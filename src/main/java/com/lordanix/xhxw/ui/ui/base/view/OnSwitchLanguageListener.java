/*
 * Callback with no arguments that requests a language switch.
 */
package com.lordanix.xhxw.ui.ui.base.view;

public interface OnSwitchLanguageListener {
	void switchLanguage();
}
