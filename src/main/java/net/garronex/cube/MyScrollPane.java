package net.garronex.cube;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.utils.TimeUtils;

/**
 * A ScrollPane whose drags and flings scroll scrollSpeedRate times as far, and where a drag that
 * rests flingStopTime seconds before release ends without a fling.
 */
public class MyScrollPane extends ScrollPane {
	private float scrollSpeedRate = 1;
	private float flingStopTime = Float.MAX_VALUE;
	private long lastPanTime;

	public MyScrollPane(Actor widget) {
		super(widget);
	}

	public void setScrollSpeedRate(float rate) {
		scrollSpeedRate = rate;
	}

	public void setFlingStopTime(float seconds) {
		flingStopTime = seconds;
	}

	@Override
	protected ActorGestureListener getFlickScrollListener() {
		final ActorGestureListener flick = super.getFlickScrollListener();
		return new ActorGestureListener() {
			@Override
			public void pan(InputEvent event, float x, float y, float deltaX, float deltaY) {
				lastPanTime = TimeUtils.nanoTime();
				flick.pan(event, x, y, deltaX * scrollSpeedRate, deltaY * scrollSpeedRate);
			}

			@Override
			public void fling(InputEvent event, float velocityX, float velocityY, int button) {
				if (TimeUtils.timeSinceNanos(lastPanTime) / 1e9f < flingStopTime) {
					flick.fling(event, velocityX * scrollSpeedRate, velocityY * scrollSpeedRate, button);
				}
			}

			// As ScrollPane's own listener: a touch stops a running fling, a cancelled touch
			// cancels the drag.
			@Override
			public boolean handle(Event event) {
				if (super.handle(event)) {
					if (((InputEvent) event).getType() == InputEvent.Type.touchDown)
						MyScrollPane.this.fling(0, 0, 0);
					return true;
				} else if (event instanceof InputEvent && ((InputEvent) event).isTouchFocusCancel())
					MyScrollPane.this.cancel();
				return false;
			}
		};
	}
}
