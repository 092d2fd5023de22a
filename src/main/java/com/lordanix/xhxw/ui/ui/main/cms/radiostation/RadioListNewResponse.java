/*
 * Holds the programme list reply as Gson fills it: a status, and a list object carrying the items
 * and the page number pgnum. RadioActivity reads getList().getData() and getPgnum() after
 * isSuccess, which is inherited and not overridden here.
 */
package com.lordanix.xhxw.ui.ui.main.cms.radiostation;

import com.lordanix.xhxw.ui.http.net.BaseResponse;

import java.util.List;

/**
 * Description : 电台节目列表的返回数据
 * 
 * PackageName : com.lordanix.xhxw.ui.ui.main.cms.radiostation
 */
public class RadioListNewResponse extends BaseResponse
{
    int status;
    private RadioListNewData list;

    public int getStatus()
    {
        return status;
    }

    public void setStatus(int status)
    {
        this.status = status;
    }

    public RadioListNewData getList()
    {
        return list;
    }

    public void setList(RadioListNewData list)
    {
        this.list = list;
    }

    public static class RadioListNewData
    {
        private List<DataRadioBroadcaseNew> data;

        public List<DataRadioBroadcaseNew> getData()
        {
            return data;
        }

        public void setData(List<DataRadioBroadcaseNew> data)
        {
            this.data = data;
        }

        /**
         * Page number of this reply; RadioActivity stores it in page and asks for page + 1 on
         * load-more.
         */
        private int pgnum;

        public int getPgnum()
        {
            return pgnum;
        }

        public void setPgnum(int pgnum)
        {
            this.pgnum = pgnum;
        }

    }
}
