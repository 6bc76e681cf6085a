/*
 * Stand-in for ShareSDK's one-key share page (cn.sharesdk.onekeyshare.OnekeyShare), part of the
 * sharing/sign-in service, which is not rebuilt here. It keeps what it is given, and show opens a plain
 * dialog with the title and text and a button for each custom logo, labelled with its label, that runs
 * the logo's listener.
 */
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class OnekeyShare {
	/** How the page shows the platforms; there are none to show here. */
	public int openType;

	private boolean ssoDisabled;
	private boolean dialogMode;
	private int notificationIcon;
	private String notificationTitle;
	private String title;
	private String titleUrl;
	private String text;
	private String imagePath;
	private String url;
	private String comment;
	private String site;
	private String siteUrl;
	private final ArrayList<Bitmap> logos = new ArrayList<Bitmap>();
	private final ArrayList<String> labels = new ArrayList<String>();
	private final ArrayList<OnClickListener> listeners = new ArrayList<OnClickListener>();

	public void disableSSOWhenAuthorize() {
		ssoDisabled = true;
	}

	public void setNotification(int icon, String title) {
		notificationIcon = icon;
		notificationTitle = title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public void setSiteUrl(String siteUrl) {
		this.siteUrl = siteUrl;
	}

	public void setCustomerLogo(Bitmap logo, String label, OnClickListener listener) {
		logos.add(logo);
		labels.add(label);
		listeners.add(listener);
	}

	public void setDialogMode() {
		dialogMode = true;
	}

	public void show(Context context) {
		LinearLayout buttons = new LinearLayout(context);
		buttons.setOrientation(LinearLayout.VERTICAL);
		final AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(text)
				.setView(buttons).create();
		for (int i = 0; i < labels.size(); i++) {
			Button button = new Button(context);
			button.setText(labels.get(i));
			button.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(context.getResources(), logos.get(i)),
					null, null, null);
			final OnClickListener listener = listeners.get(i);
			button.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();
					listener.onClick(v);
				}
			});
			buttons.addView(button);
		}
		dialog.show();
	}
}
