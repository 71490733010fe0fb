/*
 * Runs the game in a desktop window through the LWJGL3 backend and answers the game's platform
 * calls. main builds the window settings and gives MyGame a DesktopLauncher as its listener, so
 * each platform request the game makes ends in one of the overrides below. Only esc acts; the rest
 * do nothing or report that nothing is on offer.
 */
package net.garronex.cube;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.scenes.scene2d.Actor;

import var3d.net.center.VGame;
import var3d.net.center.VListener;

/**
 * Runs the game in an 854x480 window. The desktop has no ads, store or comments: those calls do
 * nothing, and esc quits.
 */
public class DesktopLauncher implements VListener {

	public static void main(String[] args) {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("Cube");
		// The window takes the game's virtual size from Settings, so one screen pixel is one
		// layout unit.
		config.setWindowedMode(Settings.WIDTH, Settings.HEIGHT);
		new Lwjgl3Application(new MyGame(new DesktopLauncher()), config);
	}

	@Override
	public void esc() {
		// Quitting the application is the desktop's whole answer to the escape request.
		Gdx.app.exit();
	}

	@Override
	public void showAds() {
	}

	@Override
	public void hideAds() {
	}

	@Override
	public void changeBannerPosition(boolean on_up) {
	}

	@Override
	public void initAd() {
	}

	@Override
	public void rate() {
	}

	@Override
	public void share() {
	}

	@Override
	public void purchase(String item, Actor btn) {
	}

	@Override
	public void restorePurchase() {
	}

	@Override
	public void gamePause(int reason, int device_id) {
	}

	@Override
	public boolean isVideoAvaiable() {
		// No video source exists here, so a video always reads as not ready.
		return false;
	}

	@Override
	public void playVideoAd() {
	}

	@Override
	public void setGame(VGame vg) {
	}

	@Override
	public void submitScore(int score) {
	}

	@Override
	public void unlock(int index) {
	}

	@Override
	public boolean isCommentOpen() {
		return false;
	}

	@Override
	public void commentNow() {
	}

	@Override
	public void commentLater() {
	}

	@Override
	public String getCommentKey() {
		// There is no comment key on the desktop, so this answers null.
		return null;
	}
}
