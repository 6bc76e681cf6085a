/*
 * Shows the screenshot PNG at path and lets a button recapture it. On create, and after each
 * press, message 0 goes to the activity's own handler, which decodes the file into the ImageView.
 * The button first has PhotoUtil cut a middle-sized emoji region under the same file name that
 * path is built from.
 */
package com.zalvovel.DollShow.view.activity;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zalvovel.DollShow.R;
import com.zalvovel.DollShow.util.EmojiSize;
import com.zalvovel.DollShow.util.FileUtil;
import com.zalvovel.DollShow.util.PhotoUtil;

public class AvaterGeneratorTestActivity extends Activity implements Handler.Callback {
	
	private ImageView imageView;
	private String path;
	private RelativeLayout rllayout;
    private int offset = 119;
    private int delta = 0;
	private Handler handler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_avater_generator);
		// A Handler with this callback runs handleMessage on the thread creating it, here the UI
		// thread.
		handler = new Handler(this);
		imageView = (ImageView)findViewById(R.id.resim);
		
		path = FileUtil.EMOJI_PATH + "changerolescreenshot.png";
		
		rllayout = (RelativeLayout)findViewById(R.id.test_rl);
		
		findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				PhotoUtil.cutEmojiFromScreen(new EmojiSize(EmojiSize.CutType.TYPE_MIDDLE), "changerolescreenshot.png");
				Message msg = new Message();
				msg.what = 0;
				// The redisplay is queued after cutEmojiFromScreen returns, so it decodes the file
				// in a later message-loop pass.
				handler.sendMessage(msg);
			} 
		});
		
		Message msg = new Message();
		msg.what = 0;
		handler.sendMessage(msg);
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch(msg.what){
		case 0:
			// decodeFile yields null when the file can't be read, which leaves the ImageView
			// blank.
			imageView.setImageBitmap(BitmapFactory.decodeFile(path));
			break;
		}
		return false;
	}
	
}
