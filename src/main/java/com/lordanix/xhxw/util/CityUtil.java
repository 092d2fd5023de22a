/*
 * Reads text assets and builds a city list for an A to Z index. parseCitys2ListByFile splits each
 * line of the form "province_city_pinyin" into a CityBean, adds one tagged header bean for each
 * initial letter that has cities, and sorts everything by CityBean's natural order. The two
 * parameterless parse methods return new empty containers.
 */
package com.lordanix.xhxw.util;

import android.content.Context;

import com.lordanix.xhxw.entity.CityBean;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.util.EncodingUtils;

public class CityUtil {
	/**
	 * Any exception stops reading, and the lines read so far are returned.
	 */
	public static List<String> getData2ListByFile(Context mCon, String file,
			String charsetName) {
		List<String> list = new ArrayList<String>();
		InputStream in = null;
		try {
			in = mCon.getResources().getAssets().open(file);
			BufferedReader buffer = new BufferedReader(new InputStreamReader(
					in, charsetName));
			while (true) {
				String line = buffer.readLine();
				if (line == null) {
					break;
				}
				list.add(line);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeQuietly(in);
		}
		return list;
	}

	public static String getFromAssets(Context mCon, String file,
			String charsetName) {
		String result = "";
		InputStream in = null;
		try {
			in = mCon.getResources().getAssets().open(file);
			// The whole asset is read into one buffer sized by available(); if opening fails, the
			// result stays "".
			int lenght = in.available();
			byte[] buffer = new byte[lenght];
			in.read(buffer);
			result = EncodingUtils.getString(buffer, charsetName);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeQuietly(in);
		}
		return result;
	}

	public static List<CityBean> parseCitys2ListByFile(Context mCon,
			String file, String charsetName) {
		List<CityBean> list = new ArrayList<CityBean>();
		List<String> dataList = getData2ListByFile(mCon, file, charsetName);
		for (String s : dataList) {
			// Each line needs at least three '_' fields, e.g. "ProvA_CityB_cityb"; a line with
			// fewer throws, and the exception is not caught.
			String[] arr = s.split("_");
			CityBean cityBean = new CityBean();
			cityBean.setProvince(arr[0]);
			cityBean.setCity(arr[1]);
			cityBean.setPinyin(arr[2]);
			cityBean.setTag(false);
			list.add(cityBean);
		}
		Map<String, List<CityBean>> map = new TreeMap<String, List<CityBean>>();
		// Pre-creates empty buckets for 'A' (65) to 'Z', so the lookup below finds a list for each
		// Latin initial.
		for (int i = 0; i < 26; i++) {
			map.put(Character.toString((char) (i + 65)),
					new ArrayList<CityBean>());
		}
		for (CityBean cityBean : list) {
			// A pinyin that is empty or starts with something other than a letter from A to Z
			// finds no bucket, and the add then throws.
			String first = cityBean.getPinyin().substring(0, 1).toUpperCase();
			map.get(first).add(cityBean);
		}
		for (int i = 0; i < 26; i++) {
			String string = Character.toString((char) (i + 65));
			// Letters without cities get no header bean.
			if (map.get(string).size() > 0) {
				CityBean cityBean = new CityBean();
				cityBean.setCity(string);
				cityBean.setPinyin(string.toLowerCase());
				cityBean.setTag(true);
				list.add(cityBean);
			}
		}

		Collections.sort(list);

		return list;
	}

	public static List<Map<String, List<CityBean>>> parseCitys2ListMapByFile() {
		List<Map<String, List<CityBean>>> list = new ArrayList<Map<String, List<CityBean>>>();
		return list;
	}

	public static Map<String, List<CityBean>> parseCitys2MapByFile() {
		Map<String, List<CityBean>> map = new HashMap<String, List<CityBean>>();
		return map;
	}

	/**
	 * Null is ignored, and close failures are printed rather than thrown.
	 */
	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
