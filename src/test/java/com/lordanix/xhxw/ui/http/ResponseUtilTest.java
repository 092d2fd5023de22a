/*
 * Checks ResponseUtil's two guards. checkResponse accepts JSON text such as "{}" but throws a
 * NullPointerException with a fixed message for both null and empty text. checkObjResponse accepts
 * any object but throws with a different message for null.
 */
package com.lordanix.xhxw.ui.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResponseUtilTest {

	@SuppressWarnings("deprecation")
	@Test
	public void anEmptyAnswerOrNoParsedObjectIsRefused() {
		ResponseUtil.checkResponse("{}");
		ResponseUtil.checkObjResponse(new Object());
		for (String empty : new String[] { null, "" }) {
			try {
				ResponseUtil.checkResponse(empty);
				fail("accepted " + empty);
			} catch (NullPointerException e) {
				assertEquals("服务器返回结果为空!!!", e.getMessage());
			}
		}
		try {
			ResponseUtil.checkObjResponse(null);
			fail("accepted null");
		} catch (NullPointerException e) {
			assertEquals("JSON解析失败!!!", e.getMessage());
		}
	}
}
