// Stand-in for the ad SDK: a plain banner view, interstitials that show nothing (each logged), and a video
// that is never ready unless a test sets videoReady.
package com.perfectgames.mysdk;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class SDK {
	private static final String TAG = "SDK";
	public boolean videoReady;
	private final Activity activity;
	private final RelativeLayout layout;
	private TextView banner;
	private VideoCallBack callBack;

	public SDK(Activity activity, RelativeLayout layout) {
		this.activity = activity;
		this.layout = layout;
	}

	public void requestAd(String appId, String bannerId, String fullId, String rewardId, AdBannerType type) {
		banner = new TextView(activity);
		banner.setText("AD");
		banner.setGravity(Gravity.CENTER);
		banner.setBackgroundColor(Color.DKGRAY);
		banner.setTextColor(Color.WHITE);
		layout.addView(banner, new RelativeLayout.LayoutParams(320 * 2, 50 * 2));
		changeBannerPosition(false);
		Log.i(TAG, "requestAd " + bannerId + " " + fullId + " " + rewardId);
	}

	public void changeBannerPosition(boolean on_up) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) banner.getLayoutParams();
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP, on_up ? RelativeLayout.TRUE : 0);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, on_up ? 0 : RelativeLayout.TRUE);
		banner.setLayoutParams(params);
	}

	public void showGDPR(String publisherId) {
		Log.i(TAG, "showGDPR " + publisherId);
	}

	public void setVideoCallBack(VideoCallBack callBack) {
		this.callBack = callBack;
	}

	public void showFullScreen() {
		Log.i(TAG, "showFullScreen");
	}

	public void showFullAd() {
		Log.i(TAG, "showFullAd");
	}

	public void gameAgain() {
		Log.i(TAG, "gameAgain");
	}

	public boolean isVideoReady() {
		return videoReady;
	}

	public void playVideoAd() {
		if (videoReady) {
			videoReady = false;
			callBack.onReward();
		}
	}

	public void exit(ExitCallBack exitCallBack) {
		exitCallBack.onExit();
	}

	public void onResume() {
		Log.i(TAG, "onResume");
	}

	public void onPause() {
		Log.i(TAG, "onPause");
	}

	public void onDestroy() {
		Log.i(TAG, "onDestroy");
	}
}
