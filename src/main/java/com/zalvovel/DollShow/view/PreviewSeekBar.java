/*
 * A SeekBar that adds no behaviour. Its constructor takes context and attributes, so it can be
 * inflated from layout XML.
 */
package com.zalvovel.DollShow.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * 相机预览界面调节焦距的拖动条
 */
public class PreviewSeekBar extends SeekBar {

	public PreviewSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
