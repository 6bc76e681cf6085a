package com.zalvovel.DollShow.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zalvovel.DollShow.R;
import com.zalvovel.DollShow.util.DisplayUtil;

/**
 * One decoration picture in a ViewArea. ViewArea makes it 30dp larger than the picture: the
 * picture sits 15dp inside each edge, and the function button takes the bottom right corner.
 * Dragging the unit moves its centre, dragging the function button turns and scales it about
 * its centre. Every change goes into picState, which ViewArea.onLayout applies.
 */
public class ImageUnit extends FrameLayout {

	public int imgW;
	public int imgH;
	public boolean selected = false;
	// 功能按钮，只在选中的ImageUnit上显示
	public View funBtn;
	public PictureState picState;

	private ImageView picView;
	private ChangeFocusCallback callback;

	// 按下时的状态
	private boolean turning;
	private float downX, downY;
	private int[] downPosition;
	private float downRotation, downScale;

	public interface ChangeFocusCallback {
		void onChangeFocus(ImageUnit unit);
	}

	public ImageUnit(Context context, int resId, int displayW, int displayH) {
		super(context);
		init(context, displayW, displayH);
		picState.resId = resId;
		picView.setImageResource(resId);
	}

	public ImageUnit(Context context, String path, int displayW, int displayH) {
		super(context);
		init(context, displayW, displayH);
		picState.resPath = path;
		picView.setImageBitmap(BitmapFactory.decodeFile(path));
	}

	private void init(Context context, int displayW, int displayH) {
		int dp_15 = DisplayUtil.dip2px(context, 15);
		picView = new ImageView(context);
		LayoutParams picParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		picParams.setMargins(dp_15, dp_15, dp_15, dp_15);
		addView(picView, picParams);

		ImageView btn = new ImageView(context);
		btn.setImageResource(R.drawable.sticker_fun_btn);
		addView(btn, new LayoutParams(2 * dp_15, 2 * dp_15, Gravity.RIGHT | Gravity.BOTTOM));
		funBtn = btn;

		// 新添加的图片位于屏幕中心，不旋转，原始大小
		picState = new PictureState();
		picState.positionState = new int[] { displayW / 2, displayH / 2 };
		picState.rotationState = 0;
		picState.scaleState = 1;
	}

	public void addChangeFocusCallback(ChangeFocusCallback callback) {
		this.callback = callback;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The touch point in the parent's coordinates, back through this unit's turn and scale.
		float[] point = new float[] { event.getX(), event.getY() };
		getMatrix().mapPoints(point);
		float x = point[0] + getLeft();
		float y = point[1] + getTop();
		int[] position = picState.positionState;

		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			Rect btnRect = new Rect();
			funBtn.getHitRect(btnRect);
			turning = funBtn.getVisibility() == View.VISIBLE && btnRect.contains((int) event.getX(), (int) event.getY());
			downX = x;
			downY = y;
			downPosition = position.clone();
			downRotation = picState.rotationState;
			downScale = picState.scaleState;
			callback.onChangeFocus(this);
			break;
		case MotionEvent.ACTION_MOVE:
			if (turning) {
				// 绕中心旋转缩放：角度差为旋转量，到中心的距离比为缩放比
				float dx = x - position[0], dy = y - position[1];
				float downDx = downX - position[0], downDy = downY - position[1];
				picState.scaleState = downScale * (float) (Math.hypot(dx, dy) / Math.hypot(downDx, downDy));
				picState.rotationState = downRotation
						+ (float) Math.toDegrees(Math.atan2(dy, dx) - Math.atan2(downDy, downDx));
			} else {
				position[0] = downPosition[0] + (int) (x - downX);
				position[1] = downPosition[1] + (int) (y - downY);
			}
			requestLayout();
			break;
		}
		return true;
	}

	/**
	 * Where a unit is, how far it is turned (degrees) and scaled. CameraActivity keeps a list of
	 * these as JSON with Gson, so it holds only plain fields.
	 */
	public static class PictureState {
		// 文件路径，资源图片为null
		private String resPath;
		private int resId;
		// ImageUnit的中心在ViewArea中的位置
		private int[] positionState;
		private float rotationState;
		private float scaleState;

		public String getResPath() {
			return resPath;
		}

		public int getResId() {
			return resId;
		}

		public int[] getPositionState() {
			return positionState;
		}

		public float getRotationState() {
			return rotationState;
		}

		public float getScaleState() {
			return scaleState;
		}
	}
}
