/*
 * Defines the database name and version, the column names and the CREATE TABLE statements for four
 * cache tables: entities, categories, image list entries and image details. DbHelper.onCreate runs
 * the four statements, and the DAOs build their queries from the same column constants. A schema
 * change here reaches an installed database only when DB_VERSION is raised, which makes DbHelper
 * drop and recreate the tables.
 */
package com.lordanix.xhxw.db;

public class DbConstants {
	
	/**
	 * Raising this number makes DbHelper.onUpgrade drop all four tables and recreate them, so
	 * every cached row is lost on upgrade.
	 */
	public final static int DB_VERSION = 3;
	public final static String DB_NAME = "db_xhxw"; // 数据库的名字
	
	// 字段统一缓存
	public final static String ENTITY_TABLE_NAME = "t_entity"; // 缓存的表名
	public final static String ENTITY_ITEM_MARK = "entity_item_mark";
	public final static String ENTITY_CONTENT = "entity_content";
	public final static String ENTITY_CREATETIME = "entity_createtime";
	public final static String ENTITY_ID = "entity_id";
	public final static String ENTITY_CATEGORY_ID = "entity_category_id";
	public final static String ENTITY_TITLE = "entity_title";
	public final static String ENTITY_DESC = "entity_DESC";
	public final static String ENTITY_img = "entity_img";
	public final static String ENTITY_resource = "entity_resource";
	public final static String ENTITY_SYIMAGE = "syImage";
	public final static String ENTITY_ISTOPIC="is_Topic";
	public final static String ENTITY_TEMPDATA="temp_data";
	/**
	 * Each table has its own autoincrement id that the DAOs never read. Entity rows are found by
	 * entity_id together with entity_category_id, and nothing in the schema makes that pair
	 * unique, so uniqueness rests on the isExist check in EntityDao.sync and batchInsert. SQLite
	 * does not enforce the varchar lengths.
	 */
	public final static String ENTITY_TABLE_SQL = "create table "
		+ ENTITY_TABLE_NAME + "(id integer primary key autoincrement,"
		+ ENTITY_ID + " integer,"
		+ ENTITY_TITLE + " varchar(200) ,"
		+ ENTITY_CATEGORY_ID + " integer,"
		+ ENTITY_DESC + " varchar(1000),"
		+ ENTITY_CONTENT + " text ,"
		+ ENTITY_img + " varchar(150),"
		+ ENTITY_resource + " varchar(20),"
		+ ENTITY_SYIMAGE +" varchar(200),"
		+ ENTITY_CREATETIME + " varchar(30),"
		+ ENTITY_ISTOPIC+" integer,"
		+ ENTITY_TEMPDATA+" varchar(1000),"
		+ ENTITY_ITEM_MARK + " integer)";
	
	// 栏目分类缓存表
	public final static String CATEGORY_TABLE_NAME = "t_category"; // 缓存的表名
	public final static String CATEGORY_ID = "category_id";
	public final static String CATEGORY_NAME = "category_name";
	public final static String CATEGORY_CACHE_DATE = "category_cache_date";
	/**
	 * category_name is declared not null, so inserting a Category whose name is null fails, and
	 * SQLiteDatabase.insert reports this by returning -1, which CategoryDao.insert turns into
	 * false.
	 */
	public final static String CATEGORY_TABLE_SQL = "create table " + CATEGORY_TABLE_NAME
		+ "(id integer primary key autoincrement,"
		+ CATEGORY_ID + " integer,"
		+ CATEGORY_NAME + " varchar(50) not null,"
		+ CATEGORY_CACHE_DATE + " varchar(30))";
	
	// 图片缓存表
	public final static String IMAGE_TABLE_NAME = "t_image"; // 缓存的表名
	public final static String IMAGE_ID = "image_id";
	public final static String IMAGE_SMALL_URL = "image_small_url";
	public final static String IMAGE_TITLE = "image_title";
	public final static String IMAGE_CREATETIME = "image_createtime";
	public final static String IMAGE_CATEGORY_ID = "image_category_id";
	public final static String IMAGE_TABLE_SQL = "create table " + IMAGE_TABLE_NAME
		+ "(id integer primary key autoincrement,"
		+ IMAGE_ID + " integer,"
		+ IMAGE_CATEGORY_ID + " integer,"
		+ IMAGE_SMALL_URL + " varchar(200),"
		+ IMAGE_TITLE + " varchar(200),"
		+ IMAGE_CREATETIME + " varchar(30))";
	
	// 图片表
	public final static String IMAGE_DETAIL_TABLE_NAME = "t_image_detail"; // 缓存的表名
	/**
	 * These two names are the same strings as IMAGE_ID and IMAGE_CATEGORY_ID, used here for
	 * columns of the detail table.
	 */
	public final static String IMAGE_DETAIL_IMAGE_ID = "image_id";
	public final static String IMAGE_DETAIL_CATEGORY_ID = "image_category_id";
	public final static String IMAGE_DETAIL_IMAGE_URL = "image_url";
	public final static String IMAGE_DETAIL_IMAGE_DESC = "image_desc";
	public final static String IMAGE_DETAIL_TABLE_SQL = "create table " + IMAGE_DETAIL_TABLE_NAME
		+ "(id integer primary key autoincrement,"
		+ IMAGE_DETAIL_IMAGE_ID + " integer,"
		+IMAGE_DETAIL_CATEGORY_ID + " integer,"
		+ IMAGE_DETAIL_IMAGE_URL + " varchar(200),"
		+ IMAGE_DETAIL_IMAGE_DESC + " varchar(200))";
}
