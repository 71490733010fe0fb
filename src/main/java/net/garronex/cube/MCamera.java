package net.garronex.cube;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.BoundingBox;

/**
 * The player: its eye is the camera, its body a box around and below it. Walking keeps moves on
 * the ground and falls; flying moves where the view points. Blocks that are not isCanCross stop
 * both.
 */
public class MCamera extends PerspectiveCamera {
	static final float SPEED = 4f, GRAVITY = 20f, JUMP_SPEED = 7f, MAX_FALL = 20f;
	/** Eye above the feet, head above the eye, half the body's width. */
	static final float EYE = 1.6f, HEAD = 0.2f, HALF = 0.3f;
	static final float MAX_PITCH = 89f;

	private World world;
	private boolean isWalk = true;
	private boolean onGround = false;
	private float speedY = 0;
	// 1 forward, -1 back, 0 none; the same for right and left
	private int forward = 0, side = 0;
	private final BoundingBox bound = new BoundingBox();
	private final Vector3 move = new Vector3(), tmp = new Vector3(), low = new Vector3(), high = new Vector3();

	public MCamera() {
		super(67, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		near = 0.1f;
	}

	public void setWorld(World world) {
		this.world = world;
	}

	public void up() {
		forward = 1;
		side = 0;
	}

	public void bottom() {
		forward = -1;
		side = 0;
	}

	public void left() {
		forward = 0;
		side = -1;
	}

	public void right() {
		forward = 0;
		side = 1;
	}

	public void stop() {
		forward = 0;
		side = 0;
	}

	public void jump() {
		if (isWalk && (onGround || world.isInWater())) {
			speedY = JUMP_SPEED;
			onGround = false;
		}
	}

	public void setIsWalk(boolean walk) {
		isWalk = walk;
		speedY = 0;
	}

	/**
	 * Turns sideways by dx degrees and tilts by dy, never past straight up or down.
	 */
	public void rotateAround(float dx, float dy) {
		direction.rotate(Vector3.Y, -dx);
		float pitch = MathUtils.asin(MathUtils.clamp(direction.y, -1, 1)) * MathUtils.radiansToDegrees;
		float to = MathUtils.clamp(pitch + dy, -MAX_PITCH, MAX_PITCH);
		tmp.set(direction).crs(Vector3.Y).nor();
		direction.rotate(tmp, to - pitch).nor();
		up.set(Vector3.Y);
		update();
	}

	public void act(float delta) {
		delta = Math.min(delta, 0.05f);
		if (isWalk) {
			move.set(direction.x, 0, direction.z).nor();
		} else {
			move.set(direction);
		}
		tmp.set(move).crs(Vector3.Y).nor();
		move.scl(forward).mulAdd(tmp, side).scl(SPEED * delta);
		if (isWalk) {
			boolean inWater = world.isInWater();
			speedY -= (inWater ? GRAVITY / 5 : GRAVITY) * delta;
			speedY = Math.max(speedY, inWater ? -MAX_FALL / 10 : -MAX_FALL);
			move.y = speedY * delta;
		}
		position.x += move.x;
		if (collides())
			position.x -= move.x;
		position.z += move.z;
		if (collides())
			position.z -= move.z;
		position.y += move.y;
		onGround = false;
		if (collides()) {
			position.y -= move.y;
			onGround = move.y < 0;
			speedY = 0;
		}
		update();
	}

	/** The player's body, the eye near its top. */
	public BoundingBox getBound() {
		return bound.set(low.set(position.x - HALF, position.y - EYE, position.z - HALF),
				high.set(position.x + HALF, position.y + HEAD, position.z + HALF));
	}

	private boolean collides() {
		getBound();
		for (int y = MathUtils.floor(bound.min.y); y < MathUtils.ceil(bound.max.y); y++) {
			for (int z = MathUtils.floor(bound.min.z); z < MathUtils.ceil(bound.max.z); z++) {
				for (int x = MathUtils.floor(bound.min.x); x < MathUtils.ceil(bound.max.x); x++) {
					Block block = world.getBlock(x, y, z);
					if (block != null && !block.isCanCross)
						return true;
				}
			}
		}
		return false;
	}
}
