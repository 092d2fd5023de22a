/*
 * Models the station type list reply filled by Gson: a status, the list of StationTypeListData and
 * an audio item.
 */
package com.lordanix.xhxw.ui.ui.main.cms.radiostation;

import com.lordanix.xhxw.ui.http.net.BaseResponse;
import com.lordanix.xhxw.ui.model.StationTypeListData;

import java.util.List;

/**
 * Description :电台分类列表的返回数据
 * 
 * PackageName : com.lordanix.xhxw.ui.ui.main.cms.radiostation
 */
public class RadioStationTypeListResponse extends BaseResponse
{

    /**
     * In this class status has no getter and is read only by isSuccess.
     */
    private int status;
    private List<StationTypeListData> list;
    private DataRadioBroadcaseNewAudio audio;

    /**
     * Success means status 0; since Gson leaves a missing status at 0, a reply without that key
     * also counts as success.
     */
    @Override
    public boolean isSuccess()
    {
        return status == 0;
    }

    public void setStatus(int status)
    {
        this.status = status;
    }

    public List<StationTypeListData> getList()
    {
        return list;
    }

    public void setList(List<StationTypeListData> list)
    {
        this.list = list;
    }

    public DataRadioBroadcaseNewAudio getAudio()
    {
        return audio;
    }

    public void setAudio(DataRadioBroadcaseNewAudio audio)
    {
        this.audio = audio;
    }

}
