/*
 * Holds app-wide settings as static members: request URLs built from one server host, a table of
 * news categories keyed by string, and external-storage folder paths. Most URL constants end in an
 * open query parameter such as cId= or entityId=, so callers append the id straight onto the
 * string. The cityBean, weather and isExit fields are not final, so they act as shared global
 * state that any component can read or replace.
 */
package com.lordanix.xhxw;

import android.os.Environment;

import com.lordanix.weather.Weather;
import com.lordanix.xhxw.entity.Category;
import com.lordanix.xhxw.entity.CityBean;

import java.util.HashMap;
import java.util.Map;

public class Constants {

	// Http Request
	public static final String SERVER_HOST = "http://m.portal.example";
	/**
	 * The trailing deviceId= means the device id is concatenated directly after this string, with
	 * no separator added here.
	 */
	public static final String HOME_URL = SERVER_HOST + "/webapp/androidClient.jhtml?method=getHomeData&deviceId=";
	/**
	 * Unlike most URLs here it ends after the method name, so any further parameters must be
	 * appended starting with an ampersand.
	 */
	public static final String ENTITY_HOT_LIST_URL = SERVER_HOST + "/webapp/androidClient.jhtml?method=getHotListByPage";

	public static final String ENTITY_LIST_URL = SERVER_HOST + "/webapp/androidClient.jhtml?method=getEntityListByCId&cId=";
	public static final String ENTITY_DETAIL_URL = SERVER_HOST + "/webapp/androidClient.jhtml?method=getEntityItemById&entityId=";
	public static final String IMAGE_LIST_URL = SERVER_HOST + "/webapp/androidClient.jhtml?method=getDownloadFileListByCId&cId=";
	public static final String IMAGE_DETAIL_URL = SERVER_HOST + "/webapp/androidClient.jhtml?method=getDownloadFile&fileId=";
	public static final String PUSH_MESSAGE = SERVER_HOST + "/webapp/androidClient.jhtml?method=pushMessage";
	public static final String COMMENT_URL = SERVER_HOST + "/webapp/androidClient.jhtml?method=addComment";
	public static final String COMMENT_LIST_URL = SERVER_HOST + "/webapp/androidClient.jhtml?method=getComments";
	public static final String BROWSE_RANK_LIST_URL = SERVER_HOST + "/webapp/androidClient.jhtml?method=getRankingListByBrowseCount";
	public static final String COMMENT_RANK_LIST_URL = SERVER_HOST + "/webapp/androidClient.jhtml?method=getRankingListByCommentCount";
	public static final String LIKE_OR_USEFUL_URL = SERVER_HOST + "/webapp/androidClient.jhtml?method=addUserOperate&entityId=";
	public static final String NEW_APK_URL = SERVER_HOST + "/android/bj_xhxw_android.apk";
	/**
	 * Ends in a hyphen, so the caller completes the path by concatenating a further segment onto
	 * it.
	 */
	public static final String TOPIC_URL = SERVER_HOST + "//topic-0-1-0-";
	
	public static final String VOTE_URL = SERVER_HOST + "/webapp/androidClient.jhtml?method=listSurveys";
	public static final String WEIBO_URL = "http://mblog.portal.example/mblog/wap/index.action";
	/**
	 * The plural cIds= parameter takes the category ids the caller appends after it.
	 */
	public static final String OFFLINE_DOWNLOAD = SERVER_HOST + "/webapp/androidClient.jhtml?method=offlineDownload&cIds=";
	
	//获取前一篇或者下一篇
    public static final String PN_URL = SERVER_HOST + "/webapp/androidClient.jhtml?method=getPrevOrNextEntityItemById&entityId=";
	public static final String WEATHERSHAREDFILE = "weather_city";
	public static final String WEATHERSHAREDKEY = "city";
	/**
	 * Null until some caller assigns it, so readers must check for null before use.
	 */
	public static  CityBean cityBean = null;
	
	/**
	 * 得到服务器的版本信息
	 */
	public static final String GET_SERVER_VERSION = "http://m.portal.example/android/version_new.txt";
	/**
	 * Filled once in the static block below when the class loads, and not synchronized, so it is
	 * meant to be read afterwards rather than modified. Keys run category_1 upward, and get on a
	 * key with no entry returns null.
	 */
	public static final Map<String, Category> categoryMap = new HashMap<String, Category>();

	static {
		 categoryMap.put("category_1", new Category(1295L, "时事"));
		 categoryMap.put("category_2", new Category(1297L, "环球"));
		 // Uses the three-argument constructor with false, while most entries use the two-argument
		 // form and the entries from category_18 onward pass true.
		 categoryMap.put("category_3", new Category(1299L, "军情",
		 false));
		 categoryMap.put("category_4", new Category(1301L, "法治"));
		 categoryMap.put("category_5", new Category(1289L, "社会"));
		 categoryMap.put("category_6", new Category(1329L, "体育"));
		 categoryMap.put("category_7", new Category(1350L, "财智"));
		 categoryMap.put("category_8", new Category(1317L, "文娱"));
		 categoryMap.put("category_9", new Category(1356L, "汽车"));
		categoryMap.put("category_10", new Category(13122L, "头条"));
		 categoryMap.put("category_11", new Category(1907L, "热推"));
		categoryMap.put("category_12", new Category(550L, "图片"));
		 categoryMap.put("category_13", new Category(262L, "资讯"));
		 categoryMap.put("category_14", new Category(261L, "舆情"));
		categoryMap.put("category_15", new Category(35794L, "视频"));
		
		
		categoryMap.put("category_17", new Category(1305L, "8090"));
		categoryMap.put("category_18", new Category(286262L, "参考", true));
		categoryMap.put("category_19", new Category(286264L, "专供", true));
		categoryMap.put("category_20", new Category(286266L, "色.影", true));
		categoryMap.put("category_21", new Category(286266L, "vip专区", true));

		// Long.valueOf(1362) boxes the int into a Long, giving the same value as the literal 1362L
		// used above.
		categoryMap.put("category_22", new Category(Long.valueOf(1362), "玩吧"));
		
		categoryMap.put("category_23", new Category(Long.valueOf(155740), "滚动"));
		
		categoryMap.put("category_24", new Category(Long.valueOf(300940), "两会专题"));
		categoryMap.put("category_25", new Category(Long.valueOf(890896), "奥运专题"));
		categoryMap.put("category_26", new Category(Long.valueOf(1331), "奥运"));
	}
	
	public static Weather weather = null;

	public static final Long PUSH_CATEGORY_ID = 13142L;
	/**
	 * Evaluated once at class load from the external storage directory plus a trailing slash, so
	 * every path below starts with it. For example, SD_CACHE_PATH becomes that root followed by
	 * xhxw/cache/.
	 */
	public static final String ROOT_PATH = Environment.getExternalStorageDirectory() + "/";
	public static final String SD_CACHE_PATH = ROOT_PATH + "xhxw/cache/";
	public static final String SD_TEST_PATH = ROOT_PATH + "xhxw/test/";
	public static final String SD_ALBUM_PATH = ROOT_PATH + "xhxw/album/";
	/**
	 * The image and data folders sit inside the cache folder, so anything that removes
	 * SD_CACHE_PATH also removes both.
	 */
	public static final String SD_CACHE_IMAGE_PATH = ROOT_PATH + "xhxw/cache/image/";
	public static final String SD_CACHE_DATA_PATH = ROOT_PATH + "xhxw/cache/data/";
	/**
	 * Stays false until some component sets it.
	 */
	public static boolean isExit = false;// 默认应该没有退出应用
	
}
