/*
 * Empty utility class with no fields or methods.
 */
package com.zalvovel.DollShow.util;

public class NotificationUtil
{
}
