package com.lordanix.xhxw.ui.http.net;

/**
 *
 *功能:  根据id获取单条企业动态信息
 *
 */
public class CompanyFreshsMoodInfoRequest extends BaseRequest {

    /**
     * Id of the single company update to fetch. It stays null until set.
     */
    private String infoid;//　信息ID

    /**
     * 获取信息ID
     *
     * @return 信息ID
     */
    public String getInfoid() {
        return infoid;
    }

    /**
     * 设置信息ID
     *
     * @param infoid
     */
    public void setInfoid(String infoid) {
        this.infoid = infoid;
    }
}
