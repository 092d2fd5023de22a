/*
 * Declares a single callback, deleLocal, that receives a row position.
 */
package com.lordanix.xhxw.ui.ui.main.cms.radiostation;

public interface InterfaceMyRecording {
    public void deleLocal(int position);
}
