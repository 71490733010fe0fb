package net.garronex.cube;

import var3d.net.center.VGame;
import var3d.net.center.VListener;

public class MyGame extends VGame {
	/**
	 * false draws the sky as the large box that follows the camera's heading.
	 */
	public static boolean useBox = false;

	public MyGame(VListener listener) {
		super(listener);
	}

	@Override
	public void init() {
		Assets.loadAssets(this);
		getAssetManager().finishLoading();
		Assets.getAtlas(getAssetManager());
		setStage(new StageMenu(this));
	}

	/**
	 * A coin pack's sku is its coin count. Any purchase marks the player as a buyer, which ends
	 * the ads.
	 */
	public static void onBuySuccess(String sku) {
		for (String item : VListener.IOS_IAP_ITEMS) {
			if (item.equals(sku)) {
				Settings.setCoins(Settings.getCoins() + Integer.parseInt(sku));
			}
		}
		Settings.prefs.putBoolean(Settings.HAS_BUY, true).flush();
	}
}
