/*
 * Actor that draws the bag icon for a block id, taken from Assets.icon, at the region's natural
 * pixel size.
 */
package net.garronex.cube;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;

public class Icon extends Actor {
	private TextureAtlas.AtlasRegion texture;
	public int id;
	
	public Icon(int id){
		this.id = id;
		this.texture = Assets.icon[id];
		this.setSize(texture.getRegionWidth(), texture.getRegionHeight());
		// Touch is off by default so clicks pass through to the slot image beneath; BagWindow
		// turns it on for its own icons.
		this.setTouchable(Touchable.disabled);
	}
	
	public void setID(int id){
		this.id = id;
		// The actor size set in the constructor is kept, so a region of different dimensions still
		// draws at its own size while hit tests use the old size.
		this.texture = Assets.icon[id];
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		batch.setColor(this.getColor());
		batch.draw(texture, this.getX(),this.getY(), 
				   texture.getRegionWidth(), 
				   texture.getRegionHeight());
	}
}
