package com.lordanix.xhxw.ui.ui.main.cms.radiobroadcast;

/**电台播控,切换电台后调用
 *
 */
public interface InterfaceRadioPlayControl {
    /**
     * 切换到下一首播放
     */
    void setNextPlay();

    /**
     * 切换至上一首播放
     *
     */
    void setLastPlay();

    /**
     * 电台切换至播放状态
     */
    void onRadioResume();

    /**
     * 电台切换至暂停状态
     */
    void onRadioPause();


    /**判断是否是播放当前列表
     */
    public boolean isPlaying();

    /**第一次加载打开电台数据
     *
     */
    public void firstLoadData();



}
