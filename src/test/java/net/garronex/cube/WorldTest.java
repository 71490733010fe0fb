/*
 * Plays a real level through the level select on the headless backend. The tests check loading,
 * drawing, walking, falling, jumping, flying, adding and removing blocks, saving and reloading,
 * the pause panel, the HUD and bag, the two file importers, face culling and how units are
 * addressed and recycled. play fills the shared static stage, world and camera, reaching the
 * private fields by reflection; every test calls it before using the other helpers. put and id
 * work on world coordinates and go through the unit that holds the block.
 */
package net.garronex.cube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.g3d.Renderable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.FloatArray;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.ShortArray;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.HashMap;

import org.junit.Test;

/**
 * The world as StageGame builds it, loaded on the headless backend.
 */
public class WorldTest extends GameTest {
	/**
	 * These are set by play and replaced each time it runs; they stay null until the first play.
	 */
	static StageGame stage;
	static World world;
	static MCamera camera;

	/**
	 * getDeclaredField only sees fields declared on the owner's own runtime class, not its
	 * superclasses. A wrong name becomes an unchecked RuntimeException so tests need not declare
	 * it.
	 */
	static Object field(Object owner, String name) {
		try {
			Field field = owner.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return field.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Calls the private World.getFather to get the MapUnit that holds the block at world (x, y,
	 * z).
	 */
	static MapUnit father(int x, int y, int z) {
		try {
			Method method = World.class.getDeclaredMethod("getFather", int.class, int.class, int.class);
			method.setAccessible(true);
			return (MapUnit) method.invoke(world, x, y, z);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	static void put(int x, int y, int z, int id) {
		// formatId turns a world coordinate into the index inside its unit: -1 gives 15 and 16
		// gives 0, as unitsAcrossBordersAndTheRowMovedAhead asserts.
		father(x, y, z).set(world.formatId(x), world.formatId(y), world.formatId(z), id);
	}

	static int id(int x, int y, int z) {
		Block block = world.getBlock(x, y, z);
		// An empty cell gives a null Block, which is counted as air so it can be compared like any
		// id.
		return block == null ? Block.air : block.textId;
	}

	/** Enters the level from the level select and lets it load. */
	static void play(int level) {
		game.setStage(new StageLevel(game));
		MenuTest.enter(level);
		stage = (StageGame) game.getStage();
		world = (World) field(stage, "world");
		camera = (MCamera) field(stage, "camera");
		// Waits at most 1000 frames of 0.05 s, 50 simulated seconds, then fails the test instead
		// of hanging.
		for (int frame = 0; !world.hasLoaded; frame++) {
			assertTrue(frame < 1000);
			act(0.05f);
		}
	}

	/** Grass at y 1 around the start, where the noise may have put water. */
	static void floor() {
		// Covers x 14 to 18 and z 26 to 38, which takes in the start at (16, 37) and the path
		// walked north in the movement test.
		for (int x = 14; x < 19; x++) {
			for (int z = 26; z < 39; z++) {
				put(x, 1, z, MapUnit.GRASS);
			}
		}
	}

	/** Puts the player's eye at the point, looking straight down as far as it can. */
	static void lookDown(float x, float y, float z) {
		camera.position.set(x, y, z);
		// Asking for -180 degrees is more than the camera allows; the tilt test shows the pitch
		// stops at -89 degrees.
		camera.rotateAround(0, -180);
		act(0.05f);
	}

	@Test
	public void levelLoadsThenRendersWorldSkyAndInfo() {
		play(0);
		// The exact value 1 means loading finished, not just got close.
		assertEquals(1, world.getProgress(), 0);
		assertNull(stage.loadingGroup.getParent());
		assertEquals(1, stage.loadingBar.getScaleX(), 0);
		act(0.05f);
		// The player starts at x 16.0, z 37.0. The height and angle vary, so only their digits are
		// matched.
		assertTrue(stage.infoLabel.getText().toString().matches(
				"Position:\\(16\\.0,[0-9.]+,37\\.0\\)  Angle:[0-9.]+  (North|East|South|West)"));
		Array<Renderable> renderables = new Array<Renderable>();
		// The pool hands out fresh Renderables for getRenderables to fill.
		world.getRenderables(renderables, new Pool<Renderable>() {
			@Override
			protected Renderable newObject() {
				return new Renderable();
			}
		});
		// The sky mesh comes first, ahead of the many unit meshes that make up the rest.
		assertEquals(world.meshSky, renderables.first().meshPart.mesh);
		assertTrue(renderables.size > 10);
		// ground at y 0 and below, grass or water at y 1
		assertEquals(MapUnit.STONE, id(16, -5, 37));
		assertEquals(MapUnit.DIRT, id(16, 0, 37));
		assertEquals(Block.air, id(16, 2, 37));
	}

	@Test
	public void playerMovesFallsTurnsAndIsStoppedBySolidBlocks() {
		play(0);
		floor();
		// Two seconds are enough for the player to fall from the start height and land on the
		// floor.
		act(2);
		// landed on the grass at y 1, the eye 1.6 above its top
		assertEquals(3.6f, camera.position.y, 0.05f);

		input().keyDown(Keys.W);
		act(0.5f);
		input().keyUp(Keys.W);
		// Holding W for 0.5 s moves the player from z 37 to 35, a speed of 4 blocks a second
		// towards -z.
		assertEquals(35, camera.position.z, 0.1f);
		act(0.5f);
		// Once the key is up, the player stays where it stopped.
		assertEquals(35, camera.position.z, 0.1f);

		// a wall stops the walk, water and plants do not
		for (int x = 14; x < 19; x++) {
			// The stone wall at z 32 fills z 32 to 33, so its face towards the player is at z 33.
			put(x, 2, 32, MapUnit.STONE);
			put(x, 2, 30, 55);
			put(x, 2, 28, 13);
		}
		// up keeps the player walking forward until stop is called.
		camera.up();
		act(1);
		// Blocked by the face at z 33, the player stops 0.3 to 0.6 in front of it.
		assertTrue(camera.position.z >= 33.3f && camera.position.z < 33.6f);
		put(14, 2, 32, Block.air);
		put(15, 2, 32, Block.air);
		put(16, 2, 32, Block.air);
		put(17, 2, 32, Block.air);
		put(18, 2, 32, Block.air);
		act(2);
		// With the wall gone, the player passes the water at z 30 and the plants at z 28 and gets
		// below 27.
		assertTrue(camera.position.z < 27);
		// Stopping here keeps the camera still for anything run after this test.
		camera.stop();
	}

	@Test
	public void jumpOnlyFromTheGroundFlyWithoutGravityTiltStopsAtTheVertical() {
		play(0);
		floor();
		act(2);
		tap(image(stage.getRoot(), Assets.btn_jump));
		act(0.1f);
		// Within 0.1 s the jump lifts the eye above the standing height of 3.6.
		assertTrue(camera.position.y > 3.9f);
		// in the air a jump does nothing
		float y = camera.position.y;
		// The player is moved to y 30, far above any floor, and kept in walk mode.
		camera.position.y = 30;
		camera.setIsWalk(true);
		camera.jump();
		act(0.1f);
		// There is no lift from the jump here; gravity has already pulled the player below 30.
		assertTrue(camera.position.y < 30);

		// The first CheckButton switches flying on; the next lines show gravity no longer acts.
		tap(find(stage.getRoot(), CheckButton.class, 0));
		float flying = camera.position.y;
		act(1);
		assertEquals(flying, camera.position.y, 0);
		// A pitch of 500 degrees is clamped, so the view points up at 89 degrees and direction.y
		// is sin(89°).
		camera.rotateAround(0, 500);
		assertEquals(Math.sin(Math.toRadians(89)), camera.direction.y, 0.001);
		camera.up();
		act(0.5f);
		// In flight, up moves along the view direction, so looking up climbs above 31.
		assertTrue(camera.position.y > 31);
		camera.stop();
		camera.rotateAround(30, -1000);
		assertEquals(-Math.sin(Math.toRadians(89)), camera.direction.y, 0.001);
		// y holds the height measured just after the jump from the ground.
		assertTrue(y > 3.6f);
	}

	@Test
	public void addPlacesOnTheTargetedFaceDelRemovesAboveGround() {
		play(0);
		floor();
		// The eye is 1.6 above the grass top at y 2, so the body takes up the cell (16, 2, 37)
		// that the downward ray targets.
		lookDown(16.5f, 3.6f, 37.5f);
		// the block above the grass would be inside the player
		tap(image(stage.getRoot(), Assets.btn_add));
		assertEquals(Block.air, id(16, 2, 37));

		// With the eye at 5.6 the body starts at y 4, leaving the cell at y 2 free to fill.
		lookDown(16.5f, 5.6f, 37.5f);
		// The block to place is id 7.
		stage.hud.changeIcon(7);
		tap(image(stage.getRoot(), Assets.btn_add));
		assertEquals(7, id(16, 2, 37));
		act(0.05f);
		tap(image(stage.getRoot(), Assets.btn_del));
		assertEquals(Block.air, id(16, 2, 37));

		// the grass goes, the ground under it stays; the units touching it redraw
		MapUnit neighbour = father(15, 0, 36);
		act(0.05f);
		tap(image(stage.getRoot(), Assets.btn_del));
		assertEquals(Block.air, id(16, 1, 37));
		assertTrue(father(16, 1, 37).dirt);
		assertTrue(neighbour.dirt);
		act(0.05f);
		tap(image(stage.getRoot(), Assets.btn_del));
		// The third delete targets dirt at y 0. It stays, because only blocks above the ground can
		// be removed.
		assertEquals(MapUnit.DIRT, id(16, 0, 37));
	}

	@Test
	public void saveStoresChangedUnitsAndTheLevelComesBack() throws Exception {
		play(0);
		put(20, 3, 40, 9);
		// The unit is marked dirt by hand so that the save includes it.
		father(20, 3, 40).dirt = true;
		// The camera position is saved with the map and comes back on reload, as the end of this
		// test checks.
		camera.position.set(20.5f, 10, 41.5f);
		tap(image(stage.getRoot(), Assets.btn_save));
		assertFalse(stage.buttonGroup.isVisible());
		// While saving, the buttons are hidden and a waiting image sits on the top stage.
		assertNotNull(image(game.getTopStage().getRoot(), Assets.waiting));
		act(1.1f);
		assertNull(image(game.getTopStage().getRoot(), Assets.waiting));
		// calls records the platform methods the game invoked. A finished save shows a panel and
		// pauses the game.
		assertTrue(calls.contains("gamePause"));
		tap(image(game.getTopStage().getRoot(), Assets.btn_ok));
		assertNull(image(game.getTopStage().getRoot(), Assets.info_saved));
		assertTrue(stage.buttonGroup.isVisible());
		try (Connection connection = DriverManager.getConnection("jdbc:sqlite:map0.sqlite");
				ResultSet rows = connection.createStatement().executeQuery("select pos from blocks")) {
			assertTrue(rows.next());
			// Only the changed unit is stored. Block (20, 3, 40) lies in unit (20/16, 3/16, 40/16)
			// = (1, 0, 2).
			assertEquals(MapUnit.getBlockAsInteger(1, 0, 2), rows.getInt(1));
			assertFalse(rows.next());
		}

		game.setStage(new StageLevel(game));
		play(0);
		// Entering level 0 again reads map0.sqlite back, restoring both the block and the player's
		// x and z.
		assertEquals(9, id(20, 3, 40));
		assertEquals(20.5f, camera.position.x, 0);
		assertEquals(41.5f, camera.position.z, 0);
	}

	@Test
	public void pausePanelResumesExitsAndOffersCoins() {
		game.setStage(new StageLevel(game));
		// The managed mesh list is recorded before the level loads.
		String meshes = Mesh.getManagedStatus();
		play(0);
		tap(image(stage.getRoot(), Assets.btn_pause));
		act(0.6f);
		assertFalse(stage.buttonGroup.isVisible());
		tap(image(game.getTopStage().getRoot(), Assets.btn_freecoin));
		// The free coin button asks the platform to play a rewarded video.
		assertTrue(calls.contains("playVideoAd"));
		tap(image(game.getTopStage().getRoot(), Assets.btn_resume));
		assertTrue(stage.buttonGroup.isVisible());
		assertNull(image(game.getTopStage().getRoot(), Assets.pause_bg));

		tap(image(stage.getRoot(), Assets.btn_pause));
		act(0.6f);
		tap(image(game.getTopStage().getRoot(), Assets.btn_exit));
		// Exiting returns to the level select and removes the pause panel from the top stage.
		assertTrue(game.getStage() instanceof StageLevel);
		// The managed mesh list must be the same after exiting, so the level gave back every mesh
		// it made.
		assertEquals(meshes, Mesh.getManagedStatus());
		assertNull(image(game.getTopStage().getRoot(), Assets.pause_bg));
		assertNull(image(game.getTopStage().getRoot(), Assets.btn_more));
	}

	@Test
	public void hudFocusesBagPagesAndPicksAndKeyFHides() {
		play(0);
		Hud hud = stage.hud;
		tap(hud.getChildren().get(3));
		// Tapping HUD child 3 focuses slot 2.
		assertEquals(2, hud.focus_index);
		tap(hud.btn_more);
		// The bag is looked up by its actor name on the top stage.
		BagWindow bag = game.getTopStage().getRoot().findActor("bag_window");
		assertFalse(stage.buttonGroup.isVisible());
		// A full page of the bag shows 16 icons.
		assertEquals(16, bag.visibleIcons.size());
		tap(image(bag, Assets.prev));
		assertEquals(1, bag.page);
		for (int i = 0; i < 9; i++) {
			tap(image(bag, Assets.next));
		}
		assertEquals(8, bag.page);
		// Nine taps on next from page 1 end on page 8, which shows 12 icons.
		assertEquals(12, bag.visibleIcons.size());
		tap(bag.visibleIcons.get(11));
		assertEquals(124, hud.getCurrentId());
		// The picked id 124 goes into the focused slot 2, and is saved under the key "hud2".
		assertEquals(124, Settings.prefs.getInteger("hud2"));
		tap(hud.btn_more);
		assertNull(bag.getParent());
		assertTrue(stage.buttonGroup.isVisible());

		// Releasing F hides the HUD, the buttons and the info label; releasing it again shows them
		// all.
		input().keyUp(Keys.F);
		assertFalse(hud.isVisible() || stage.buttonGroup.isVisible() || stage.infoLabel.isVisible());
		input().keyUp(Keys.F);
		assertTrue(hud.isVisible() && stage.buttonGroup.isVisible() && stage.infoLabel.isVisible());
	}

	@Test
	public void importersAddTheBlocksTheirFilesName() throws Exception {
		play(0);
		File txt = File.createTempFile("blocks", ".txt");
		// Each line gives a letter, x, "@" y, "#" z and "$". The "a" lines add block 4, so
		// "a20@3#40$" puts 4 at (20, 3, 40); the "b" line leaves its cell as air.
		Files.write(txt.toPath(), "a20@3#40$\nb21@3#40$\na22@4#40$\n".getBytes());
		stage.decodeTxt(txt.getPath());
		assertEquals(4, id(20, 3, 40));
		assertEquals(Block.air, id(21, 3, 40));
		assertEquals(4, id(22, 4, 40));
		File we = File.createTempFile("blocks", ".we");
		// Records are split by "#", and within a record the fields may come in any order, such as
		// y before x.
		Files.write(we.toPath(), "y = 5, x = 20, id 12, z = 41#y = 6, x = 21, id 30, z = 42\n".getBytes());
		stage.decodeWe(we.getPath());
		assertEquals(12, id(20, 5, 41));
		assertEquals(30, id(21, 6, 42));
	}

	@Test
	public void facesShowOnlyAgainstEmptyOrSeeThroughNeighbours() {
		play(0);
		// a unit in the air: local (4, 5, 8) is block (20, 85, 40)
		MapUnit unit = father(20, 85, 40);
		// Each row is one case: a block, the block above or below it, which side that is, and how
		// many faces should be built on that side.
		int[][] cases = {
				// block, neighbour, side (0 top: neighbour above, 1 bottom: below), faces
				{ MapUnit.STONE, Block.air, 0, 1 }, { MapUnit.STONE, MapUnit.STONE, 0, 0 }, { MapUnit.STONE, 14, 0, 1 },
				{ MapUnit.STONE, MapUnit.STONE, 1, 0 }, { MapUnit.STONE, 55, 1, 1 },
				{ 55, Block.air, 0, 1 }, { 55, 55, 0, 0 }, { 55, 14, 0, 1 }, { 55, MapUnit.STONE, 0, 0 },
				{ 55, Block.air, 1, 1 }, { 55, 55, 1, 0 }, { 55, 14, 1, 1 }, { 55, MapUnit.STONE, 1, 0 },
				{ 14, 14, 0, 1 } };
		for (int[] c : cases) {
			unit.set(4, 5, 8, c[0]);
			// Side 0 puts the neighbour above the block at local y 6; side 1 puts it below at
			// local y 4.
			unit.set(4, c[2] == 0 ? 6 : 4, 8, c[1]);
			FloatArray vertices = new FloatArray();
			// setupMesh is called for the same local block before createFace reads it.
			world.setupMesh(null, 4, 5, 8);
			world.createFace(unit, vertices, new ShortArray(), 4, 5, 8, c[2]);
			// Each face adds 32 floats. Stone under air gives 32, and stone under stone gives 0
			// because that face is hidden.
			assertEquals(java.util.Arrays.toString(c), c[3] * 32, vertices.size);
			// Both neighbour cells go back to air so the next case starts clean.
			unit.set(4, 4, 8, Block.air);
			unit.set(4, 6, 8, Block.air);
		}
	}

	@Test
	@SuppressWarnings("unchecked")
	public void unitsAcrossBordersAndTheRowMovedAhead() {
		play(0);
		assertEquals(15, world.formatId(-1));
		// Indices wrap into 0 to 15: -17 is one unit further back than -1 and still gives 15.
		assertEquals(15, world.formatId(-17));
		assertEquals(0, world.formatId(16));
		// The unit holding x -1 starts at -16, one unit width below the one at 0.
		assertEquals(-16, father(-1, 0, 0).offset.x, 0);
		assertEquals(0, father(0, 0, 0).offset.x, 0);
		put(-1, 1, 37, 40);
		// Inside the unit, z 37 is local 37 - 32 = 5 and x -1 is local 15.
		assertEquals(40, father(-1, 1, 37).getBlock(15, 1, 5));
		assertEquals(40, id(-1, 1, 37));

		// units -5 to 7 around unit x 1: crossing into unit 2 reloads the slab at -5 as the slab at 8
		HashMap<Integer, MapUnit> maps = (HashMap<Integer, MapUnit>) field(world, "maps");
		MapUnit slab = maps.get(MapUnit.getBlockAsInteger(-5, 0, 2));
		// x 33 lies in unit 2, since 33/16 = 2.
		camera.position.x = 33;
		act(0.05f);
		assertNull(maps.get(MapUnit.getBlockAsInteger(-5, 0, 2)));
		assertEquals(slab, maps.get(MapUnit.getBlockAsInteger(8, 0, 2)));
		// The slab now starts at block x 8 × 16 = 128.
		assertEquals(128, slab.offset.x, 0);
		// The window is 13 units on each axis, -5 to 7, so 2197 units stay loaded after the move.
		assertEquals(13 * 13 * 13, maps.size());
		// The moved slab needs some frames to reload; at most 100 are allowed.
		for (int frame = 0; frame < 100 && !slab.active; frame++) {
			act(0.05f);
		}
		// x 130 lies in unit 8, the reloaded slab, whose ground at y 0 is dirt.
		assertEquals(MapUnit.DIRT, id(130, 0, 40));
	}
}
