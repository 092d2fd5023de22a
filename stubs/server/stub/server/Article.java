// Part of the stand-in server for the app's servers (see StubServer.java), not the real server.
package stub.server;

/**
 * One article, in the JSON shape of the app's EntityItem (Gson uses the field names). Fields that
 * the seed leaves out keep the defaults below; entityItemCategoryId comes from the seed's category.
 */
final class Article {
	long entityItemId;
	long entityItemCategoryId;
	String entityName;
	String entityDesc;
	/** The HTML body. */
	String entityContent;
	/** Relative (to the image host) or absolute. */
	String entityImgUrl;
	/** yyyyMMddHHmmss. */
	String entityCreatetime;
	String entityResource;
	/** Video path, relative or absolute. */
	String syImage;
	/** 1 = a video item. */
	int entityItemMark;
	/** 1 = a topic, whose page url is tempData. */
	int isTopic;
	int isComment = 1;
	int browseCount;
	int commentCount;
	long entityStatus = 1;
	String tempData;
}
