// Stand-in for the var3d game framework's listener: what the host (Android or desktop) does for the game.
package var3d.net.center;

import com.badlogic.gdx.scenes.scene2d.Actor;

public interface VListener {
	/** Six coin packs; each sku is its coin count. */
	String[] IOS_IAP_ITEMS = { "100", "300", "500", "1000", "2000", "5000" };

	void showAds();

	void hideAds();

	void changeBannerPosition(boolean on_up);

	void initAd();

	void rate();

	void share();

	void purchase(String item, Actor btn);

	void restorePurchase();

	void gamePause(int reason, int device_id);

	void esc();

	boolean isVideoAvaiable();

	void playVideoAd();

	void setGame(VGame vg);

	void submitScore(int score);

	void unlock(int index);

	boolean isCommentOpen();

	void commentNow();

	void commentLater();

	String getCommentKey();
}
