/*
 * Keeps a set of ImageUnit decorations in a FrameLayout and places each one from its stored
 * picture state. Pictures come in through addPic, addPicThroughPath or addPicThroughJson. Each of
 * these decodes the bitmap to size the unit and appends it to the static imageList. addAllViews
 * then rebuilds the children from that list, with the selected unit added last so it is drawn on
 * top. Taps come back through onChangeFocus, which moves the selection and rebuilds. onLayout
 * centres every child on its picState position and applies its rotation and scale.
 */
package com.zalvovel.DollShow.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.FrameLayout;

import com.zalvovel.DollShow.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class ViewArea extends FrameLayout implements ImageUnit.ChangeFocusCallback {
	
	private static final String TAG = "ViewArea";
	
	private Context context;
	
	/**
	 * Screen size in pixels, read once at construction; every add method clamps a unit's box to
	 * these bounds.
	 */
	private int imgDisplayW;
	private int imgDisplayH;
		
	/**
	 * Static, so all ViewArea instances share one list and each constructor replaces it with an
	 * empty one. List order is child order, so later entries draw above earlier ones.
	 */
	public static List<ImageUnit> imageList;
	
	public ViewArea(Context cont){
		super(cont);
		context = cont;
		imgDisplayW = ((Activity)context).getWindowManager().getDefaultDisplay().getWidth();
		imgDisplayH = ((Activity)context).getWindowManager().getDefaultDisplay().getHeight();
		imageList = new ArrayList<ImageUnit>();
 	}
	
	public ViewArea(Context cont,List<ImageUnit.PictureState> imageStateList){
		super(cont);
		context = cont;
		imgDisplayW = ((Activity)context).getWindowManager().getDefaultDisplay().getWidth();
		imgDisplayH = ((Activity)context).getWindowManager().getDefaultDisplay().getHeight();
		imageList = new ArrayList<ImageUnit>();
		// Each saved state is rebuilt from the file at its resPath; nothing becomes a child until
		// addAllViews runs.
		for (int i = 0; i < imageStateList.size(); i++) {
			addPicThroughJson(imageStateList.get(i).getResPath(),imageStateList.get(i));
		}
 	}
	
	/**
	 * @param resId
	 * 添加装饰图片
	 */
	public void addPic(int resId){
		// 根据屏幕大小和图片本身的大小确定ImageUnit的大小
		ImageUnit imageUnit = new ImageUnit(context,resId,imgDisplayW,imgDisplayH);

		imageUnit.addChangeFocusCallback(this);

		// The bitmap is decoded only to read its pixel width and height.
		Bitmap img = BitmapFactory.decodeResource(context.getResources(),resId);
		imageUnit.imgH = img.getHeight();
		imageUnit.imgW = img.getWidth();

		int layout_w,layout_h;

		// Each side is clamped to the screen, then the longer side, if clamped, rescales the other
		// to keep the aspect ratio. Example on a 1080x1920 screen with a 2160x1000 image:
		// layout_w=1080, layout_h=1000; width >= height and layout_w hit the screen width, so
		// layout_h = 1000*1080/2160 = 500.
		if(imageUnit.imgW > imgDisplayW) layout_w = imgDisplayW;
		else layout_w = imageUnit.imgW;

		if(imageUnit.imgH > imgDisplayH) layout_h = imgDisplayH;
		else layout_h = imageUnit.imgH;

            // Only the longer side drives rescaling; a clamped shorter side leaves the other
            // dimension unscaled.
            if(imageUnit.imgW >= imageUnit.imgH){

                if(layout_w == imgDisplayW){
                    layout_h =(int)( imageUnit.imgH * ((float)imgDisplayW / imageUnit.imgW) );
                }

            }else{
                if(layout_h == imgDisplayH){
                    layout_w = (int)( imageUnit.imgW * ((float)imgDisplayH / imageUnit.imgH) );
                }

            }
		// The layout box is the scaled image size plus 30 dp in each dimension.
		int dp_30 = DisplayUtil.dip2px(getContext(), 30);
		imageUnit.setLayoutParams(new LayoutParams(layout_w+dp_30, layout_h+dp_30));
		imageList.add(imageUnit);
	}
	
	/**
	 * @param path
	 * 通过文件路径添加ImageUnit
	 */
	public void addPicThroughPath(String path){
		
		// Same sizing as addPic, but the unit and bitmap come from a file path rather than a
		// resource id.
		ImageUnit imageUnit = new ImageUnit(context,path,imgDisplayW,imgDisplayH);
		imageUnit.addChangeFocusCallback(this);

		Bitmap img = BitmapFactory.decodeFile(path);
		imageUnit.imgH = img.getHeight();
		imageUnit.imgW = img.getWidth();

		int layout_w,layout_h;

		if(imageUnit.imgW > imgDisplayW) layout_w = imgDisplayW;
		else layout_w = imageUnit.imgW;

		if(imageUnit.imgH > imgDisplayH) layout_h = imgDisplayH;
		else layout_h = imageUnit.imgH;

            if(imageUnit.imgW >= imageUnit.imgH){

                if(layout_w == imgDisplayW){
                    layout_h =(int)( imageUnit.imgH * ((float)imgDisplayW / imageUnit.imgW) );
                }

            }else{
                if(layout_h == imgDisplayH){
                    layout_w = (int)( imageUnit.imgW * ((float)imgDisplayH / imageUnit.imgH) );
                }

            }
		int dp_30 = DisplayUtil.dip2px(getContext(), 30);
		imageUnit.setLayoutParams(new LayoutParams(layout_w+dp_30, layout_h+dp_30));
		imageList.add(imageUnit);
	}
	
	/**
	 * @param path
	 * @param picState
	 * 添加通过json包装的ImageUnit方法
	 */
	public void addPicThroughJson(String path,ImageUnit.PictureState picState){
		
		ImageUnit imageUnit = new ImageUnit(context,path,imgDisplayW,imgDisplayH);
		imageUnit.addChangeFocusCallback(this);
		Bitmap img = BitmapFactory.decodeFile(path);
		imageUnit.imgH = img.getHeight();
		imageUnit.imgW = img.getWidth();
		// Attaches the restored state, which onLayout reads for this unit's position, rotation and
		// scale.
		imageUnit.picState = picState;
		int layout_w,layout_h;

		if(imageUnit.imgW > imgDisplayW) layout_w = imgDisplayW;
		else layout_w = imageUnit.imgW;

		if(imageUnit.imgH > imgDisplayH) layout_h = imgDisplayH;
		else layout_h = imageUnit.imgH;

            if(imageUnit.imgW >= imageUnit.imgH){

                if(layout_w == imgDisplayW){
                    layout_h =(int)( imageUnit.imgH * ((float)imgDisplayW / imageUnit.imgW) );
                }

            }else{
                if(layout_h == imgDisplayH){
                    layout_w = (int)( imageUnit.imgW * ((float)imgDisplayH / imageUnit.imgH) );
                }

            }

		int dp_30 = DisplayUtil.dip2px(getContext(), 30);

		imageUnit.setLayoutParams(new LayoutParams(layout_w+dp_30, layout_h+dp_30));
		imageList.add(imageUnit);
	}
	
	
	/**
	 * Rebuilds children from imageList: unselected units in list order, then the selected one last
	 * so it is topmost. If several are selected, only the last of them is added. If none is, every
	 * unit was already added and the last entry is marked selected. An empty list only clears the
	 * children.
	 */
	public void addAllViews(){
		int selectedIndex = -1;
		removeAllViews();
		if(imageList.size() != 0){
			for(int i=0;i<imageList.size();i++){
				ImageUnit imageUnit = imageList.get(i);
				if(!imageUnit.selected){
					addView(imageUnit);
				}else{
					selectedIndex = i;
				}
			}
			if(selectedIndex != -1){
				addView(imageList.get(selectedIndex));
			}else{
				imageList.get(imageList.size()-1).selected = true;
			}
			refreshAllViews();
		}
	}
	
	/**
	 * Drops the first selected unit from the list. If none is selected, nothing is removed, but
	 * the rebuild still selects the last entry.
	 */
	public void removeView(){
		for(int i=0;i<imageList.size();i++){
			ImageUnit imageUnit = imageList.get(i);
			if(imageUnit.selected){
				imageList.remove(i);
				break;
			}
		}
		addAllViews();
	}
	
	/**
	 * Only the selected unit shows its funBtn.
	 */
	private void refreshAllViews(){
		for(int i=0;i<imageList.size();i++){
			ImageUnit imageUnit = imageList.get(i);
			if(!imageUnit.selected){
				imageUnit.funBtn.setVisibility(View.GONE);
			}else{
				imageUnit.funBtn.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Moves the first selected unit to the end of the list so later rebuilds keep it on top. This
	 * does not touch the current children.
	 */
	public void refreshList(){
		ImageUnit imageUnit = null;
		for(int i=0;i<imageList.size();i++){
			if(imageList.get(i).selected){
				imageUnit = imageList.remove(i);
				break;
			}
		}
		if(imageUnit != null){
			imageList.add(imageUnit);
		}
	}

	@Override
	public void onChangeFocus(ImageUnit unit) {
		ImageUnit imageUnit;
		for(int i=0;i<imageList.size();i++){
			imageUnit = imageList.get(i);
			imageUnit.selected = false;
			imageUnit.funBtn.setVisibility(View.GONE);
		}
		unit.selected = true;
		unit.funBtn.setVisibility(View.VISIBLE);
		addAllViews();
	}


	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		
		if(getChildCount() > 0){
			
			for(int i=0;i<getChildCount();i++){

				// The cast holds because addAllViews only adds ImageUnit children.
				ImageUnit childView = (ImageUnit)getChildAt(i);

				int[] position = childView.picState.getPositionState();
				// Centres the child on the stored point, offset by one pixel. Example: position
				// (500, 800) with a 300x200 measured size gives left 351, top 701, right 651,
				// bottom 901.
				childView.layout(position[0] - childView.getMeasuredWidth() / 2 + 1,
						position[1] - childView.getMeasuredHeight() / 2 + 1,
						position[0] - childView.getMeasuredWidth() / 2 + 1 + childView.getMeasuredWidth(),
						position[1] - childView.getMeasuredHeight() / 2 + 1 + childView.getMeasuredHeight());

				// Rotation and scale are view transforms applied after layout, and they pivot
				// around the view centre by default.
				childView.setRotation(childView.picState.getRotationState());

				childView.setScaleX(childView.picState.getScaleState());
				childView.setScaleY(childView.picState.getScaleState());
			}
		}
	}
}
