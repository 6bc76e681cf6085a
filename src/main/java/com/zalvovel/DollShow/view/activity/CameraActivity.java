/*
 * Runs a full-screen camera screen that shows a live preview under a layer of placed overlay
 * images (ViewArea), takes a photo, draws those overlays onto it and saves the result before
 * opening PicturePreviewActivity. onResume builds a ResizableCameraPreview and restores the
 * overlay layer from JSON state read from the SD card; onPause stops and drops both, and onStop
 * writes the state back. A capture runs as a chain: takePicture sets the flash and may autofocus
 * first, onAutoFocus fires the shot, and onPictureTaken decodes and rotates the JPEG into picMap
 * and raises flagOfBitmap. A worker thread waits on that flag, composes and rotates the image, and
 * passes the file name to the UI-thread handler. Touches in the preview band either focus on a
 * single tap, by mapping the point into the camera's -1000..1000 area space, or zoom on a
 * two-finger pinch.
 */
package com.zalvovel.DollShow.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.ShutterCallback;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.FloatMath;
import android.util.Log;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.zalvovel.DollShow.R;
import com.zalvovel.DollShow.util.CameraPreview;
import com.zalvovel.DollShow.util.DisplayUtil;
import com.zalvovel.DollShow.util.FileUtil;
import com.zalvovel.DollShow.util.MyFeedbackListener;
import com.zalvovel.DollShow.util.PhoneUtil;
import com.zalvovel.DollShow.util.ResizableCameraPreview;
import com.zalvovel.DollShow.util.RotateView;
import com.zalvovel.DollShow.view.FocusFrame;
import com.zalvovel.DollShow.view.ImageUnit;
import com.zalvovel.DollShow.view.ImageUnit.PictureState;
import com.zalvovel.DollShow.view.PreviewSeekBar;
import com.zalvovel.DollShow.view.ViewArea;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own click, picture, shutter, autofocus and touch listener, so every callback
 * reads and writes the same fields below.
 */
public class CameraActivity extends Activity implements OnClickListener, PictureCallback, ShutterCallback,
		AutoFocusCallback

, OnTouchListener {
	private static final String TAG = "CameraActivity";

	/**
	 * Camera ids compared with mCameraId and passed to ResizableCameraPreview; OK is the handler
	 * message code that a finished capture sends.
	 */
	static final int BACKCAMERA = 0;
	static final int FRONTCAMERA = 1;
	static final int OK = 1;

	/**
	 * Hosts the ViewArea overlay; its touch listener is onTouch, which consumes touches outside
	 * the preview band.
	 */
	private LinearLayout viewAreaLayout;
	// 相机预览界面容器
	private RelativeLayout mLayout;

	// 相机预览界面
	private RelativeLayout mPreviewLayout;
	private LayoutParams picviewLayoutParams;
	// 实现可变尺寸的相机Preview
	private ResizableCameraPreview mPreviewImprove;
	private RelativeLayout.LayoutParams previewLayoutParams;

	/**
	 * These four buttons are turned by setAllViewRotate when the device orientation changes.
	 */
	private RotateView capturePicBtn, switchCameraBtn;
	private RotateView addPicBtn, editPicBtn;
	private ImageView backBtn;
	private ViewArea viewArea;

	// 对焦标识
	private FocusFrame focusFrame;
	/**
	 * Values of mode: a gesture starts as FOCUS on the first finger and becomes ZOOM once a second
	 * finger lands.
	 */
	private static final int FOCUS = 0;
	private static final int ZOOM = 1;

	// 闪光灯控制模式
	private Button switchFlash;
	// 拍摄成功闪屏
	private ImageView shutterView;

	private Camera mCamera;

	private PreviewSeekBar mSeekBar;

	private int mPictureWidth;
	private int screenWidth;
	/**
	 * Cycles 0 = off, 1 = on, 2 = auto on each flash button press; it only reaches the camera
	 * inside takePicture.
	 */
	private int FLASH_MODE = 0;
	/**
	 * Cached parameters of the current camera, shared by flash, pinch zoom and the seek bar;
	 * replaced whenever a camera is opened.
	 */
	private Camera.Parameters parameters = null;
	private Bitmap picMap = null;
	/**
	 * Set on the camera callback thread and polled by the capture worker thread; volatile so the
	 * worker sees the write and the finished picMap.
	 */
	private volatile boolean flagOfBitmap = false;

	/**
	 * Kept across pause, so onResume reopens whichever camera was last chosen.
	 */
	private int mCameraId = 0;
	private float degree = 90;
	/**
	 * Current zoom index, held between 0 and maxZoomSize by the pinch code and reset to 0 when the
	 * camera is switched.
	 */
	private int mProgress = 0;
	private int maxZoomSize;
	private int mode;
	/**
	 * Finger spacing at the last applied zoom step and at the current move; their difference
	 * drives the next step.
	 */
	private float beforeLength;
	private float afterLength;
	/**
	 * Together with successfullyFocusedTime, lets a capture skip autofocus when focus succeeded
	 * less than 5 seconds earlier.
	 */
	private boolean isFocusOk = false;
	/**
	 * Device rotation in 0, 90, 180 or 270 degrees, set by the orientation listener and applied to
	 * the final composite.
	 */
	private int phoneRotation;

	/**
	 * Set only by the emoji button; onStop saves overlay placements only when this is true.
	 */
	private boolean isAddEmojiClick = false;
	private String source;

	private long successfullyFocusedTime = -1;

	/**
	 * Holds the latest composed capture for other classes to read; each capture replaces it.
	 */
	public static Bitmap canvasBmp = null;
	private MyOrientationEventListener myOrientationEventListener;

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs on the
	 * UI thread and may start an activity and re-enable the capture button.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case OK:
				Log.i(TAG, "--------------------- take picture ok! ----------------------");
				Intent intent = new Intent(CameraActivity.this, PicturePreviewActivity.class);
				intent.putExtra("filename", (String) msg.obj);
				startActivity(intent);
				capturePicBtn.setClickable(true);
				break;
			}
		}
	};

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		int ratio = PhoneUtil.judgeRatio(this);
		int layoutFileId = R.layout.activity_camera;
		// RATIO_FULL selects the alternate layout; every other value keeps the default one.
		if (ratio == PhoneUtil.RATIO_43 || ratio == PhoneUtil.RATIO_169) {
			layoutFileId = R.layout.activity_camera;
		} else if (ratio == PhoneUtil.RATIO_FULL) {
			layoutFileId = R.layout.activity_camera_mx;
		}
		setContentView(layoutFileId);
		
		screenWidth = PhoneUtil.getScreenWidth(this);
		// Read in onResume to pick which screenshot to preload when no saved state file exists.
		source = getIntent().getStringExtra("source");

		initView();
	}

	private void initView() {

		viewAreaLayout = (LinearLayout) findViewById(R.id.piccontrol_layout);
		mLayout = (RelativeLayout) findViewById(R.id.layout);
		mPreviewLayout = (RelativeLayout) findViewById(R.id.preview_layout);

		backBtn = (ImageView) findViewById(R.id.camera_back_btn);
		switchCameraBtn = (RotateView) findViewById(R.id.convert_btn);
		capturePicBtn = (RotateView) findViewById(R.id.take_picture_btn);
		addPicBtn = (RotateView) findViewById(R.id.emoji_btn);
		editPicBtn = (RotateView) findViewById(R.id.delete_btn);
		mSeekBar = (PreviewSeekBar) findViewById(R.id.preview_seekbar);

		switchFlash = (Button) findViewById(R.id.flash_btn);

		shutterView = (ImageView) findViewById(R.id.scan_line);

		setContentView(mLayout);
		// The switch button is made visible only when the device reports more than one camera.
		if (Camera.getNumberOfCameras() > 1) {
			switchCameraBtn.setVisibility(View.VISIBLE);
		}

		// add listeners
		backBtn.setOnClickListener(this);
		switchCameraBtn.setOnClickListener(this);
		capturePicBtn.setOnClickListener(this);
		addPicBtn.setOnClickListener(this);
		editPicBtn.setOnClickListener(this);
		switchFlash.setOnClickListener(this);

		// Touches on the overlay container pass through onTouch first.
		viewAreaLayout.setOnTouchListener(this);

		backBtn.setOnTouchListener(new MyFeedbackListener());
		switchCameraBtn.setOnTouchListener(new MyFeedbackListener());
		capturePicBtn.setOnTouchListener(new MyFeedbackListener());
		addPicBtn.setOnTouchListener(new MyFeedbackListener());
		editPicBtn.setOnTouchListener(new MyFeedbackListener());

	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i(TAG, "----------================-------------------===============");
		// 选取某相机进行预览
		mPreviewImprove = new ResizableCameraPreview(this, this.mCameraId, CameraPreview.LayoutMode.FitToParent, false);
		previewLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		mPreviewLayout.addView(mPreviewImprove, 0, previewLayoutParams);
		shutterView.setVisibility(View.INVISIBLE);
		// Preview area is the screen width by a 4:3 height, e.g. 1080 wide gives 1080 x 1440.
		mPreviewImprove.setPreviewSize(0, screenWidth, (int) (screenWidth * 4.0f / 3));
		mPreviewImprove.setFocusMode(this, 1);

		// 获得拍照尺寸
		mPictureWidth = mPreviewImprove.mPictureSize.width;

		mCamera = mPreviewImprove.getCamera();
		// 获得调节焦距的参数
		parameters = mCamera.getParameters();

		// 获得最大的调节范围
		mSeekBar.setMax(parameters.getMaxZoom());
		// The seek bar listener writes zoom through the cached parameters fetched just above.
		mSeekBar.setOnSeekBarChangeListener(new ZoomSeekBarChange());
		maxZoomSize = parameters.getMaxZoom();

		// A null read starts a fresh overlay with a screenshot chosen by source; an empty string,
		// written by onStop when nothing is kept, loads the main screenshot; any other text is a
		// JSON list of PictureState, deserialized with a TypeToken so Gson keeps the generic
		// element type.
		if (FileUtil.readJsonFromSDCard() != null) {
			String stateString = FileUtil.readJsonFromSDCard();
			if (stateString.equals("")) {
				viewArea = new ViewArea(this);
				String mainScreenPicPath = FileUtil.EMOJI_PATH + "mainscreenshot.png";
				File file = new File(mainScreenPicPath);
				if (file.exists()) {

					viewArea.addPicThroughPath(mainScreenPicPath);
				}

			} else {
				Gson gson = new Gson();
				List<PictureState> contents = gson.fromJson(stateString, new TypeToken<List<PictureState>>() {
				}.getType());
				viewArea = new ViewArea(this, contents);
			}
		} else {
			viewArea = new ViewArea(this);
			String mainScreenPicPath;
			if (source.equals("ExpCamera")) {
				mainScreenPicPath = FileUtil.EMOJI_PATH + "expressionscreenshot.png";
			} else {
				mainScreenPicPath = FileUtil.EMOJI_PATH + "mainscreenshot.png";
			}
			File file = new File(mainScreenPicPath);
			if (file.exists()) {

				viewArea.addPicThroughPath(mainScreenPicPath);
			}

		}

		// A new ViewArea is added on every resume; onPause removes it again.
		viewArea.addAllViews();
		picviewLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		viewAreaLayout.addView(viewArea, picviewLayoutParams);
		
		// The listener is recreated and enabled here and disabled in onPause, so orientation
		// updates only arrive while the screen is in front.
		myOrientationEventListener = new MyOrientationEventListener(this);
		myOrientationEventListener.enable();
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.i(TAG, "------------has been pause -----------=======");
		// Stopping and nulling the preview releases it until onResume builds a new one.
		mPreviewImprove.stop();
		mPreviewLayout.removeView(mPreviewImprove);

		viewAreaLayout.removeView(viewArea);
		mPreviewImprove = null;
		myOrientationEventListener.disable();
	}

	@Override
	protected void onStop() {
		super.onStop();

		// Placements are kept only when leaving through the emoji button with at least one
		// overlay; otherwise an empty string is written so the next onResume starts from the main
		// screenshot.
		if (isAddEmojiClick && ViewArea.imageList.size() != 0) {
			Gson gson = new Gson();
			List<PictureState> contents = new ArrayList<PictureState>();

			for (int i = 0; i < ViewArea.imageList.size(); i++) {
				contents.add(ViewArea.imageList.get(i).picState);
			}
			FileUtil.writeJsonToSDCard(gson.toJson(contents));
		} else {
			FileUtil.writeJsonToSDCard("");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.flash_btn:
			// Wraps 2 back to 0, e.g. auto goes to off.
			FLASH_MODE++;
			if (FLASH_MODE > 2)
				FLASH_MODE = 0;

			if (FLASH_MODE == 0)
				switchFlash.setText(R.string.flash_off);
			else if (FLASH_MODE == 1)
				switchFlash.setText(R.string.flash_on);
			else if (FLASH_MODE == 2)
				switchFlash.setText(R.string.flash_auto);
			break;
		case R.id.convert_btn:
			// The old preview is stopped and removed before the id flips between 0 and 1; its id
			// is then compared with the new one before a replacement preview is built.
			mPreviewImprove.stop();
			mPreviewLayout.removeView(mPreviewImprove);
			if (mCameraId == BACKCAMERA) {
				mCameraId = FRONTCAMERA;
			} else if (mCameraId == FRONTCAMERA) {
				mCameraId = BACKCAMERA;
			}
			if (mPreviewImprove.getCameraId() != mCameraId) {
				createCameraPreview();
			}
			break;
		case R.id.take_picture_btn:
			// takePicture only starts the asynchronous shot; this thread sleeps in 100 ms steps
			// until onPictureTaken raises flagOfBitmap, then does the composing off the UI thread.
			takePicture();
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					while (!flagOfBitmap) {
						try {
							Thread.sleep(100);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					// Copies the decoded picture into a new mutable bitmap so a Canvas can draw
					// the overlays on it.
					canvasBmp = Bitmap.createBitmap(picMap.getWidth(), picMap.getHeight(), picMap.getConfig());
					Paint paint = new Paint();
					Canvas canvas = new Canvas(canvasBmp);

					canvas.drawBitmap(picMap, 0, 0, paint);

					// Converts overlay screen coordinates into picture pixels, based on the
					// decoded picture width.
					float scale = PhoneUtil.getScale(CameraActivity.this, mPictureWidth);

					viewArea.refreshList();

					for (int i = 0; i < ViewArea.imageList.size(); i++) {

						Bitmap resumePicBitmap = getResumeStateBitmap(ViewArea.imageList.get(i).picState, scale);
						int[] resumePositionState = ViewArea.imageList.get(i).picState.getPositionState();

						// Each overlay's stored centre is shifted up by the 45dp top padding,
						// scaled, then offset by half the bitmap so the centre lands there; e.g.
						// centre (540, 645), padding 135px, scale 2 gives (1080, 1020), and a
						// 200x100 bitmap is drawn at (980, 970).
						int paddingTop = DisplayUtil.dip2px(CameraActivity.this, 45);

						canvas.drawBitmap(resumePicBitmap, resumePositionState[0] * scale - resumePicBitmap.getWidth()
								/ 2,
								(resumePositionState[1] - paddingTop) * scale - resumePicBitmap.getHeight() / 2, paint);
						resumePicBitmap.recycle();
					}
					Matrix matrix = new Matrix();
					// Rotating by phoneRotation makes the saved image follow how the device was
					// held.
					matrix.preRotate(phoneRotation);
					canvasBmp = Bitmap.createBitmap(canvasBmp, 0, 0, canvasBmp.getWidth(), canvasBmp.getHeight(),
							matrix, true);
					String fileName = FileUtil.getPictureName();
					// The file name goes to the UI-thread handler, which opens the preview screen
					// and re-enables the capture button.
					Message msg = new Message();
					msg.what = OK;
					msg.obj = fileName;
					handler.sendMessage(msg);
					FileUtil.saveBitmapToSDCard(FileUtil.getSavePath(fileName, 0), canvasBmp);
				}
			}

			);
			thread.start();
			break;
		case R.id.delete_btn:
			viewArea.removeView();
			break;
		case R.id.emoji_btn:
			// Marks that overlay state should be saved in onStop, asks the Unity player to open
			// its emoji window, and closes this screen.
			isAddEmojiClick = true;
			UnityPlayer.UnitySendMessage("PisApplication", "AndroidStartEmojiWindow", "AddEmoji");
			finish();
			break;
		case R.id.camera_back_btn:
			finish();
			break;
		}
	}

	/**
	 * 拍照
	 */
	private void takePicture() {
		// Disabling the button also marks a capture as pending, which onAutoFocus checks before
		// shooting.
		capturePicBtn.setClickable(false);
		if (picMap != null) {
			picMap.recycle();
			picMap = null;
		}
		// Cleared before shooting so the worker thread waits for this capture's picture, not the
		// previous one.
		flagOfBitmap = false;
		switch (FLASH_MODE) {
		case 0:
			parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
			break;
		case 1:
			parameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
			break;
		case 2:
			parameters.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
			break;
		default:
			break;
		}
		// Only the back camera gets the flash parameters and the focus check; the front camera
		// shoots at once.
		if (mCameraId == BACKCAMERA) {
			// The flash mode picked above reaches the camera here, before focusing or shooting.
			mCamera.setParameters(parameters);
			// 最近 5 秒内对焦成功则直接拍照，否则先对焦
			if (isFocusOk && System.currentTimeMillis() < successfullyFocusedTime + 5000) {

				mCamera.takePicture(this, null, null, this);
			} else {
				mCamera.autoFocus(this);
			}
		} else if (mCameraId == FRONTCAMERA) {

			mCamera.takePicture(this, null, null, this);
		}
	}

	/**
	 * 重新创建Camera预览
	 */
	private void createCameraPreview() {
		// Same setup as onResume, but the 4:3 height uses integer math (1080 * 4 / 3 = 1440) and
		// no focus mode or seek bar listener is set again.
		mPreviewImprove = new ResizableCameraPreview(this, this.mCameraId, CameraPreview.LayoutMode.FitToParent, false);
		previewLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		mPreviewLayout.addView(mPreviewImprove, 0, previewLayoutParams);
		mPreviewImprove.setPreviewSize(0, screenWidth, screenWidth * 4 / 3);

		mCamera = mPreviewImprove.getCamera();

		parameters = mCamera.getParameters();
		// The new camera has its own zoom range and starts unzoomed.
		mSeekBar.setMax(parameters.getMaxZoom());
		maxZoomSize = parameters.getMaxZoom();
		mProgress = 0;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	/*
	 * 获得状态以后恢复表情
	 */
	private Bitmap getResumeStateBitmap(ImageUnit.PictureState ps, float scale) {
		// Loads the overlay from its file path when one is stored, otherwise from its resource id,
		// then scales by its stored scale times the picture scale and rotates by its stored angle;
		// e.g. stored scale 1.5 with picture scale 2 gives 3x. The caller recycles the result.
		Bitmap resumePicBitmap;
		if (ps.getResPath() != null)
			resumePicBitmap = BitmapFactory.decodeFile(ps.getResPath());
		else
			resumePicBitmap = FileUtil.getBitmapfromResourseID(this, ps.getResId());

		Matrix matrix = new Matrix();
		matrix.postScale(ps.getScaleState() * scale, ps.getScaleState() * scale);
		matrix.postRotate(ps.getRotationState());

		resumePicBitmap = Bitmap.createBitmap(resumePicBitmap, 0, 0, resumePicBitmap.getWidth(),
				resumePicBitmap.getHeight(), matrix, true);
		return resumePicBitmap;
	}

	@Override
	public void onPictureTaken(byte[] data, Camera camera) {
		// The preview is stopped once the JPEG arrives; the rotation is 90 degrees for the back
		// camera and 270 for the front.
		mPreviewImprove.stop();
		int angle = 90;
		switch (mCameraId) {
		case BACKCAMERA:
			angle = 90;
			break;
		case FRONTCAMERA:
			angle = 270;
			break;
		}

		if (data.length != 0) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// This first pass decodes only the bounds, for the log line.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, options);
			Log.e(TAG, "picture: (" + options.outHeight + ", " + options.outWidth + ")");
		}

		if (data.length != 0) {
			InputStream is = new ByteArrayInputStream(data);
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Back-camera shots decode at half size in RGB_565, two bytes per pixel, e.g.
			// 4000x3000 becomes 2000x1500.
			if (mCameraId == BACKCAMERA) {
				options.inPreferredConfig = Bitmap.Config.RGB_565;
				options.inPurgeable = true;
				options.inInputShareable = true;
				options.inSampleSize = 2;
			}
			picMap = BitmapFactory.decodeStream(is, null, options);
			Matrix matrix = new Matrix();
			matrix.preRotate(angle);
			if (mCameraId == FRONTCAMERA) {
				// 前置摄像头的照片做镜像处理
				matrix.postTranslate(0, 2 * (picMap.getHeight()));
				matrix.postScale(-1, 1, picMap.getWidth() / 2 + 100, picMap.getHeight() / 2 + 100);
			}
			picMap = Bitmap.createBitmap(picMap, 0, 0, picMap.getWidth(), picMap.getHeight(), matrix, true);
			// The width is taken after rotation, so the capture thread scales overlays against the
			// upright picture; the flag is raised last, once picMap is complete.
			mPictureWidth = picMap.getWidth();
			flagOfBitmap = true;
		}
	}

	/**
	 * 系统快门声音接口回调
	 */
	@Override
	public void onShutter() {
		// Plays the shutter animation on the flash view when the camera reports the shutter
		// moment.
		Animation scale_anim = AnimationUtils.loadAnimation(this, R.anim.camera_shutter_anim2);
		shutterView.setVisibility(View.VISIBLE);
		shutterView.startAnimation(scale_anim);
		shutterView.setVisibility(View.INVISIBLE);
	}

	// 点击使用双指进行调节焦距
	PointF pA = new PointF();
	PointF pB = new PointF();

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches above the 45dp top padding or below the 4:3 preview are consumed and ignored;
		// e.g. 1080 wide at density 3 accepts raw Y from 136 to 1575.
		super.onTouchEvent(event);
		int paddingTop = DisplayUtil.dip2px(this, 45);
		int viewHeight = (int) (screenWidth * 4.0f / 3);
		if ((event.getRawY() <= paddingTop) || (event.getRawY() > (paddingTop + viewHeight))) {
			return true;
		}
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// mode stays ZOOM after a pinch until the next first-finger down, so lifting from a
			// pinch never triggers tap focus.
			mode = FOCUS;
			pA.set(event.getX(0), event.getY(0));
			pB.set(event.getX(0), event.getY(0));
			break;
		case MotionEvent.ACTION_POINTER_DOWN: {
			beforeLength = spacing(event);
			if (event.getPointerCount() == 2) {
				mode = ZOOM;
			}
			pB.set(event.getX(1), event.getY(1));
		}
			break;
		case MotionEvent.ACTION_UP:
			if (mode == FOCUS)
				focusOnTouch(event);
			break;
		case MotionEvent.ACTION_POINTER_UP:
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == FOCUS) {

			} else if (mode == ZOOM) {
				// Spacing must exceed 10px and change by more than 5px; the step is the change as
				// a share of screen width times max zoom, truncated, e.g. 60px on 1080 wide with
				// max 30 gives 1. beforeLength only moves once a change passes 5px, so smaller
				// moves add up.
				if (event.getPointerCount() >= 2 && spacing(event) > 10) {
					afterLength = spacing(event);
					float gapLength = afterLength - beforeLength;
					if (gapLength == 0) {
						break;
					} else if (Math.abs(gapLength) > 5f) {
						if (event.getPointerCount() >= 2) {
							int zoomStep = (int) ((gapLength / screenWidth) * maxZoomSize);
							mProgress += zoomStep;
							if (mProgress >= maxZoomSize) {
								mProgress = maxZoomSize;
							} else if (mProgress <= 0) {
								mProgress = 0;
							}
							parameters.setZoom(mProgress);
							mCamera.setParameters(parameters);
							beforeLength = afterLength;
						}

					}
				}
			}
			break;
		}
		return true;
	}

	/**
	 * Euclidean distance between the first two pointers; call it only while at least two are down.
	 */
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}

	// 设置图片旋转
	private void setAllViewRotate(int rotateDegree) {
		switchCameraBtn.setOrientation(rotateDegree, true);
		capturePicBtn.setOrientation(rotateDegree, true);
		addPicBtn.setOrientation(rotateDegree, true);
		editPicBtn.setOrientation(rotateDegree, true);
	}

	/**
	 * 设置相机缩放值改变的监听器
	 */
	class ZoomSeekBarChange implements SeekBar.OnSeekBarChangeListener {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			Log.e(TAG, "-------on progress change---------");
			Camera.Parameters cameraPara = mCamera.getParameters();
			if (cameraPara.isZoomSupported()) {
				if (parameters != null) {
					parameters.setZoom(progress);
					mCamera.setParameters(parameters);
				} else {
					Toast.makeText(getApplicationContext(), "初始化parameters错误!", Toast.LENGTH_SHORT).show();
				}
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			Log.e(TAG, "-------on start tracking touch---------");
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			Log.e(TAG, "-------on stop tracking touch---------");
		}

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Inside the preview band it returns false, so the event carries on to normal dispatch.
		int paddingTop = DisplayUtil.dip2px(this, 45);
		int viewHeight = (int) (screenWidth * 4.0f / 3);
		// 预览区域之外的触摸被消费
		return (event.getRawY() <= paddingTop) || (event.getRawY() > (paddingTop + viewHeight));
	}

	@Override
	public void onAutoFocus(boolean success, Camera camera) {
		// Either outcome fires the shot if a capture is pending (button not clickable); a tap
		// focus with no capture pending only records the result, and success starts the 5 second
		// reuse window.
		if (success) {
			isFocusOk = true;
			successfullyFocusedTime = System.currentTimeMillis();
			if (!capturePicBtn.isClickable()) {
				mCamera.takePicture(this, null, null, this);
			}
		} else {
			isFocusOk = false;
			if (!capturePicBtn.isClickable()) {
				mCamera.takePicture(this, null, null, this);
			}
		}
	}

	// 绘制方框
	private void drawRect(Rect rect) {
		// The previous frame is removed first, so only one focus frame is ever shown; the
		// rectangle is in camera area coordinates.
		if (focusFrame != null)
			mPreviewLayout.removeView(focusFrame);
		focusFrame = new FocusFrame(this, rect);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mPreviewLayout.addView(focusFrame, params);

	}

	/* 在触摸位置对焦并绘制对焦框 */
	public void focusOnTouch(MotionEvent event) {

		if (mCamera != null) {
			// Any running focus is cancelled before the new area is set; the weight of 1000 is the
			// top of the Camera.Area range.
			mCamera.cancelAutoFocus();
			Rect focusRect = getAreas(event.getRawX(), event.getRawY());
			// This local parameters object shadows the cached field; focus and metering areas are
			// set only when the device supports at least one of each.
			Camera.Parameters parameters = mCamera.getParameters();
			// 支持则设置新的参数，否则使用以前的参数
			parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
			if (parameters.getMaxNumFocusAreas() > 0) {
				List<Camera.Area> focusAreas = new ArrayList<Camera.Area>();
				focusAreas.add(new Camera.Area(focusRect, 1000));
				parameters.setFocusAreas(focusAreas);
			}

			if (parameters.getMaxNumMeteringAreas() > 0) {
				List<Camera.Area> meteringAreas = new ArrayList<Camera.Area>();
				meteringAreas.add(new Camera.Area(focusRect, 1000));
				parameters.setMeteringAreas(meteringAreas);
			}
			mCamera.setParameters(parameters);

			// The result arrives in onAutoFocus, which shoots only if a capture is pending.
			mCamera.autoFocus(this);
			drawRect(focusRect);
		}
	}

	/**
	 * Returns x limited to [min, max]; max is checked first, so when min exceeds max the result is
	 * max for large x.
	 */
	private int clamp(int x, int min, int max) {
		if (x > max)
			return max;
		if (x < min)
			return min;
		return x;
	}

	/**
	 * Reads the preview size from live camera parameters on each call.
	 */
	public Camera.Size getResolution() {
		Camera.Parameters params = mCamera.getParameters();

		return params.getPreviewSize();
	}

	/**
	 * Builds a square of 100 times coefficient centred on (x, y), with the top-left limited to
	 * between -1000 and the preview size minus the square; e.g. coefficient 1 and x = 500 gives
	 * left 450.
	 */
	private Rect calculateTapArea(float x, float y, float coefficient) {
		float focusAreaSize = 100;
		int areaSize = (int) (focusAreaSize * coefficient);
		int left = clamp((int) x - areaSize / 2, -1000, getResolution().width - areaSize);
		int top = clamp((int) y - areaSize / 2, -1000, getResolution().height - areaSize);
		RectF rectF = new RectF(left, top, left + areaSize, top + areaSize);

		return new Rect(Math.round(rectF.left), Math.round(rectF.top), Math.round(rectF.right),
				Math.round(rectF.bottom));
	}

	private int display_orientation = 0; // display orientation (in degrees) =
											// camera_orientation if preview not
											// rotated
	private Matrix camera_to_preview_matrix = new Matrix();
	private Matrix preview_to_camera_matrix = new Matrix();
	private Camera.CameraInfo camera_info = new Camera.CameraInfo();

	/**
	 * Mirrors for a front-facing camera, rotates, then scales the 2000-wide camera range to the
	 * preview view and moves its centre; e.g. a 1080x1440 view maps camera (0,0) to (540,720) and
	 * (1000,1000) to (1080,1440).
	 */
	private void calculateCameraToPreviewMatrix() {
		camera_to_preview_matrix.reset();
		boolean mirror = false;
		Camera.getCameraInfo(mCameraId, camera_info);
		if (camera_info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			mirror = true;
		}
		// Note that the matrix we need to set is actually the one that maps
		// from the preview coords to the camera coords (for use in
		// Camera.setFocusAreas(), Camera.setMeteringAreas());
		// However since we need to set the matrix for use with
		// ontouch(MotionEvent), it actually makes sense to store the reverse
		// (as well as avoiding needing continual recalculation when needed).
		if (mirror)
			camera_to_preview_matrix.setScale(-1, 1);
		else
			camera_to_preview_matrix.setScale(1, 1);
		camera_to_preview_matrix.postRotate(display_orientation);
		// Camera driver coordinates range from (-1000, -1000) to (1000, 1000).
		// UI coordinates range from (0, 0) to (width, height).
		camera_to_preview_matrix.postScale(mPreviewImprove.getWidth() / 2000.0f, mPreviewImprove.getHeight() / 2000.0f);
		camera_to_preview_matrix
				.postTranslate(mPreviewImprove.getWidth() / 2.0f, mPreviewImprove.getHeight() / 2.0f);
	}

	private void calculatePreviewToCameraMatrix() {
		calculateCameraToPreviewMatrix();
		// If the matrix cannot be inverted, for example when the view has zero size, only a log is
		// written and the inverse keeps its previous contents.
		if (!camera_to_preview_matrix.invert(preview_to_camera_matrix))
			Log.d(TAG, "calculatePreviewToCameraMatrix failed to invert matrix!?");
	}

	/**
	 * Maps the touch point into camera space and builds a 100-unit square around it, sliding it
	 * back inside -1000..1000 without shrinking it; e.g. on a 1080x1440 back-camera view a tap at
	 * (540,720) gives (-50,-50,50,50) and one at (1080,1440) gives left 900, right 1000.
	 */
	private Rect getAreas(float x, float y) {
		float[] coords = new float[] { x, y };
		calculatePreviewToCameraMatrix();
		preview_to_camera_matrix.mapPoints(coords);
		float focus_x = coords[0];
		float focus_y = coords[1];

		final int focus_size = 50;
		Log.d(TAG, "x, y: " + x + ", " + y);
		Log.d(TAG, "focus x, y: " + focus_x + ", " + focus_y);
		Rect rect = new Rect();
		rect.left = (int) focus_x - focus_size;
		rect.right = (int) focus_x + focus_size;
		rect.top = (int) focus_y - focus_size;
		rect.bottom = (int) focus_y + focus_size;
		if (rect.left < -1000) {
			rect.left = -1000;
			rect.right = rect.left + 2 * focus_size;
		} else if (rect.right > 1000) {
			rect.right = 1000;
			rect.left = rect.right - 2 * focus_size;
		}
		if (rect.top < -1000) {
			rect.top = -1000;
			rect.bottom = rect.top + 2 * focus_size;
		} else if (rect.bottom > 1000) {
			rect.bottom = 1000;
			rect.top = rect.bottom - 2 * focus_size;
		}
		return rect;
	}
	
	/**
	 * Snaps the sensor angle to the nearest quarter turn and applies it to the buttons and to
	 * phoneRotation; e.g. 100 gives 90. Exact boundaries such as 45 or 135 fall to 0, and an
	 * unknown orientation keeps the last value.
	 */
	public class MyOrientationEventListener extends OrientationEventListener{
		Context context;
		public MyOrientationEventListener(Context context) {
			super(context);
			this.context = context;
		}

		@Override
		public void onOrientationChanged(int orientation) {
			if (orientation == ORIENTATION_UNKNOWN) return;
            
            if(orientation > 45 && orientation < 135){
            
            	setAllViewRotate(90);
            	phoneRotation = 90;
                
            }else if(orientation > 135 && orientation < 225){
            	
            	setAllViewRotate(180);
            	phoneRotation = 180;
            	
            }else if(orientation > 225 && orientation < 315){
            	
            	setAllViewRotate(270);
            	phoneRotation = 270;
            	
            }else{
            			
            	setAllViewRotate(0);
            	phoneRotation = 0;
            }
		}
	}
}
