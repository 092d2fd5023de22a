/*
 * Holds string constants used as statistics keys and event names. Nothing is computed and there
 * are no methods. The key_ constants name fields of an event record, on and off are flag values,
 * and the rest are event identifiers. All are compile-time constants, so callers inline them and
 * must be rebuilt after a value changes.
 */
package com.lordanix.xhxw.ui;

public class StatisticalKey {
	/**
	 * Field keys drop the key_ prefix in their values, so the string is "newsid" rather than
	 * "key_newsid".
	 */
	public static final String key_newsid = "newsid";
	public static final String key_channelid = "channelid";
	public static final String key_type = "type";
	public static final String key_title = "title";
	public static final String key_keywords = "keywords";
	public static final String key_plat = "plat";

	/**
	 * Plain strings compare by content, so match them with equals rather than ==.
	 */
	public static final String on = "on";
	public static final String off = "off";

	// slide
	public static final String channel_slide = "channel_slide";

	// click
	public static final String channel_onclick = "channel_onclick";

	// add
	public static final String channel_add = "channel_add";
	// del
	public static final String channel_del = "channel_del";
	// edit
	public static final String channel_edit = "channel_edit";
	// sort
	public static final String channel_sort = "channel_sort";
	// update
	public static final String channel_update = "channel_update";

	// pull down
	public static final String pulldown = "pulldown";

	// load more
	public static final String loadmore = "loadmore";

	// search_channel
	public static final String search_channel = "search_channel";

	// search_news
	public static final String search_news = "search_news";

	// share_news
	public static final String share_news = "share_news";

	// share_app
	public static final String share_app = "share_app";

	// detail_comment
	public static final String detail_comment = "detail_comment";

	/**
	 * Every event value repeats its identifier exactly, so renaming a constant keeps the recorded
	 * string, while editing the string starts a new event series.
	 */
	public static final String detail_pic_slide = "detail_pic_slide";

	public static final String detail_share = "detail_share";

	public static final String detail_favorit = "detail_favorit";

	// publish_comment
	public static final String publish_comment = "publish_comment";

	// news_details
	public static final String news_details = "news_details";

	/**
	 * The _zp variants of push_open and push_detail carry separate strings, so their counts stay
	 * apart from the plain ones.
	 */
	public static final String push_open = "push_open";
	
	public static final String push_open_zp = "push_open_zp";
	public static final String push_detail_zp = "push_detail_zp";
	
	public static final String push_detail = "push_detail";
	public static final String push_receive = "push_receive";

	public static final String menu_search = "menu_search";
	// menu
	public static final String menu = "menu";

	public static final String menu_head = "menu_head";
	/**
	 * The xwad_ prefix sets the advertising clicks apart from the menu_ events, so they can be
	 * selected by string start.
	 */
	public static final String xwad_slide = "xwad_slide";// 文章轮播广告点击量
	public static final String xwad_startview_top = "xwad_startview_top"; //开机首页top图
	public static final String xwad_startview_bottom = "xwad_startview_bottom"; //下图label图片
	public static final String xwad_detail_banner = "xwad_detail_banner";//文章详页底部图片点击量
	public static final String xwad_flag = "xwad_flag";//文章列表打广告小标签点击量
	public static final String xwad_banner = "xwad_banner";//文章列表打广告图片点击量
	public static final String menu_login ="menu_login";
	public static final String menu_register ="menu_register";
	public static final String menu_comment = "menu_comment"; 
	public static final String menu_favorit = "menu_favorit"; 
	public static final String menu_daynight = "menu_daynight";
	public static final String menu_textmode = "menu_textmode";
	public static final String menu_offline = "menu_offline"; 
	public static final String menu_setting = "menu_setting";
	public static final String menu_feedback = "menu_feedback";
	public static final String menu_message = "menu_message";
	public static final String menu_sysmsg = "menu_sysmsg";
	public static final String menu_languagemode = "menu_languagemode";
	
	// menu set
	public static final String menu_set_head = "menu_set_head";
	/**
	 * Names such as daynight, textmode and feedback appear under both menu_ and menu_set_, and the
	 * differing prefix records them as distinct events.
	 */
	public static final String menu_set_daynight = "menu_set_daynight";
	public static final String menu_set_textmode = "menu_set_textmode";
	public static final String menu_set_push = "menu_set_push";
	public static final String menu_set_clear = "menu_set_clear";
	public static final String menu_set_feedback = "menu_set_feedback";
	public static final String menu_set_update = "menu_set_update";
	public static final String menu_set_about = "menu_set_about";
	/**
	 * New event names must stay unique, since two constants sharing one string would merge their
	 * counts.
	 */
	public static final String menu_set_recommend = "menu_set_recommend";
}
