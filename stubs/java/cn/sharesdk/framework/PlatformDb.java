/*
 * Stand-in for ShareSDK's account store (cn.sharesdk.framework.PlatformDb), part of the sharing/sign-in
 * service, which is not rebuilt here: it answers the id, name, icon and other fields of the account that a
 * test signed in with Platform.signIn.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public class PlatformDb {
	private final String userId;
	private final String userName;
	private final String userIcon;
	final HashMap<String, Object> fields;

	public PlatformDb(String userId, String userName, String userIcon, HashMap<String, Object> fields) {
		this.userId = userId;
		this.userName = userName;
		this.userIcon = userIcon;
		this.fields = fields;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserIcon() {
		return userIcon;
	}

	public String get(String key) {
		Object value = fields.get(key);
		return value == null ? null : String.valueOf(value);
	}
}
