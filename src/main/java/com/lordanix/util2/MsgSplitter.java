/*
 * Splits text into SMS-sized parts in two ways. splitDX counts non-ASCII characters as two bytes
 * and prefixes each part with a "[n/total]" header. splitYD cuts fixed 70-character pieces without
 * headers. Both return null for null or empty text.
 */
package com.lordanix.util2;

import java.util.Vector;

@Deprecated
public class MsgSplitter {

	private static int LIMIT = 70;

	private static String getFirst(int n, int spNum) {
		// n 0 and spNum 3 give "[1/3]".
		String fex = "[" + (n + 1) + "/" + spNum + "]";
		return fex;
	}

	public static Vector splitDX(String msg, int limit) {
		if (msg == null)
			return null;
		if (msg.length() == 0)
			return null;

		// 判断信息长短
		int msgSize = limit * 2;

		Vector v = new Vector();
		byte[] b = null;
		try {
			b = msg.getBytes("GB2312");
		} catch (Exception ex) {
		}

		int size;
		int curtmp;
		int tmp;
		int point;
		int curSepNum;
		// Only text whose GB2312 encoding exceeds limit*2 bytes is split, so limit 70 gives 140.
		if (b.length > msgSize) {
			curtmp = 0;
			point = 0;
			curSepNum = 0;
			size = msg.length();
			for (int i = 0; i < size; i++) {
				curtmp++;

				// 非ASCII字符按两个字节计
				tmp = msg.substring(i, i + 1).hashCode();
				// The hashCode of a one-character string is that character's code, so anything
				// above 127 adds a second byte.
				if (tmp < 0 || tmp > 127) {
					curtmp += 1;
				}

				// 预留6个字节给分条序号头
				if (curtmp >= msgSize - 6) {
					// A part closes once the count reaches msgSize - 6, which is 134 for limit 70;
					// character i then starts the next part.
					v.addElement(msg.substring(point, i));

					curtmp = 0;
					curSepNum++;
					point = i;
				}
			}

			if (point < size) {
				v.addElement(msg.substring(point, size));
			}

			Vector vv = new Vector();
			String head;
			int count = v.size();
			// If only one part came out, the whole message is returned without a header.
			if (count == 1) {
				vv.addElement(msg);
				return vv;
			}

			for (int i = 0; i < count; i++) {
				head = getFirst(i, count);
				vv.addElement(head + v.get(i));
			}
			v = vv;
		} else {
			v.addElement(msg);
		}
		return v;
	}

	public static String[] splitYD(String val) {
		if (val == null)
			return null;
		if (val.length() == 0)
			return null;
		String[] content = null;
		int msgLeg = val.length();
		// For 150 characters, num is 2 and cos is 10, giving 3 parts covering 0-70, 70-140 and
		// 140-150. flag counts the full-length parts.
		if (msgLeg > LIMIT) {
			int num = msgLeg / LIMIT;
			int cos = msgLeg % LIMIT;
			int flag = num;
			if (cos != 0) {
				num = num + 1;
			}
			content = new String[num];
			int start = 0;
			int end = 0;
			for (int i = 0; i < content.length; i++) {
				if ((i + 1) <= flag) {
					end = end + LIMIT;
				} else {
					end = msgLeg;
				}
				content[i] = val.substring(start, end);
				start = end;
			}
		} else {
			content = new String[] { val };
		}
		return content;
	}

}
