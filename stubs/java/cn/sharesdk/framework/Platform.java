/*
 * Stand-in for ShareSDK's platform (cn.sharesdk.framework.Platform), the sharing/sign-in service, which is
 * not rebuilt here. No account is signed in here unless a test's own call to signIn signs one in for a
 * platform. With an account, showUser and share report onComplete to the listener and the platform counts
 * as authorised (isValid) from then on; without one they report onError. Answers come on the calling thread.
 */
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.HashSet;

public abstract class Platform {
	public static final int ACTION_USER_INFOR = 8;
	public static final int ACTION_SHARE = 9;
	public static final int SHARE_IMAGE = 2;

	private static final HashMap<String, PlatformDb> accounts = new HashMap<String, PlatformDb>();
	private static final HashSet<String> authorised = new HashSet<String>();

	private PlatformActionListener listener;

	/** For tests only: signs the account in for the platform of that name (null signs it out); either way it is not authorised yet. */
	public static void signIn(String name, PlatformDb account) {
		if (account == null) {
			accounts.remove(name);
		} else {
			accounts.put(name, account);
		}
		authorised.remove(name);
	}

	public abstract String getName();

	public PlatformDb getDb() {
		return accounts.get(getName());
	}

	public boolean isValid() {
		return authorised.contains(getName());
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/** There is no client app to sign in through here, so the setting changes nothing. */
	public void SSOSetting(boolean disabled) {
	}

	/** Asks for the signed-in user; onComplete gets the account's fields. */
	public void showUser(String account) {
		PlatformDb db = getDb();
		answer(ACTION_USER_INFOR, db == null ? null : db.fields);
	}

	/** Shares as the signed-in user; onComplete gets what was shared. */
	public void share(ShareParams params) {
		answer(ACTION_SHARE, params.values);
	}

	/** With an account signed in the action completes with res and the platform is authorised; else it fails. */
	private void answer(int action, HashMap<String, Object> res) {
		if (getDb() == null) {
			listener.onError(this, action, new IllegalStateException("no account signed in for " + getName()));
			return;
		}
		authorised.add(getName());
		listener.onComplete(this, action, new HashMap<String, Object>(res));
	}

	public static class ShareParams {
		final HashMap<String, Object> values = new HashMap<String, Object>();

		public void setText(String text) {
			values.put("text", text);
		}

		public void setTitle(String title) {
			values.put("title", title);
		}

		public void setTitleUrl(String titleUrl) {
			values.put("titleUrl", titleUrl);
		}

		public void setImageUrl(String imageUrl) {
			values.put("imageUrl", imageUrl);
		}

		public void setSite(String site) {
			values.put("site", site);
		}

		public void setSiteUrl(String siteUrl) {
			values.put("siteUrl", siteUrl);
		}

		public void setShareType(int shareType) {
			values.put("shareType", shareType);
		}
	}
}
