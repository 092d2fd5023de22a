/*
 * Called by AdapterSelectRadioType with the position, document id and title of a checked row.
 */
package com.lordanix.xhxw.ui.ui.main.cms.radiostation;

public interface InterfaceSelectRadioType {
    public void selectRadioType(int positon, String id, String name);
}
