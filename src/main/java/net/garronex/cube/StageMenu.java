/*
 * Builds the main menu: it initialises and shows ads, places the title and a play button that
 * opens StageLevel, and positions the gift widget that Popwindow supplies for the stage root.
 */
package net.garronex.cube;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import var3d.net.center.VGame;
import var3d.net.center.VStage;

public class StageMenu extends VStage
{
	public StageMenu(VGame game){
		super(game);	
	}

	
	@Override
	public void init() {
		game.var3dListener.initAd();
		game.var3dListener.showAds();
		game.var3dListener.changeBannerPosition(true);
		
		setBackground(new Image(game.getTextureRegion(R2.background)));
		
		Image title = new Image(Assets.title);
		title.setPosition(Settings.WIDTH/2-title.getWidth()/2, 355);
		addActor(title);
		
		final MyImageButton play_btn = new MyImageButton(Assets.btn_play);
		play_btn.setAction(new MyAction(){

		@Override
		public void doSomething()
		{
			// Play replaces this stage with a new StageLevel.
			game.setStage(new StageLevel(game));
			
		}});
		play_btn.setPosition(Settings.WIDTH/2-play_btn.getWidth()/2, 425-255);
		addActor(play_btn);
		
		
		// getGift receives the root group, and the actor it returns is positioned relative to the
		// right edge.
		Popwindow.getGift(game, getRoot()).setPosition(Settings.WIDTH-128, 428-243);
	}
	

	
	
	@Override
	public boolean keyDown(int keycode)
	{
		// Back and escape are passed to esc after the stage handles them, and the stage's own
		// result is still returned.
		boolean result = super.keyDown(keycode);
		if (keycode == Keys.BACK || keycode == Keys.ESCAPE)
			game.var3dListener.esc();
		return result;
	}

	@Override
	public void back() {
		
	}




	@Override
	public void pause() {
		
	}


	@Override
	public void reStart() {
		
	}


	@Override
	public void resume() {
		
	}

	@Override
	public void changing(float width, float height) {
		// The viewport is reset to the full back-buffer size, whatever width and height are
		// passed.
		Gdx.gl.glViewport(0, 0, Gdx.graphics.getWidth(),
				Gdx.graphics.getHeight());
	}
	
}
