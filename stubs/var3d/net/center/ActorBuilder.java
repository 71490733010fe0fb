// Stand-in for the var3d game framework's builder that VGame.getImage returns.
package var3d.net.center;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;

public class ActorBuilder {
	private final VGame game;
	private final Actor actor;

	ActorBuilder(VGame game, Actor actor) {
		this.game = game;
		this.actor = actor;
	}

	public ActorBuilder setPosition(float x, float y) {
		actor.setPosition(x, y);
		return this;
	}

	/** align is one of libGDX's Align values. */
	public ActorBuilder setPosition(float x, float y, int align) {
		actor.setPosition(x, y, align);
		return this;
	}

	public ActorBuilder setSize(float width, float height) {
		actor.setSize(width, height);
		return this;
	}

	public ActorBuilder setScale(float scaleX, float scaleY) {
		actor.setScale(scaleX, scaleY);
		return this;
	}

	/** Darkens the actor while it is pressed. */
	public ActorBuilder addClicAction() {
		actor.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				actor.setColor(Color.GRAY);
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				actor.setColor(Color.WHITE);
			}
		});
		return this;
	}

	/** Adds the actor to the current stage. */
	public Actor show() {
		return show(game.getStage());
	}

	public Actor show(Group group) {
		group.addActor(actor);
		return actor;
	}

	public Actor show(Stage stage) {
		stage.addActor(actor);
		return actor;
	}

	public Actor getActor() {
		return actor;
	}
}
