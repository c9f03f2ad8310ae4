/*
 * Validates phone numbers with one precompiled pattern; the input is trimmed first, and null gives
 * false.
 */
package com.cyroren.ttlc.util;

import java.util.regex.Pattern;

public class Utility {

	private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

	/** A mainland mobile number: 11 digits starting with 13 to 19. */
	public static boolean isPhone(String phone) {
		return phone != null && PHONE.matcher(phone.trim()).matches();
	}
}
