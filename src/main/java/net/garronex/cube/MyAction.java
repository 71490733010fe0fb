/*
 * Holds one callback for a button to run when it is clicked; removeActor builds one that takes the
 * given actor off its stage.
 */
package net.garronex.cube;

import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * What a MyImageButton does when clicked.
 */
public abstract class MyAction {

	public abstract void doSomething();

	public static MyAction removeActor(final Actor actor) {
		return new MyAction() {
			@Override
			public void doSomething() {
				actor.remove();
			}
		};
	}
}
