/*
 * Small helpers for placing actors and playing sounds.
 */
package net.garronex.cube;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class MyUtils {

	public static void setCenterOrigin(Actor actor) {
		// With the origin in the middle, scaling and rotation pivot about the centre.
		actor.setOrigin(actor.getWidth() / 2, actor.getHeight() / 2);
	}

	/**
	 * Centres the actor on the 854x480 virtual screen.
	 */
	public static void setScreenCenter(Actor actor) {
		// Example: a 200x100 actor lands at (427 - 100, 240 - 50) = (327, 190).
		actor.setPosition(Settings.WIDTH / 2 - actor.getWidth() / 2, Settings.HEIGHT / 2 - actor.getHeight() / 2);
	}

	public static void playSound(Sound sound) {
		sound.play();
	}
}
