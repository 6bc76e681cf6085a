/*
 * Dims a touched view to half opacity on press and restores it afterwards.
 */
package com.zalvovel.DollShow.util;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

/**
 * 按下时按钮变暗，松开后恢复；不消费触摸事件，按钮的点击照常触发。
 */
public class MyFeedbackListener implements OnTouchListener {

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			v.setAlpha(0.5f);
			break;
		case MotionEvent.ACTION_UP:
		// Cancel also restores the view, so a gesture taken over by a parent does not leave it
		// dimmed.
		case MotionEvent.ACTION_CANCEL:
			v.setAlpha(1f);
			break;
		}
		return false;
	}
}
