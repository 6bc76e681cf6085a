/*
 * Draws a green stroked rectangle for a rect given in the camera's -1000..1000 coordinate space,
 * scaled to this view's current size. The stroke is 2dp wide.
 */
package com.zalvovel.DollShow.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.zalvovel.DollShow.util.DisplayUtil;

/**
 * 对焦框：rect是相机驱动的坐标（-1000..1000），画在本视图的相应位置。
 */
public class FocusFrame extends View {
	private Rect rect;
	private Paint paint = new Paint();

	public FocusFrame(Context context, Rect rect) {
		super(context);
		this.rect = rect;
		paint.setColor(Color.GREEN);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(DisplayUtil.dip2px(context, 2));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The 2000-unit span maps onto the full view size.
		float scaleX = getWidth() / 2000f;
		float scaleY = getHeight() / 2000f;
		// Shifting by 1000 moves -1000 to the view's edge. In a 1000 px wide view, left -500 lands
		// at (−500 + 1000) × 0.5 = 250 px.
		canvas.drawRect((rect.left + 1000) * scaleX, (rect.top + 1000) * scaleY, (rect.right + 1000) * scaleX,
				(rect.bottom + 1000) * scaleY, paint);
	}
}
