/*
 * Checks the map helpers and the saved settings. It covers a zlib round trip and its failure
 * cases, a dump of a hand-made blocks table, and unit ids decoding back to their coordinates. It
 * also checks coins, level locks and VIP in Settings, and that a locked level's button shows its
 * price. The game and the find helper come from GameTest.
 */
package net.garronex.cube;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Random;

import org.junit.Test;

public class RulesTest extends GameTest {

	@Test(timeout = 10000)
	public void zlibRoundTripsAndSqliteTestListsThePositions() throws Exception {
		// Seeding Random with 1 makes the 4096 bytes the same on every run.
		byte[] data = new byte[4096];
		new Random(1).nextBytes(data);
		data[7] = Block.air;
		byte[] compressed = ZLibUtils.compress(data);
		assertArrayEquals(data, ZLibUtils.decompress(compressed));
		// truncated or corrupt data gives no blocks
		assertNull(ZLibUtils.decompress(Arrays.copyOf(compressed, compressed.length / 2)));
		// Three bytes are not a zlib stream at all.
		assertNull(ZLibUtils.decompress(new byte[] { 1, 2, 3 }));

		// The old file is removed first, or "create table" would fail because the table already
		// exists from an earlier run.
		new File("map.sqlite").delete();
		try (Connection connection = DriverManager.getConnection("jdbc:sqlite:map.sqlite");
				Statement statement = connection.createStatement()) {
			statement.execute("create table blocks(pos INTEGER primary key, data BLOB)");
			statement.execute("insert into blocks values(" + MapUnit.getBlockAsInteger(1, -2, 3) + ", x'00')");
			statement.execute("insert into blocks values(" + MapUnit.getBlockAsInteger(-1, 0, 0) + ", x'00')");
		}
		// sqliteTest reads map.sqlite and writes test2.txt. The expected text numbers the rows
		// from 1 and lists (-1,0,0) before (1,-2,3).
		ZLibUtils.sqliteTest();
		assertEquals("1x,y,z:-1,0,0 \n 2x,y,z:1,-2,3 \n ", new String(Files.readAllBytes(new File("test2.txt").toPath())));
	}

	@Test
	public void unitIdsDecodeToTheirCoordinates() {
		ZLibUtils.Position position = new ZLibUtils.Position();
		// The cases cover zero, all negative, mixed signs and large magnitudes on every axis.
		int[][] units = { { 0, 0, 0 }, { -1, -1, -1 }, { 5, -6, 7 }, { -2048, 2047, -3 }, { 20, 4, -1 } };
		for (int[] unit : units) {
			// The one Position is reused; getIntegerAsBlock overwrites its x, y and z each time.
			ZLibUtils.getIntegerAsBlock(MapUnit.getBlockAsInteger(unit[0], unit[1], unit[2]), position);
			assertArrayEquals(unit, new int[] { position.x, position.y, position.z });
		}
	}

	@Test
	public void coinsLevelLocksAndVip() {
		// Fresh settings start with 30 coins, levels 0 and 1 open, and levels from 2 up locked.
		assertEquals(30, Settings.getCoins());
		assertFalse(Settings.isLevelLock(0));
		assertFalse(Settings.isLevelLock(1));
		assertTrue(Settings.isLevelLock(2));
		assertTrue(Settings.isLevelLock(10));
		// Unlocking level 10 leaves the other locks as they were, which is why level 2 still shows
		// its price below.
		Settings.unlockLevel(10);
		assertFalse(Settings.isLevelLock(10));
		Settings.setCoins(7);
		assertEquals(7, Settings.getCoins());
		assertFalse(Settings.isVip());
		Settings.becomeVip();
		assertTrue(Settings.isVip());
		// the locked level's name carries its price
		game.setStage(new StageLevel(game));
		// Index 2 is the third level button, the first locked one.
		StageLevel.Page.LevelButton third = find(game.getStage().getRoot(), StageLevel.Page.LevelButton.class, 2);
		assertEquals("Roma(金币20)", third.nameLabel.getText().toString());
		Settings.unlockLevel(2);
		// The label only changes once updateName is called; unlocking alone does not refresh it.
		third.updateName();
		assertEquals("Roma", third.nameLabel.getText().toString());
	}
}
