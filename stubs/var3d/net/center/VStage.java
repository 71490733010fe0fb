// Stand-in for the var3d game framework's stage: a Stage on the 854x480 virtual screen.
package var3d.net.center;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.ExtendViewport;

public abstract class VStage extends Stage {
	public final VGame game;
	/** What the screen shows beyond the virtual size on each side. */
	public float cutWidth, cutHeight;
	public float scaleX = 1, scaleY = 1;

	public VStage(VGame game) {
		super(new ExtendViewport(VGame.WIDTH, VGame.HEIGHT));
		this.game = game;
		resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
	}

	void resize(int width, int height) {
		fit(this, width, height);
		cutWidth = (getWidth() - VGame.WIDTH) / 2;
		cutHeight = (getHeight() - VGame.HEIGHT) / 2;
		scaleX = getWidth() / VGame.WIDTH;
		scaleY = getHeight() / VGame.HEIGHT;
	}

	/** Fits the screen to the virtual size, with the virtual screen centred. */
	static void fit(Stage stage, int width, int height) {
		stage.getViewport().update(width, height);
		stage.getCamera().position.set(VGame.WIDTH / 2f, VGame.HEIGHT / 2f, 0);
		stage.getCamera().update();
	}

	public float getCutWidth() {
		return cutWidth;
	}

	public float getCutHeight() {
		return cutHeight;
	}

	public void setBackground(Actor actor) {
		actor.setBounds(-cutWidth, -cutHeight, getWidth(), getHeight());
		addActor(actor);
		actor.toBack();
	}

	public abstract void init();

	public abstract void back();

	public abstract void pause();

	public abstract void resume();

	public abstract void reStart();

	public abstract void changing(float width, float height);
}
