// Stand-in for the ad SDK's second video network: its video is never ready unless a test sets videoReady.
package com.perfectgames.mysdk;

import android.app.Activity;
import android.util.Log;

public class UnitySDK {
	public boolean videoReady;
	private VideoCallBack callBack;

	public UnitySDK(Activity activity, String gameId) {
		Log.i("UnitySDK", "init " + gameId);
	}

	public void setVideoCallBack(VideoCallBack callBack) {
		this.callBack = callBack;
	}

	public boolean isVideoReady() {
		return videoReady;
	}

	public void playVideo() {
		if (videoReady) {
			videoReady = false;
			callBack.onReward();
		}
	}
}
