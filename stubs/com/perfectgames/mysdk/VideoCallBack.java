// Stand-in for the ad SDK's reward callback.
package com.perfectgames.mysdk;

public interface VideoCallBack {
	void onReward();
}
