/*
 * Loads the detail images of a single image item, given by imageId, either from the local database
 * or from the server. If isRefresh is "1" it always asks the server; otherwise it reads the
 * database and asks the server only when nothing is cached and the device is online. A non-empty
 * server list replaces the stored rows for that image. The list goes out under "imgList" to the
 * context, used as an ActivityHandle, in callBack.
 */
package com.lordanix.xhxw.logic.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lordanix.xhxw.db.ImageDetailDao;
import com.lordanix.xhxw.entity.ImageDetail;
import com.lordanix.xhxw.logic.ActivityHandle;
import com.lordanix.xhxw.util.HttpUtils;
import com.lordanix.xhxw.util.NetUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 获取单个图说详情播放图片的线程
 */
public class ImagePlayerTask extends Task {

	ActivityHandle activityHandle;

	// 数据库

	private ImageDetailDao imageDetailDao;

	// 是否取自缓存
	boolean flag = false;

	// 图说id
	private Long imageId = 0l;

	/**
	 * Null until a loader fills it; both the storing step and the result map read it.
	 */
	private List<ImageDetail> list;

	public ImagePlayerTask(Integer taskId, Handler handler, Map<String, Object> param) {
		super(taskId, handler, param);
	}

	@Override
	public void callBack(Message msg) {
		Task task = (Task) msg.obj;
		if (activityHandle != null) {
			// 回调方法，由Activity实现类去实现
			activityHandle.refresh(msg.what, task.getResult());
		}
	}

	@Override
	public Message doTask() {
		Message message = handler.obtainMessage();

		Map<String, Object> param = (Map<String, Object>) this.getParam();

		imageDetailDao = (ImageDetailDao) param.get("imageDetailDao");
		// Cast to Long, so the caller must put a Long, not an Integer, under "imageId".
		imageId = (Long) param.get("imageId");

		Context context = (Context) param.get("context");
		activityHandle = (ActivityHandle) this.getParam().get("context");

		// Only the exact string "1" forces a server fetch; a missing or different value takes the
		// cache path.
		String isRefresh = (String) this.getParam().get("isRefresh");
		Map<String, Object> resultMap = new HashMap<String, Object>();

		// getDataByNet throws on any request or parse failure; that failure is recorded as "net"
		// and list keeps what the cache gave.
		try {
			if ("1".equals(isRefresh)) {
				getDataByNet();
			} else {
				// 默认从数据库获取
				getDataByCache();
				// Cached rows, when present, are returned as they are, with no age check.
				if (list == null || list.size() < 1) {
					boolean network = NetUtil.checkNet(context);
					if (!network) {
						resultMap.put("error", "notline");
					} else {
						getDataByNet();
					}
				}
			}
		} catch (Exception ex) {
			resultMap.put("error", "net");
		}

		// 没从缓存从取数据,则先清掉以前保存的，然后重新插入
		if (!flag && list != null && list.size() > 0) {
			imageDetailDao.deleteByImageId(imageId);
			for (ImageDetail Imagedetail : list) {
				imageDetailDao.insert(Imagedetail);
			}
		}
		resultMap.put("imgList", list);
		this.setResult(resultMap);
		message.obj = this;
		return message;
	}

	public void getDataByCache() {
		flag = true;
		// 从数据库获取
		list = imageDetailDao.getImageByImageId(imageId);
	}

	public void getDataByNet() throws Exception {
		String data = HttpUtils.getJson("http://mobile-backend.example/webapp/androidClient.jhtml?method=getDownloadFile&fileId="
				+ imageId);// 访问接口
		GsonBuilder gsonBilder = new GsonBuilder();
		Gson gson = gsonBilder.create();

		TypeToken<List<ImageDetail>> typeToken = new TypeToken<List<ImageDetail>>() {
		};
		list = gson.fromJson(data, typeToken.getType());
		// Cleared only after a successful parse, so a failed fetch after a cache read leaves flag
		// true and nothing is rewritten.
		flag = false;

	}

}
