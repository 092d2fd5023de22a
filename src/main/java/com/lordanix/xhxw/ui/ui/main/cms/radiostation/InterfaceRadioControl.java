/*
 * Callbacks that take an item to share, or a position and holder to play.
 */
package com.lordanix.xhxw.ui.ui.main.cms.radiostation;

public interface InterfaceRadioControl {
    public void onItemClickShare(DataRadioBroadcaseNew item);
    public void onItemClickPlay(int position, AdapterRadio.ViewHolderRadio holder);
}
