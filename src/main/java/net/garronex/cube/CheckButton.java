/*
 * Image that switches between a normal region and a pressed region, changed only through
 * setTouchDown.
 */
package net.garronex.cube;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class CheckButton extends Image{
	TextureRegionDrawable normalDrawable;
	TextureRegionDrawable touchdownDrawable;
	boolean isTouchDown = false;
	
	public CheckButton(TextureAtlas.AtlasRegion normalRegion, TextureAtlas.AtlasRegion touchdownRegion){
		// The image starts on its own drawable of the normal region; normalDrawable is a separate
		// instance used when switching back.
		super(new TextureRegionDrawable(normalRegion));
		normalDrawable = new TextureRegionDrawable(normalRegion);
		touchdownDrawable = new TextureRegionDrawable(touchdownRegion);
	}
	
	/**
	 * Only swaps the picture and adds no input handling, so callers decide when the button counts
	 * as pressed.
	 */
	public void setTouchDown(boolean b){
		isTouchDown = b;
		setDrawable(isTouchDown ? touchdownDrawable : normalDrawable);
	}
}
