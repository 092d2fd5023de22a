/*
 * Adds nothing to WelcomActivity and runs that screen unchanged under this class name.
 */
package com.lordanix.xhxw.ui.test;

import com.lordanix.xhxw.ui.ui.welcom.WelcomActivity;

public class WXEntryActivity  extends  WelcomActivity{
}
