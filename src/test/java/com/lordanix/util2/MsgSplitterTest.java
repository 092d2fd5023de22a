/*
 * Checks the two MsgSplitter rules: splitDX, which measures GB2312 bytes and numbers the parts
 * with "[i/n]" heads, and splitYD, which cuts every 70 characters.
 */
package com.lordanix.util2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

public class MsgSplitterTest {

	private static String repeat(String s, int n) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) sb.append(s);
		return sb.toString();
	}

	@Test
	public void splitDXCountsGb2312BytesAndNumbersTheParts() throws Exception {
		// 150 characters at 2 GB2312 bytes each make 300 bytes, more than one 140-byte part.
		String msg = repeat("新", 150);
		Vector v = MsgSplitter.splitDX(msg, 70);
		assertEquals(3, v.size());
		StringBuilder joined = new StringBuilder();
		for (int i = 0; i < v.size(); i++) {
			String part = (String) v.get(i);
			String head = "[" + (i + 1) + "/3]";
			assertTrue(part, part.startsWith(head));
			assertTrue(part.getBytes("GB2312").length <= 140);
			joined.append(part.substring(head.length()));
		}
		assertEquals(msg, joined.toString());

		// a cut on the last character keeps that character in a part of its own
		msg = repeat("新", 134);
		v = MsgSplitter.splitDX(msg, 70);
		assertEquals(3, v.size());
		// 66 characters are 132 bytes, and the 5-byte "[1/3]" head brings the part to 137 of 140.
		assertEquals("[1/3]" + msg.substring(0, 66), v.get(0));
		// 67 characters are 134 bytes plus 5 for the head, which makes 139.
		assertEquals("[2/3]" + msg.substring(66, 133), v.get(1));
		assertEquals("[3/3]" + msg.substring(133), v.get(2));

		// 140 bytes or fewer: the message as it is, without a head
		String ascii = repeat("a", 140);
		// Exactly 140 ASCII bytes still fit, so there is one part without a head.
		assertEquals(ascii, MsgSplitter.splitDX(ascii, 70).get(0));
		assertEquals(1, MsgSplitter.splitDX(ascii, 70).size());
		// An empty message gives null, not an empty Vector.
		assertNull(MsgSplitter.splitDX("", 70));
	}

	@Test
	public void splitYDCutsEvery70Characters() {
		String msg = repeat("0123456789", 15);
		// 150 characters split as 70, 70 and the last 10.
		assertArrayEquals(new String[] {msg.substring(0, 70), msg.substring(70, 140), msg.substring(140)},
				MsgSplitter.splitYD(msg));
		assertArrayEquals(new String[] {msg.substring(0, 70)}, MsgSplitter.splitYD(msg.substring(0, 70)));
		assertNull(MsgSplitter.splitYD(null));
	}
}
