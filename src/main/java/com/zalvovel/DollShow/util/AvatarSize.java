/*
 * Mutable static size of the square avatar crop and its upward offset, as read by PhotoUtil.
 */
package com.zalvovel.DollShow.util;

public class AvatarSize {
	public static int width = 400;
	public static int height = 400;
	public static int offset = 125;
}
