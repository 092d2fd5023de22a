/*
 * Maps mobile numbers to area, operator and MMSC codes using two tables read over JDBC. Area codes
 * become AreaInfo objects, and number prefixes become SegmentInfo objects that point to them. init
 * starts a background Loader thread and then fills both maps, and the Loader refreshes them once
 * the set interval has passed. Each reload builds a fresh HashMap and then swaps the volatile
 * field, so a lookup sees either the whole old map or the whole new one. Areas must load before
 * segments, because each segment row takes its AreaInfo from the area map at load time.
 */
package com.lordanix.util2;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Map;

public class ISDNSegment {
	/**
	 * Shared by both reloads; each takes a connection here and hands it back through
	 * freeConnection in a finally block.
	 */
	private static DBAccess _dba = new DBAccess();

	// 默认MMSC标识代码
	private String defaultMmscId;

	/**
	 * 记录行政区信息，行政区键值对象为AreaInfo
	 */
	private volatile HashMap areaInfoMap = new HashMap();
	private String defaultAreaCode = "025";
	private String defaultOperatorCode = "ZGYD";

	/**
	 * Non-null once init has run; init uses it to do its work only once.
	 */
	private Loader loader = null;
	/**
	 * Keyed by segment code, a number prefix; reloadSegmentInfo replaces the whole map. Its values
	 * hold the AreaInfo objects that were current at that reload, so a later area reload alone
	 * does not update them.
	 */
	private volatile HashMap segmentInfoMap = new HashMap();

	/**
	 * Created eagerly when the class loads; the Loader thread reloads through this same instance.
	 */
	private static ISDNSegment instance = new ISDNSegment();

	public static ISDNSegment getInstance() {
		return instance;
	}

	private ISDNSegment() {
	}

	/**
	 * 获取指定手机号码的地区代码
	 * 
	 * @param mobitel
	 *            手机号码
	 * @return 该号码子系统所在地的地区代码。没有找到号码对应的地区代码时总是返回系统默认地区代码。
	 */
	public String getAreaCode(String mobitel) {
		// getSegmentInfo(String) never returns null, so this always yields a code, which is the
		// default area code when no prefix matches.
		SegmentInfo segmentInfo = getSegmentInfo(mobitel);
		return segmentInfo.getAreaInfo().getAreaCode();
	}

	/**
	 * 获取指定手机号码的地区代码
	 * 
	 * @param mobitel
	 *            手机号码
	 * @param defaultValue
	 *            指定号码对应的地区代码不存在时返回的默认值
	 * @return 该号码子系统所在地的地区代码。没有找到号码对应的地区代码时返回指定的默认值。
	 */
	public String getAreaCode(String mobitel, String defaultValue) {
		SegmentInfo segmentInfo = getSegmentInfo(mobitel, null);
		return segmentInfo == null ? defaultValue : segmentInfo.getAreaInfo()
				.getAreaCode();
	}

	/**
	 * 获取指定地区代码的地区信息
	 * 
	 * @param areaCode
	 *            地区代码
	 * @return 地区信息对象
	 */
	public AreaInfo getAreaInfo(String areaCode) {
		AreaInfo info = (AreaInfo) areaInfoMap.get(areaCode);
		// An unknown code yields a new AreaInfo that is not stored and uses the code as its name
		// and province too, so "999" gives code, name and province all "999".
		return info != null ? info : new AreaInfo(areaCode, areaCode, areaCode);
	}

	/**
	 * 获取指定地区代码的地区信息
	 * 
	 * @param areaCode
	 *            地区代码
	 * @param defaultValue
	 *            指定地区代码对应的地区信息不存在时返回的默认值
	 * @return 地区信息对象。指定地区代码的地区信息不存在时返回指定的默认值。
	 */
	public AreaInfo getAreaInfo(String areaCode, AreaInfo defaultValue) {
		AreaInfo info = (AreaInfo) areaInfoMap.get(areaCode);
		return info != null ? info : defaultValue;
	}

	/**
	 * 获取地区代码的系统默认值
	 * 
	 * @return 默认地区代码
	 */
	public String getDefaultAreaCode() {
		return defaultAreaCode;
	}

	/**
	 * 获取MMSC标识代码的系统默认值
	 * 
	 * @return MMSC标识代码
	 */
	public String getDefaultMmscId() {
		return defaultMmscId;
	}

	/**
	 * 获取运营商代码的系统默认值
	 * 
	 * @return 默认运营商代码
	 */
	public String getDefaultOperatorCode() {
		return defaultOperatorCode;
	}

	/**
	 * 获取指定手机号码的MMSC标识代码
	 * 
	 * @param mobitel
	 *            手机号码
	 * @return 发送彩信时该号码对应的MMSC标识代码。找不到指定号码对应的MMSC标识代码则返回系统默认值。
	 */
	public String getMmscId(String mobitel) {
		SegmentInfo segmentInfo = getSegmentInfo(mobitel);
		return segmentInfo.getMmscId();
	}

	/**
	 * 获取指定手机号码的MMSC标识代码
	 * 
	 * @param mobitel
	 *            手机号码
	 * @param defaultValue
	 *            未找到号码对应的MMSC标识代码时返回的默认值
	 * @return 发送彩信时该号码对应的MMSC标识代码。找不到指定号码对应的MMSC标识代码则返回指定的默认值。
	 */
	public String getMmscId(String mobitel, String defaultValue) {
		SegmentInfo segmentInfo = getSegmentInfo(mobitel, null);
		return segmentInfo != null ? segmentInfo.getMmscId() : defaultValue;
	}

	/**
	 * 获取指定手机号码的号段信息
	 * 
	 * @param mobitel
	 *            手机号码
	 * @return 号段信息对象。找不到指定号码对应的号段信息则返回一个虚拟的号段信息。虚拟号段信息中的各字段取值为
	 *         <li>segmentCode : 取号码的前7位，号码不满7位时，则是系统提供的号码</li>
	 *         <li>areaInfo : 系统默认地区信息</li>
	 *         <li>operatorCode : 系统默认运营商代码</li>
	 *         <li>mmscId : 系统默认MMSC标识代码</li>
	 */
	public SegmentInfo getSegmentInfo(String mobitel) {
		SegmentInfo info = getSegmentInfo(mobitel, null);
		if (info == null) {
			String segment;
			if (mobitel.length() > 7)
				segment = mobitel.substring(0, 7);
			else
				segment = mobitel;
			info = new SegmentInfo(segment, getAreaInfo(defaultAreaCode),
					defaultMmscId, defaultOperatorCode);
		}
		return info;
	}

	/**
	 * 获取指定手机号码的号段信息
	 * 
	 * @param mobitel
	 *            手机号码
	 * @param defaultValue
	 *            找不到指定号码对应的号段信息时返回的默认值
	 * @return 号段信息对象。找不到指定号码对应的号段信息则返回指定的默认值。
	 */
	public SegmentInfo getSegmentInfo(String mobitel, SegmentInfo defaultValue) {
		String segment = mobitel;
		// Tries an exact match on the whole number first.
		SegmentInfo info = (SegmentInfo) segmentInfoMap.get(segment);
		if (info == null) {
			// 从最长前缀开始逐位缩短匹配号段
			int len = mobitel.length();
			// Tries prefixes from the full length down to one character and returns the longest
			// stored one. For "13912345678" with both "1391234" and "139" stored, the 11- to
			// 8-character prefixes miss and "1391234" is returned. The first pass repeats the
			// full-length lookup, and an empty number skips the loop and gets defaultValue.
			for (; len > 0; len--) {
				segment = mobitel.substring(0, len);
				info = (SegmentInfo) segmentInfoMap.get(segment);
				if (info != null) {
					return info;
				}
			}
			info = defaultValue;
		}
		return info;
	}

	/**
	 * Starts the Loader before the first load. loader stays set even if a load below throws, so a
	 * later init returns at once while the Loader retries. This method and both reloads lock the
	 * instance, so a Loader reload waits until init finishes.
	 */
	public synchronized void init(long loadInterval) throws Exception {
		if (loader != null) {
			return;
		}
		loader = new Loader(loadInterval);
		loader.start();
		// Areas load first because reloadSegmentInfo resolves each row's AreaInfo through
		// areaInfoMap.
		reloadAreaInfo();
		reloadSegmentInfo();
	}

	public synchronized void reloadAreaInfo() throws Exception {
		Connection conn = _dba.getConnection();
		try {
			PreparedStatement st = conn
					.prepareStatement("select * from T_SYS_AREA_INFO");
			try {
	            AreaInfo info;
	            String areaCode;
	            String areaName;
	            String pName;
	            // Built apart from the live map and published only after every row is read, so a
	            // failing query leaves the old map in use.
	            HashMap map = new HashMap();
	            // Each of these three maps keeps one String per distinct value, so rows with equal
	            // codes or names share one instance. They are dropped after the load.
	            HashMap areaCodeMap = new HashMap();
	            HashMap areaNameMap = new HashMap();
	            HashMap provinceNameMap = new HashMap();
	            ResultSet rs = st.executeQuery();
	            while (rs.next()) {
	            	areaCode = rs.getString("area_code");
	            	areaName = rs.getString("area_name");
	            	pName = rs.getString("province_name");
	            	if (areaCodeMap.containsKey(areaCode)) {
	            		areaCode = (String)areaCodeMap.get(areaCode);
	            	}
	            	else {
	            		areaCodeMap.put(areaCode, areaCode);
	            	}
	            	
	            	if (areaNameMap.containsKey(areaName)) {
	            		areaName = (String)areaNameMap.get(areaName);
	            	}
	            	else {
	            		areaNameMap.put(areaName, areaName);
	            	}
	            	
	            	if (provinceNameMap.containsKey(pName)) {
	            		pName = (String)provinceNameMap.get(pName);
	            	}
	            	else {
	            		provinceNameMap.put(pName, pName);
	            	}
	            	
	            	info = new AreaInfo(areaCode, areaName, pName);
	            	// If an area_code repeats, the last row read wins.
	            	map.put(areaCode, info);
	               }
				// A single write to the volatile field publishes the complete map to readers.
				areaInfoMap = map;
			} catch (Exception ex) {
				throw ex;
			} finally {
				st.close();
			}
		} catch (Exception ex) {
			throw ex;
		} finally {
			_dba.freeConnection(conn);
		}
	}

	/**
	 * 重新装载号段信息
	 */
	public synchronized void reloadSegmentInfo() throws Exception {
		Connection conn = _dba.getConnection();
		try {
			PreparedStatement st = conn
					.prepareStatement("select * from t_sys_segment");
			try {
				// Hints to the JDBC driver to fetch rows in batches of 100.
				st.setFetchSize(100);
				SegmentInfo info;
				AreaInfo areaInfo;
				String areaCode;
				String segmentCode;
				String operatorCode;
				String mmscId;
				HashMap map = new HashMap();
				ResultSet rs = st.executeQuery();
				Map<String, String> mmscIdMap = new HashMap<String, String>();
				Map<String, String> operatorCodeMap = new HashMap<String, String>();
				while (rs.next()) {
					segmentCode = rs.getString("segment_code");
					areaCode = rs.getString("area_code");
					mmscId = rs.getString("mmsc_id");
					operatorCode = rs.getString("operator_code");
					areaInfo = getAreaInfo(areaCode);
					// Shares strings as reloadAreaInfo does, here for operator codes and MMSC ids.
					if (operatorCodeMap.containsKey(operatorCode)) {
						operatorCode = operatorCodeMap.get(operatorCode);
					} else {
						operatorCodeMap.put(operatorCode, operatorCode);
					}

					if (mmscIdMap.containsKey(mmscId)) {
						mmscId = mmscIdMap.get(mmscId);
					} else {
						mmscIdMap.put(mmscId, mmscId);
					}

					info = new SegmentInfo(segmentCode, areaInfo, mmscId,
							operatorCode);
					// If a segment_code repeats, the last row read wins.
					map.put(segmentCode, info);
				}
				// Swapped in whole, as in reloadAreaInfo.
				segmentInfoMap = map;

			} catch (Exception ex) {
				throw ex;
			} finally {
				st.close();
			}
		} catch (Exception ex) {
			throw ex;
		} finally {
			_dba.freeConnection(conn);
		}
	}

	/**
	 * 设置地区代码的系统默认值
	 * 
	 * @param areaCode
	 *            默认地区代码
	 */
	public void setDefaultAreaCode(String areaCode) {
		this.defaultAreaCode = areaCode;
	}

	/**
	 * 设置MMSC标识代码的系统默认值
	 * 
	 * @param mmscId
	 *            MMSC标识代码
	 */
	public void setDefaultMmscId(String mmscId) {
		this.defaultMmscId = mmscId;
	}

	/**
	 * 设置运营商代码的系统默认值
	 * 
	 * @param operatorCode
	 *            默认运营商代码
	 */
	public void setDefaultOperatorCode(String operatorCode) {
		this.defaultOperatorCode = operatorCode;
	}

	/**
	 * 地区信息
	 * 
	 */
	public static class AreaInfo {
		/**
		 * Set only by the constructor; one instance is shared by every segment of the area that
		 * was loaded after it.
		 */
		private String areaCode;
		private String areaName;
		private String provinceName;

		public AreaInfo(String areaCode, String areaName, String provinceName) {
			this.areaCode = areaCode;
			this.areaName = areaName;
			this.provinceName = provinceName;
		}

		/**
		 * 地区代码
		 * 
		 * @return
		 */
		public String getAreaCode() {
			return areaCode;
		}

		/**
		 * 地区名称
		 * 
		 * @return
		 */
		public String getAreaName() {
			return areaName;
		}

		/**
		 * 省份名称
		 * 
		 * @return
		 */
		public String getProvinceName() {
			return provinceName;
		}

		public String toString() {
			StringBuffer buf = new StringBuffer(500);
			buf.append("area=").append(areaCode).append(", ");
			buf.append("name=").append(areaName).append(", ");
			buf.append("province=").append(provinceName);
			return buf.toString();
		}
	}

	/**
	 * Daemon thread, so it does not keep the JVM running. Every 10 seconds it compares the elapsed
	 * time with loadInterval, and once that is exceeded it reloads areas, then segments. With
	 * loadInterval 60000, a reload comes on the first check past 60 s, and intervals under 10 s
	 * still reload only every 10 s.
	 */
	static class Loader extends Thread {
		private long loadInterval = 0;

		public Loader(long loadInterval) {
			this.loadInterval = loadInterval;
			setName("ISDNSegment.Loader");
			setDaemon(true);
		}

		public void run() {
			long tmp = System.currentTimeMillis(); // 时间基准
			while (true) {
				try {
					sleep(10 * 1000);
					// The absolute difference means a clock set backwards also counts as elapsed
					// time.
					long dif = Math.abs(tmp - System.currentTimeMillis());
					if (dif > this.loadInterval) {
						instance.reloadAreaInfo();
						instance.reloadSegmentInfo();
						tmp = System.currentTimeMillis(); // 重新定时间基准
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}

	/**
	 * 号段信息
	 * 
	 */
	public static class SegmentInfo {
		private String segmentCode;
		private String operatorCode;
		private AreaInfo areaInfo;
		private String mmscId;

		public SegmentInfo(String segmentCode, AreaInfo areaInfo,
				String mmscId, String operatorCode) {
			this.segmentCode = segmentCode;
			this.operatorCode = operatorCode;
			this.areaInfo = areaInfo;
			this.mmscId = mmscId;
		}

		/**
		 * 号段所在的地区
		 */
		public AreaInfo getAreaInfo() {
			return areaInfo;
		}

		/**
		 * 发送彩信时使用的mmsc的标识代码
		 * 
		 * @return
		 */
		public String getMmscId() {
			return mmscId;
		}

		/**
		 * 号段所属的运营商代码
		 * 
		 * @return
		 */
		public String getOperatorCode() {
			return operatorCode;
		}

		/**
		 * 号段码
		 */
		public String getSegmentCode() {
			return segmentCode;
		}

		public String toString() {
			StringBuffer buf = new StringBuffer(500);
			buf.append("segment=").append(segmentCode).append(", ");
			// Nests the AreaInfo toString output.
			buf.append("area=").append(areaInfo).append(", ");
			buf.append("mmsc=").append(mmscId).append(", ");
			buf.append("operator=").append(operatorCode);
			return buf.toString();
		}
	}
}
