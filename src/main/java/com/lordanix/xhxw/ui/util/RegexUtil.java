/*
 * Checks a string against one precompiled mobile pattern; null yields false.
 */
package com.lordanix.xhxw.ui.util;

import java.util.regex.Pattern;

/**
 * 格式校验
 */
public class RegexUtil {

	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	/** 手机号: 11 digits starting with 13..19. */
	public static boolean isMobileNum(String number) {
		return number != null && MOBILE.matcher(number).matches();
	}
}
