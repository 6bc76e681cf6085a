/*
 * A TextView that turns opposite to the device orientation, animated or at once.
 */
package com.zalvovel.DollShow.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zalvovel.DollShow.Rotatable;

/**
 * 随手机方向旋转的按钮：手机转了多少度，按钮就反向转多少度，文字始终朝上。
 */
public class RotateView extends TextView implements Rotatable {
	private static final int ANIMATION_DURATION = 300;

	public RotateView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setOrientation(int orientation, boolean animation) {
		if (animation) {
			// Negating the angle cancels the device turn: orientation 90 rotates the view to -90
			// over 300 ms. The next call's animation replaces this one.
			animate().rotation(-orientation).setDuration(ANIMATION_DURATION);
		} else {
			setRotation(-orientation);
		}
	}
}
