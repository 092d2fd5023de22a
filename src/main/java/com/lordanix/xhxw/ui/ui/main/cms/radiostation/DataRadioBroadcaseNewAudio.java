/*
 * Holds one DataRadioBroadcaseNew in its data field, reached through a plain getter and setter.
 */
package com.lordanix.xhxw.ui.ui.main.cms.radiostation;

public class DataRadioBroadcaseNewAudio {
    private DataRadioBroadcaseNew data;

    public DataRadioBroadcaseNew getData() {
        return data;
    }

    public void setData(DataRadioBroadcaseNew data) {
        this.data = data;
    }
}
