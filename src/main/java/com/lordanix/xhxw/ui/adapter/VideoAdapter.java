/*
 * Feeds cover tiles to a CoverFlow: one fixed-size tile per EntityItem plus a last "more" tile. A
 * cover is decoded from the SD-card cache file named after the last path segment of the item's
 * image url. Covers are kept by position in dataCache, which releaseBitmap and releaseBitmapAll
 * hand to BitmapDecoder to free around the visible range or entirely.
 */
package com.lordanix.xhxw.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.lordanix.xhxw.Constants;
import com.lordanix.xhxw.entity.EntityItem;
import com.lordanix.xhxw.ui.CoverFlow;
import com.lordanix.xhxw.ui.R;
import com.lordanix.xhxw.util.BitmapDecoder;
import com.lordanix.xhxw.util.FileUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 视频封面流适配器：每个视频一张封面（HttpUtils.checkImageExist 下载到 SD 卡缓存的 entityImgUrl
 * 图片，尚未下载时为默认图），末尾一张"更多"图块，其 id 为 -1。
 */
public class VideoAdapter extends BaseAdapter {
	/** 封面宽高（dp） */
	private static final int TILE_WIDTH = 200;
	private static final int TILE_HEIGHT = 150;
	/** 可见封面两侧各保留几张位图 */
	private static final int CACHE = 2;

	private Context context;
	private List<EntityItem> list;
	private BitmapDecoder bitmapDecoder;
	/** 已解码的封面，按位置 */
	private Map<Integer, Bitmap> dataCache = new HashMap<Integer, Bitmap>();

	public VideoAdapter(Context context, List<EntityItem> list) {
		this.context = context;
		this.list = list;
		this.bitmapDecoder = new BitmapDecoder(context);
	}

	public List<EntityItem> getList() {
		return list;
	}

	/** 视频数加一张"更多"图块 */
	public int getCount() {
		return list.size() + 1;
	}

	/**
	 * Valid only below list.size(); the "more" tile has no item behind it.
	 */
	public EntityItem getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		// Example: three videos give positions 0 to 2 with their own ids, and position 3, the
		// "more" tile, gives -1.
		return position == list.size() ? -1 : list.get(position).getEntityItemId();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A new ImageView is made on every call; convertView is not reused.
		ImageView imageView = new ImageView(context);
		float density = context.getResources().getDisplayMetrics().density;
		// At density 2 a tile is 400 by 300 px, and covers are decoded at the same size.
		imageView.setLayoutParams(new Gallery.LayoutParams((int) (TILE_WIDTH * density),
				(int) (TILE_HEIGHT * density)));
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		if (position == list.size()) {
			imageView.setImageResource(R.drawable.video_more);
			return imageView;
		}
		Bitmap bitmap = getCover(position);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else {
			imageView.setImageResource(R.drawable.default_pic);
		}
		return imageView;
	}

	/** 该位置的封面，未下载或无法解码时为 null */
	private Bitmap getCover(int position) {
		Bitmap bitmap = dataCache.get(position);
		// A cached bitmap that has been recycled is decoded again rather than returned.
		if (bitmap != null && !bitmap.isRecycled()) {
			return bitmap;
		}
		String imgUrl = list.get(position).getEntityImgUrl();
		if (imgUrl == null || "".equals(imgUrl)) {
			return null;
		}
		// Example: a url ending in /img/cover.jpg maps to SD_CACHE_IMAGE_PATH plus cover.jpg; a
		// url without a slash uses the whole url, since lastIndexOf gives -1.
		String filePath = Constants.SD_CACHE_IMAGE_PATH + imgUrl.substring(imgUrl.lastIndexOf('/') + 1);
		if (!FileUtils.isFileExist(filePath)) {
			return null;
		}
		float density = context.getResources().getDisplayMetrics().density;
		bitmap = bitmapDecoder.getPhotoItem(filePath, (int) (TILE_WIDTH * density), (int) (TILE_HEIGHT * density));
		if (bitmap != null) {
			// Only successful decodes are cached, so a failed decode is tried again on the next
			// getView.
			dataCache.put(position, bitmap);
		}
		return bitmap;
	}

	/** 追加下一页视频 */
	public void addMoreData(List<EntityItem> moreList) {
		list.addAll(moreList);
		// The "more" tile moves to the new end, because getCount follows list.size().
		notifyDataSetChanged();
	}

	/** 释放远离可见范围的封面位图 */
	public void releaseBitmap(CoverFlow coverFlow) {
		bitmapDecoder.releaseBitmap(coverFlow, dataCache, CACHE);
	}

	/** 释放全部封面位图 */
	public void releaseBitmapAll() {
		bitmapDecoder.releaseBitmap(dataCache);
	}
}
