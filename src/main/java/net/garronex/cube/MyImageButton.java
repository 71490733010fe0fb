/*
 * Makes an image clickable: the constructor adds a click listener that plays the button sound and
 * then runs whatever action setAction last stored.
 */
package net.garronex.cube;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * An image that plays the click sound and runs its action when clicked.
 */
public class MyImageButton extends Image {
	private MyAction action;

	public MyImageButton(TextureRegion region) {
		super(region);
		// The listener reads the field at click time, so the action can be set or replaced after
		// construction.
		addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				MyUtils.playSound(Assets.sound_btnDown);
				// With no action set, a click only plays the sound.
				if (action != null)
					action.doSomething();
			}
		});
	}

	public void setAction(MyAction action) {
		this.action = action;
	}
}
