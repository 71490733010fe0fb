// Stand-in for the ad SDK's banner placement.
package com.perfectgames.mysdk;

public enum AdBannerType {
	CENTER_BOTTOM
}
