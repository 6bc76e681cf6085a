package com.zalvovel.DollShow.util;

import android.app.Activity;
import android.hardware.Camera;
import android.view.ViewGroup;

/**
 * 可以指定预览尺寸的相机预览
 */
public class ResizableCameraPreview extends CameraPreview {

	/**
	 * @param addReversedSizes not used: the sizes offered are the camera's own
	 */
	public ResizableCameraPreview(Activity activity, int cameraId, LayoutMode mode, boolean addReversedSizes) {
		super(activity, cameraId, mode);
	}

	/**
	 * Sets the camera's supported preview size at index, and sizes this view to width x height
	 * (with FitToParent, the largest part of it that keeps the preview's aspect ratio).
	 */
	public void setPreviewSize(int index, int width, int height) {
		Camera.Parameters parameters = mCamera.getParameters();
		Camera.Size size = parameters.getSupportedPreviewSizes().get(index);
		parameters.setPreviewSize(size.width, size.height);
		mCamera.setParameters(parameters);

		if (mLayoutMode == LayoutMode.FitToParent) {
			// 预览画面转了90°显示，所以相机的宽对应视图的高
			float ratio = (float) size.width / size.height;
			if (height > width * ratio) {
				height = (int) (width * ratio);
			} else {
				width = (int) (height / ratio);
			}
		}
		ViewGroup.LayoutParams layoutParams = getLayoutParams();
		layoutParams.width = width;
		layoutParams.height = height;
		setLayoutParams(layoutParams);
	}
}
