/*
 * Downloads remote files into a local cache directory, fetches an image as a drawable, and reads a
 * URL's body as text for an Android app. checkImageExist takes a file name from the image URL and,
 * when that file is not cached, starts a DownImageTask with a new MainHandler. downImage and the
 * two downFile overloads write the body to disk through readStream, returning 0 when the file
 * already exists, 1 after a 200 response, and -1 otherwise. Each network method opens its own
 * connection and disconnects it in finally.
 */
package com.lordanix.xhxw.util;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;

import com.lordanix.xhxw.Constants;
import com.lordanix.xhxw.logic.MainHandler;
import com.lordanix.xhxw.logic.task.DownImageTask;
import com.lordanix.xhxw.logic.task.Task;
import com.lordanix.xhxw.logic.task.TaskType;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class HttpUtils {
	/**
	 * 检查指定路径的图片是否存在
	 * 
	 * @param context
	 * @param position
	 * @param activityName
	 * @param imageUrl
	 */
	public static void checkImageExist(String imageUrl, String activityName, String position, Context context) {
		// A null or empty URL returns silently and starts no task.
		if (null == imageUrl || "".equals(imageUrl)) {
			return;
		}

		String picName = imageUrl.substring(imageUrl.lastIndexOf('/') + 1, imageUrl.length());
		String localImageFullPath = Constants.SD_CACHE_IMAGE_PATH + picName;
		if (!FileUtils.isFileExist(localImageFullPath)) {
			// The task receives its inputs as a map keyed by name and runs once start is called.
			Map<String, Object> paraMap = new HashMap<String, Object>();
			paraMap.put("imgUrl", imageUrl);
			paraMap.put("position", position);
			paraMap.put("activityName", activityName);
			paraMap.put("context", context);
			Task downImageTask = new DownImageTask(TaskType.TASK_GET_IMAGE, new MainHandler(), paraMap);
			downImageTask.start();
		}
	}

	/**
	 * 根据图片的URL下载图片
	 * 
	 * @param urlPath
	 *            下载资源的URL
	 * @return
	 */
	public static int downFile(String saveDirPath, String urlPath) {
		// The name is appended to saveDirPath with no separator, so saveDirPath must end with one.
		String fileName = urlPath.substring(urlPath.lastIndexOf('/') + 1, urlPath.length());
		return downFile(saveDirPath, fileName, urlPath);
	}

	/**
	 * 根据图片的URL下载图片
	 * 
	 * @param saveDirPath
	 *            保存图片的文件夹
	 * @param urlPath
	 *            下载资源的URL
	 * @return
	 */
	public static int downFile(String saveDirPath, String fileName, String urlPath) {
		int result = -1;
		HttpURLConnection con = null;
		// 已存在
		try {
			// An existing file returns 0 before any network access.
			if (FileUtils.isFileExist(saveDirPath + fileName)) {
				return 0;
			}
			// 不存在，就创建此目录
			if (!FileUtils.isFileExist(saveDirPath)) {
				FileUtils.creatSDDir(saveDirPath, "");
			}
			// 构造URL
			URL url = new URL(urlPath);
			// 打开连接
			con = (HttpURLConnection) url.openConnection();

			con.setRequestMethod("GET");
			con.setConnectTimeout(8000);
			// 请求成功
			if (con.getResponseCode() == 200) {
				InputStream is = con.getInputStream();// 获得图片的数据流
				// The whole body is held in memory before it is written in one call.
				byte[] bs = readStream(is);// 读取到字节数组中
				File file = new File(saveDirPath + fileName);
				FileOutputStream fos = new FileOutputStream(file);
				try {
					fos.write(bs);// 图片保存到本地文件中
				} finally {
					fos.close();
				}
				bs = null;
				System.gc();
				result = 1;
			} else
				result = -1;
		} catch (Exception e) {
		} finally {
			if (con != null)
				con.disconnect();
		}
		return result;

	}

	/**
	 * 根据图片的URL下载图片
	 * 
	 * @param urlPath
	 *            下载资源的URL
	 * @return
	 */
	public static int downImage(String urlPath) {
		return downFile(Constants.SD_CACHE_IMAGE_PATH, urlPath);
	}

	/**
	 * 取得网络图片
	 * 
	 * @param url
	 * @return
	 */
	public static BitmapDrawable getImageFromURL(URL url) {
		InputStream is = null;
		BitmapDrawable bd = null;
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) url.openConnection();
			is = conn.getInputStream();
			// On failure the stack trace is printed and null is returned, not thrown.
			bd = new BitmapDrawable(is);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
				}
			}
			if (conn != null)
				conn.disconnect();
		}
		return bd;
	}

	/*
	 * 通过网络获取JSONObject
	 */
	public static String getJson(String serverUrl) throws Exception {
		// 1000 is only the initial capacity.
		StringBuffer buf = new StringBuffer(1000);
		HttpURLConnection conn = null;
		InputStream in = null;
		URL url;
		try {
			url = new URL(serverUrl);
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(8000);// 时间设置为8s
			in = conn.getInputStream();
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			String line;
			// readLine drops line terminators, so lines are joined with no newline between them.
			while ((line = reader.readLine()) != null) {
				buf.append(line);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Unlike getImageFromURL, errors are logged and then rethrown to the caller.
			throw e;
		} finally {
			if (in != null)
				in.close();
			if (conn != null)
				conn.disconnect();
		}

		return buf.toString();
	}

	/**
	 * 从输入流中获取数据
	 * 
	 * @param inStream
	 *            输入流
	 * @return
	 * @throws Exception
	 */
	public static byte[] readStream(InputStream inStream) throws Exception {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		// Reads 1024-byte chunks until read returns -1, then closes the caller's stream, so it
		// cannot be reused afterwards.
		byte[] buffer = new byte[1024];
		int len = 0;
		while ((len = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		outStream.close();
		inStream.close();
		return outStream.toByteArray();
	}
}
