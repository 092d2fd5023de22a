/*
 * Plain data holder for one radio programme: private fields read and written through getters and
 * setters, with no logic or checks, so each text field stays null and both flags stay false until
 * a setter or a deserializer fills them.
 */
package com.lordanix.xhxw.ui.ui.main.cms.radiostation;

/**
 * 电台节目: one programme as the server sends it (keys as StationTypeData's, capitalised), or one
 * local recording in DataUtils' store. release and read are this app's own marks.
 */
public class DataRadioBroadcaseNew {

    private String DocID;
    private String Title;
    private String Name;
    private String NodeId;
    /**
     * Kept as the exact text it was set with; nothing here parses or formats the time.
     */
    private String PubTime;
    private String Author;
    /** 音频地址 */
    private String M4v;
    private String PicLinks;
    private String LinkUrl;
    private String Abstract;
    /** 已发布 (local recordings) */
    private boolean release;
    /** 已收听 */
    private boolean read;

    public String getDocID() {
        return DocID;
    }

    public void setDocID(String docID) {
        DocID = docID;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getNodeId() {
        return NodeId;
    }

    public void setNodeId(String nodeId) {
        NodeId = nodeId;
    }

    public String getPubTime() {
        return PubTime;
    }

    public void setPubTime(String pubTime) {
        PubTime = pubTime;
    }

    public String getAuthor() {
        return Author;
    }

    /**
     * Returned as stored, with no check that the audio address is present or usable.
     */
    public String getM4v() {
        return M4v;
    }

    public void setM4v(String m4v) {
        M4v = m4v;
    }

    public String getPicLinks() {
        return PicLinks;
    }

    public String getLinkUrl() {
        return LinkUrl;
    }

    public String getAbstract() {
        return Abstract;
    }

    /**
     * Starts false, so an item counts as unreleased until setRelease(true) is called.
     */
    public boolean isRelease() {
        return release;
    }

    public void setRelease(boolean release) {
        this.release = release;
    }

    /**
     * The listened mark is written only through this setter within the class and starts false.
     */
    public void setRead(boolean read) {
        this.read = read;
    }
}
