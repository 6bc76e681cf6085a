/*
 * Works out the crop rectangle for cutting an emoji from a screenshot, choosing a fixed vertical
 * center, left margin and size for each cut type.
 */
package com.zalvovel.DollShow.util;

public class EmojiSize {
	public enum CutType {
		TYPE_LEFT, TYPE_MIDDLE, TYPE_RIGHT, TYPE_GIF_EMOJI
	}
	
	public int top;
	public int left;
	
	public int emojiWidth;
	public int emojiHeight;
	
	int basicPoint;
	int marginLeft;
	
	public EmojiSize(CutType type) {
		switch (type) {
		case TYPE_LEFT:
			basicPoint = 500;
			marginLeft = 10;
			emojiHeight = 400;
			emojiWidth = 300;
			break;
		case TYPE_MIDDLE:
			basicPoint = 500;
			marginLeft = 250;
			emojiHeight = 400;
			emojiWidth = 300;
			break;
		case TYPE_RIGHT:
			basicPoint = 500;
			marginLeft = 500;
			emojiHeight = 400;
			emojiWidth = 300;
			break;
		case TYPE_GIF_EMOJI:
			basicPoint = 490;
			marginLeft = 110;
			emojiHeight = 500;
			emojiWidth = 500;
			break;
		}
		
		// Centers the crop vertically on basicPoint: TYPE_LEFT gives 500 - 400/2 = 100 and
		// TYPE_GIF_EMOJI gives 490 - 250 = 240.
		top = basicPoint - emojiHeight / 2;
		left = marginLeft;
	}
}
