package com.cyroren.ttlc.util;

/**
 * Values set at start and shared by the screens.
 */
public class Constant {
	/** The display's width in pixels, set by BaseActivity. */
	public static int SCREEN_WIDTH = 0;
	/** The located address, set by MainActivity. */
	public static String LOCATION = "";
	/** Passed to setLeftHeadIcon to show the back arrow. */
	public static final int HEADER_TITLE_LEFT_ICON_DISPLAY_FLAG = 1;
}
