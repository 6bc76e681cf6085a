/*
 * Stand-in for ShareSDK's result listener (cn.sharesdk.framework.PlatformActionListener), part of the
 * sharing/sign-in service, which is not rebuilt here.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {
	void onComplete(Platform platform, int action, HashMap<String, Object> res);

	void onError(Platform platform, int action, Throwable t);

	void onCancel(Platform platform, int action);
}
