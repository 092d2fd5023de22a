/*
 * Supplies fixed sample data for list screens: five article entities and eight image entries, each
 * list built anew on every call. Nothing is cached or shared between calls, so a caller can change
 * a returned list without affecting later calls.
 */
package com.lordanix.xhxw.ui.adapter;

import com.lordanix.xhxw.entity.EntityItem;
import com.lordanix.xhxw.entity.Image;

import java.util.ArrayList;
import java.util.List;

public class ListAdapter {

	/**
	 * Ids run from 0 to 4 in list order, so each item's id equals its index in the returned list.
	 * Only the id, name and description are set on each item; no creation time or image URL is
	 * assigned here.
	 */
	public List<EntityItem> getEntityList() {
		List<EntityItem> list = new ArrayList<EntityItem>();
		EntityItem entityItem = new EntityItem();
		entityItem.setEntityItemId(0L);
		entityItem.setEntityName("教皇首次与上帝玩twitter");
		entityItem.setEntityDesc("教皇在ipad上查看梵蒂冈的新网站。他可以与上帝互发微博“私信”？");
		list.add(entityItem);

		EntityItem entityItem2 = new EntityItem();
		entityItem2.setEntityItemId(1L);
		entityItem2.setEntityName("默多克遇袭 邓文迪护夫");
		entityItem2.setEntityDesc("电视慢镜头显示，邓文迪用一个类似排球扣杀的动作阻挡了袭击者。");
		list.add(entityItem2);

		EntityItem entityItem3 = new EntityItem();
		entityItem3.setEntityItemId(2L);
		entityItem3.setEntityName("姚明正式宣布退役");
		entityItem3.setEntityDesc("7月20日，姚明举行发布会宣布正式退役。发布会吸引了中外300多名...");
		list.add(entityItem3);

		EntityItem entityItem4 = new EntityItem();
		entityItem4.setEntityItemId(3L);
		entityItem4.setEntityName("建党90年:反腐决心从未改变");
		entityItem4.setEntityDesc("一部中共党史，既是一部波澜壮阔的革命、建设和改革史，也是一部反腐倡廉史");
		list.add(entityItem4);

		EntityItem entityItem5 = new EntityItem();
		entityItem5.setEntityItemId(4L);
		entityItem5.setEntityName("菲美海上军演 均否认系挑衅");
		entityItem5.setEntityDesc("6月28日，美国海军舰艇抵达菲律宾西南部岛屿省份巴拉望，为美菲联合海上军演做准备");
		list.add(entityItem5);
		return list;
	}

	/**
	 * Only the title is set on each of the eight entries; no image id is assigned, so anything
	 * reading the id gets the Image object's unset value.
	 */
	public List<Image> getImageList() {
		List<Image> list = new ArrayList<Image>();
		Image image = new Image();
		image.setImageTitle("18冬奥会举办权韩国赢了!");
		list.add(image);

		Image image2 = new Image();
		image2.setImageTitle("膝上风情 短裙天天换");
		list.add(image2);

		Image image3 = new Image();
		image3.setImageTitle("摩纳哥亲王盛大婚礼");
		list.add(image3);

		Image image4 = new Image();
		image4.setImageTitle("迎建党90周年!");
		list.add(image4);

		Image image5 = new Image();
		image5.setImageTitle("少女时代美腿登日杂");
		list.add(image5);

		Image image6 = new Image();
		image6.setImageTitle("京沪高铁30日15时开通!");
		list.add(image6);

		Image image7 = new Image();
		image7.setImageTitle("姚明正式宣布退役");
		list.add(image7);

		Image image8 = new Image();
		image8.setImageTitle("4款方便面被曝含塑化剂");
		list.add(image8);

		return list;
	}
}
