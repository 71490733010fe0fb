package net.garronex.cube;

import com.badlogic.gdx.math.collision.BoundingBox;
import com.badlogic.gdx.utils.Pool;

/**
 * The unit cube of one block, or the corner of one unit, as World's pools hand it out.
 */
public class MyBox extends BoundingBox implements Pool.Poolable {
	public float dist;
	private boolean active;

	public void setBox(int x, int y, int z) {
		min.set(x, y, z);
		max.set(x + 1, y + 1, z + 1);
		set(min, max);
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	@Override
	public void reset() {
		inf();
		dist = 0;
		active = false;
	}
}
