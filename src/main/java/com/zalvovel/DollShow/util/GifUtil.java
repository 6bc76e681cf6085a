/*
 * Builds a GIF from numbered frame images on disk through a native encoder library. Encode lists
 * the folder, keeps names that contain "animation", decodes each one at reduced size and hands its
 * pixel array to the native AddFrame. The three native methods share encoder state, so Init must
 * run once before any AddFrame, and Close ends the file.
 */
package com.zalvovel.DollShow.util;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * @description gif合成工具类，需要c库encodng支持
 */
public class GifUtil {
	public static final String TAG = "GifUtil";
	public native int  Init(String lpszAnsiFileName, int nWidth, int nHeight, int nColorCnt, int nQuality, int nDelay);
	public native int 	AddFrame(int[] destinationImage);
	public native void  Close();
	
	
	static
	{
		// Loads the native library when the class initializes, before any native method can run;
		// if the library is missing, class initialization fails.
		System.loadLibrary("gifflen");
	}
	
	/**
	 * Encodes every file in filePath whose name contains "animation" into fileName. Frames go in
	 * number order: shorter names first, so animation2 comes before animation10.
	 */
	public void Encode(String fileName,String filePath, int delay)
	{
		File folder = new File(filePath);
		int i = 0;
		int j = 0;
		ArrayList<String> gifFileNames = new ArrayList<String>();
		if (folder.list() != null) 
		{
			String[] fileNames = folder.list();
			Arrays.sort(fileNames, new Comparator<String>() {
				@Override
				public int compare(String a, String b) {
					return a.length() != b.length() ? a.length() - b.length() : a.compareTo(b);
				}
			});
			for (i = 0; i < fileNames.length; i++)
			{
				if(fileNames[i].contains("animation"))
				{
					gifFileNames.add(fileNames[i]);
					j++;
				}
			}
		}
		//最后要删除的源文件，复用此列表
		boolean firstFrame = true;
		// j equals the number of matching names, so i walks gifFileNames exactly once.
		for( i = 0 ; i < j; i++)
		{
			Bitmap  bp = PhotoUtil.compressBySize(filePath + "/" + gifFileNames.get(i));
			Log.e(TAG, "Encode " + bp.getConfig());
			int	nWidth	   = bp.getWidth();
			int nHeight    = bp.getHeight();
			Log.e(TAG, "-----------------------> gif width & height : " + nWidth + ", " + nHeight);

			//初始化gif编码器
			if (firstFrame) 
			{
				// Init runs only once, sized by the first frame; a nonzero result returns at once,
				// before any frame is added or any source file is deleted.
				if( 0 != Init(fileName, nWidth, nHeight, 256, 100, delay))
				{Log.e(TAG, "GifUtil init failed");
				return;
				}
				firstFrame = false;
			}
			
			//生成一帧gif图像
			int[] destinationImage = new int[nWidth*nHeight];
			//存储像素点
			bp.getPixels(destinationImage, 0, nWidth, 0, 0, nWidth, nHeight);
			AddFrame(destinationImage);
			bp.recycle();
		}
		System.gc();
		
		//删除源文件。
		for (i = 0; i < gifFileNames.size(); i++)
		{
			new File(FileUtil.EMOJI_PATH + gifFileNames.get(i)).delete();
		}
		Close();			

			
	}
	
	
	
	
}
