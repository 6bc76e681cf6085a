package com.zalvovel.DollShow.util;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.util.List;

/**
 * 相机预览：打开指定的相机，在自己的Surface上显示它的预览。
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
	private static final String TAG = "CameraPreview";

	/**
	 * FitToParent: the preview keeps the camera's aspect ratio inside the box it is given.
	 */
	public enum LayoutMode {
		FitToParent
	}

	protected Camera mCamera;
	protected int mCameraId;
	protected LayoutMode mLayoutMode;
	// 相机的拍照尺寸
	public Camera.Size mPictureSize;

	public CameraPreview(Activity activity, int cameraId, LayoutMode mode) {
		super(activity);
		mCameraId = cameraId;
		mLayoutMode = mode;
		mCamera = Camera.open(cameraId);
		// The activity is held in portrait; both the back (90°) and the front (270°) sensor show
		// upright when turned by 90°.
		mCamera.setDisplayOrientation(90);
		mPictureSize = mCamera.getParameters().getPictureSize();
		getHolder().addCallback(this);
	}

	/**
	 * type 0: continuous focus for pictures, 1: auto focus (the activity focuses on its own, before
	 * each capture and on a tap). A mode the camera lacks is not set.
	 */
	public void setFocusMode(Context context, int type) {
		String mode = type == 1 ? Camera.Parameters.FOCUS_MODE_AUTO : Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE;
		Camera.Parameters parameters = mCamera.getParameters();
		List<String> modes = parameters.getSupportedFocusModes();
		if (modes.contains(mode)) {
			parameters.setFocusMode(mode);
			mCamera.setParameters(parameters);
		}
	}

	public Camera getCamera() {
		return mCamera;
	}

	public int getCameraId() {
		return mCameraId;
	}

	/**
	 * 停止预览并释放相机；再次调用时不做任何事
	 */
	public void stop() {
		if (mCamera != null) {
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		try {
			mCamera.stopPreview();
			mCamera.setPreviewDisplay(holder);
			mCamera.startPreview();
		} catch (IOException e) {
			Log.e(TAG, "setPreviewDisplay", e);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}
}
