/*
 * Holds string constants only, with no methods or state; every value except three is a fixed
 * package-style prefix followed by the constant's own name. Blank lines group them as follows:
 * display and text settings, system and user channel sync with done and failure variants, message
 * reloads, contact download and upload with start, end and error variants, and channel sync
 * handling. They are static final String literals, so they are compile-time constants. Classes
 * that use them get the value copied in when compiled and must be rebuilt after a value changes.
 */
package com.lordanix.xhxw.ui.util;

public class Actions
{

    public static final String ACTION_DISPLAY_MODEL_CHANGE = "com.xuanwen.mobile.news.ACTION_DISPLAY_MODEL_CHANGE";
    public static final String ACTION_COMMUNITY_COMMENTARY = "com.xuanwen.mobile.news.ACTION_COMMUNITY_COMMENTARY";
    public static final String ACTION_STOP_TOUR_AUDIO = "com.xuanwen.mobile.news.ACTION_STOP_TOUR_AUDIO";
    public static final String ACTION_NEWSLIST_TEXTSIZE_CHANGE = "com.xuanwen.mobile.news.ACTION_NEWSLIST_TEXTSIZE_CHANGE";
    /**
     * These four values share one stem and differ only by suffix. A new variant needs its own
     * suffix so that its string stays distinct from the rest.
     */
    public static final String ACTION_SYNC_SYSTEM_CHANNE = "com.xuanwen.mobile.news.ACTION_SYNC_SYSTEM_CHANNE";
    public static final String ACTION_SYNC_SYSTEM_CHANNE_DONE = "com.xuanwen.mobile.news.ACTION_SYNC_SYSTEM_CHANNE_DONE";
    public static final String ACTION_SYNC_SYSTEM_CHANNE_FAILURE = "com.xuanwen.mobile.news.ACTION_SYNC_SYSTEM_CHANNE_FAILURE";
    public static final String ACTION_SYNC_SYSTEM_CHANNE_MUST = "com.xuanwen.mobile.news.ACTION_SYNC_SYSTEM_CHANNE_MUST";
    public static final String ACTION_ALL_CHANNEL_RELOAD = "com.xuanwen.mobile.news.ACTION_ALL_CHANNEL_RELOAD";
    public static final String ACTION_SYNC_USER_CHANNE_FAILURE = "com.xuanwen.mobile.news.ACTION_SYNC_USER_CHANNE_FAILURE";
    public static final String ACTION_SYNC_USER_CHANNE_DONE = "com.xuanwen.mobile.news.ACTION_SYNC_USER_CHANNE_DONE";
    public static final String ACTION_CHANNEL_RELOAD_CHECK_TIME = "com.xuanwen.mobile.news.ACTION_CHANNEL_RELOAD_CHECK_TIME";
    /**
     * This and the next two values carry no prefix. This one also drops the leading ACTION_SYNC_
     * of its name, so anything matching on it must use the value shown here, not the constant's
     * name.
     */
    public static final String ACTION_SYNC_CHANNEL_REPLACE_CITY = "CHANNEL_REPLACE_CITY";
    public static final String ACTION_SYNC_CHANNEL_SUBSCRIBE_CITY = "ACTION_SYNC_CHANNEL_SUBSCRIBE_CITY";
    public static final String ACTION_SYNC_CHANNEL_SWITCH_LANGUAGE = "ACTION_SYNC_CHANNEL_SWITCH_LANGUAGE";

    public static final String ACTION_MSG_NEW_UPDATE = "com.xuanwen.mobile.news.ACTION_MSG_NEW_UPDATE";
    public static final String ACTION_HOME_MSG_NEW_RELOAD = "com.xuanwen.mobile.news.ACTION_HOME_MSG_NEW_RELOAD";
    public static final String ACTION_SMESSAGE_RELOAD = "com.xuanwen.mobile.news.ACTION_SMESSAGE_RELOAD";
    public static final String ACTION_SMESSAGE_CHAT_RELOAD = "com.xuanwen.mobile.news.ACTION_SMESSAGE_CHAT_RELOAD";

    public static final String ACTION_NEW_FRIEND_RELOAD = "com.xuanwen.mobile.news.ACTION_NEW_FRIEND_RELOAD";

    /**
     * Contact download and upload each have separate start, end and error values, giving one
     * identifier per stage of the same job.
     */
    public static final String ACTION_START_DOWNLOAD_CONTACTS = "com.xuanwen.mobile.news.ACTION_START_DOWNLOAD_CONTACTS";
    public static final String ACTION_START_DOWNLOAD_CONTACTS_ERROR = "com.xuanwen.mobile.news.ACTION_START_DOWNLOAD_CONTACTS_ERROR";
    public static final String ACTION_START_DOWNLOAD_CONTACTS_END = "com.xuanwen.mobile.news.ACTION_START_DOWNLOAD_CONTACTS_END";
    public static final String ACTION_START_DOWNLOAD_CONTACTS_START = "com.xuanwen.mobile.news.ACTION_START_DOWNLOAD_CONTACTS_START";
    public static final String ACTION_ENTERPRISE_CHANNEL_CHANGED = "com.xuanwen.mobile.news.ACTION_ENTERPRISE_CHANNEL_CHANGED";
    public static final String ACTION_UPLOAD_CONTACT_START = "com.xuanwen.mobile.news.ACTION_UPLOAD_CONTACT_START";
    public static final String ACTION_UPLOAD_CONTACT_END = "com.xuanwen.mobile.news.ACTION_UPLOAD_CONTACT_END";
    public static final String ACTION_UPLOAD_CONTACT_ERROR = "com.xuanwen.mobile.news.ACTION_UPLOAD_CONTACT_ERROR";

    public static final String ACTION_START_UPLOAD_CONTACTS = "com.xuanwen.mobile.news.ACTION_START_UPLOAD_CONTACTS";

    public static final String ACTION_ADDRESS_BOOK_NEW = "com.xuanwen.mobile.news.ACTION_ADDRESS_BOOK_NEW";

    public static final String ACTION_MESSAGE_NEW_COUNT_CHANGE = "com.xuanwen.mobile.news.ACTION_MESSAGE_NEW_COUNT_CHANGE";

    /**
     * The channel sync handling values reuse the common prefix. Each suffix must stay unique
     * because the constants differ only by their text.
     */
    public static final String ACTION_SYNC_CHANNEL = "com.xuanwen.mobile.news.ACTION_SYNC_CHANNEL";
    public static final String ACTION_SYNC_CHANNEL_HANDLE = "com.xuanwen.mobile.news.ACTION_SYNC_CHANNEL_HANDLE";
    public static final String ACTION_SYNC_CHANNEL_SUBSCRICE_HANDLE = "com.xuanwen.mobile.news.ACTION_SYNC_CHANNEL_SUBSCRICE_HANDLE";
    public static final String ACTION_CHANNE_RESELECTED = "com.xuanwen.mobile.news.ACTION_CHANNE_RESELECTED";
    public static final String ACTION_SYNC_CHANNEL_REPLACE_HANDLE = "com.xuanwen.mobile.news.ACTION_SYNC_CHANNEL_REPLACE_HANDLE";
    public static final String ACTION_SYNC_CHANNEL_IGNORE_HANDLE = "com.xuanwen.mobile.news.ACTION_SYNC_CHANNEL_IGNORE_HANDLE";
}
