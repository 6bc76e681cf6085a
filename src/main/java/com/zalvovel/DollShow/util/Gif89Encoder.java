/*
 * Declares an empty class with no fields or methods.
 */
package com.zalvovel.DollShow.util;

public class Gif89Encoder {
}
