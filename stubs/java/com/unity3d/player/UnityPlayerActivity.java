/*
 * Stand-in for the Unity engine's host activity (com.unity3d.player.UnityPlayerActivity), which is not
 * rebuilt here: a plain Activity that registers itself as the engine's current activity.
 */
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UnityPlayer.currentActivity = this;
	}
}
