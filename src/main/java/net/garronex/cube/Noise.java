package net.garronex.cube;

import com.badlogic.gdx.math.MathUtils;

/**
 * Smooth value noise over the ground plane, the same for every run, so a unit that was never saved
 * is generated again as it was.
 */
public class Noise {

	/**
	 * Returns a value in [0, 1). Whole numbers of x and z are one noise cell apart.
	 */
	public float get(float x, float z) {
		int ix = MathUtils.floor(x), iz = MathUtils.floor(z);
		float fx = x - ix, fz = z - iz;
		fx = fx * fx * (3 - 2 * fx);
		fz = fz * fz * (3 - 2 * fz);
		float near = MathUtils.lerp(hash(ix, iz), hash(ix + 1, iz), fx);
		float far = MathUtils.lerp(hash(ix, iz + 1), hash(ix + 1, iz + 1), fx);
		return MathUtils.lerp(near, far, fz);
	}

	private float hash(int x, int z) {
		int h = x * 374761393 + z * 668265263;
		h = (h ^ (h >>> 13)) * 1274126177;
		return ((h ^ (h >>> 16)) & 0xffffff) / (float) 0x1000000;
	}
}
