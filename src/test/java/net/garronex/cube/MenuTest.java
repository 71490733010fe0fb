/*
 * Headless tests of the menu, level select, no-gold popup and shop, driven through GameTest's
 * taps, drags and frame steps while the recording listener shows which platform calls fired. Each
 * test starts at the menu with fresh preferences, so coins begin at 30; several build StageLevel
 * directly to skip the menu.
 */
package net.garronex.cube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.scenes.scene2d.Group;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Test;

import var3d.net.center.VListener;

public class MenuTest extends GameTest {

	static Group root() {
		return game.getStage().getRoot();
	}

	static StageLevel.PagedScrollPane pane() {
		return find(root(), StageLevel.PagedScrollPane.class, 0);
	}

	static void drag(int fromX, int toX) {
		input().touchDown(fromX, 200, 0, 0);
		// Each drag event moves 10 px with a frame between, so fromX and toX must differ by a
		// multiple of 10, or x steps past toX and the loop never ends.
		for (int x = fromX; x != toX; x += Integer.signum(toX - fromX) * 10) {
			input().touchDragged(x, 200, 0);
			act(0.05f);
		}
		input().touchUp(toX, 200, 0, 0);
		// A second after release lets the pane finish snapping to a page.
		act(1);
	}

	/** Scrolls to the level's page and taps its button. */
	static void enter(int level) {
		// Two levels to a page and 854 px a page: level 4 scrolls to 4 / 2 * 854 = 1708.
		pane().setScrollX(level / 2 * 854);
		act(1);
		tap(find(root(), StageLevel.Page.LevelButton.class, level));
		act(0.05f);
	}

	@Test
	public void startLoadsEveryAssetAndShowsTheMenu() throws Exception {
		assertTrue(game.getStage() instanceof StageMenu);
		// Every public static field of Assets must be loaded, and no region array may hold a gap.
		for (Field field : Assets.class.getFields()) {
			Object value = field.get(null);
			assertNotNull(field.getName(), value);
			if (value instanceof AtlasRegion[])
				assertFalse(field.getName(), Arrays.asList((AtlasRegion[]) value).contains(null));
		}
		for (AtlasRegion[] tile : Assets.tiles) {
			assertNotNull(tile[0]);
		}
		assertNotNull(image(root(), Assets.title));
		// Just over three seconds in, the gift button has started to grow.
		act(3.1f);
		assertTrue(image(root(), Assets.btn_gift).getScaleX() > 1);
	}

	@Test
	public void menuPlaysVideoQuitsOnEscapeAndOpensLevels() {
		tap(image(root(), Assets.btn_gift));
		assertTrue(calls.contains("playVideoAd"));
		// A key other than escape must leave esc uncalled.
		input().keyDown(Keys.A);
		assertFalse(calls.contains("esc"));
		input().keyDown(Keys.ESCAPE);
		assertTrue(calls.contains("esc"));
		tap(image(root(), Assets.btn_play));
		assertTrue(game.getStage() instanceof StageLevel);
	}

	@Test
	public void levelSelectPagesSnapAndGoBack() {
		Settings.setCoins(123);
		game.setStage(new StageLevel(game));
		// 11 level buttons on 6 pages: two a page, the last page with one.
		assertEquals(11, count(StageLevel.Page.LevelButton.class));
		assertEquals(6, count(StageLevel.Page.class));
		StageLevel.Indicator indicator = find(root(), StageLevel.Indicator.class, 0);
		assertEquals(6, indicator.dots.size());
		// 123 coins shows as 3 digits, each 24 px at scale 0.6: 43.2 px.
		assertEquals(3 * 24 * 0.6f, find(root(), ImageFont.class, 0).getWidth(), 0.01f);

		// 150 px of drag scroll 300 px, short of page 0's middle: back to page 0
		drag(600, 450);
		assertEquals(0, pane().getScrollX(), 0.01f);
		// 300 px scroll 600, past the middle: on to page 1
		drag(600, 300);
		assertEquals(854, pane().getScrollX(), 0.01f);
		assertEquals(1, pane().getIndex());
		assertEquals(1, indicator.current);

		tap(image(root(), Assets.btn_back));
		assertTrue(game.getStage() instanceof StageMenu);
	}

	private int count(Class<? extends com.badlogic.gdx.scenes.scene2d.Actor> type) {
		// Calls find with a growing n until it runs out of matches.
		int n = 0;
		try {
			while (true) {
				find(root(), type, n);
				n++;
			}
		} catch (IndexOutOfBoundsException e) {
			return n;
		}
	}

	@Test
	public void openLevelStartsAndLockedLevelCostsItsPrice() {
		game.setStage(new StageLevel(game));
		// Level 0 is open, so it goes straight into the game with map_level 0.
		enter(0);
		assertTrue(game.getStage() instanceof StageGame);
		assertEquals(0, game.getUserData("map_level"));

		game.setStage(new StageLevel(game));
		// Level 2 is locked: entering pays 20 of the 30 coins, leaving 10, and unlocks it.
		enter(2);
		assertTrue(game.getStage() instanceof StageGame);
		assertEquals(10, Settings.getCoins());
		assertFalse(Settings.isLevelLock(2));
	}

	@Test
	public void withoutCoinsTheNoGoldPopupOffersShopAndVideo() {
		game.setStage(new StageLevel(game));
		// Level 4 costs more than 30 coins, so the level screen stays and the popup appears after
		// 0.6 s.
		enter(4);
		act(0.6f);
		assertTrue(game.getStage() instanceof StageLevel);
		assertNotNull(image(root(), Assets.word_nogold));
		tap(image(root(), Assets.btn_freecoin));
		assertTrue(calls.contains("playVideoAd"));
		tap(image(root(), Assets.btn_nothanks));
		assertNull(image(root(), Assets.word_nogold));

		enter(4);
		act(0.6f);
		tap(image(root(), Assets.btn_goshop));
		assertNull(image(root(), Assets.word_nogold));
		assertNotNull(image(root(), Assets.shop_bg));
		// Opening the shop from the popup leaves coins untouched.
		assertEquals(30, Settings.getCoins());
	}

	@Test
	public void commentVariantShowsWhileCommentsAreOpen() {
		// With isCommentOpen answering true and no coins, level 3 shows the comment variant of the
		// popup.
		commentOpen = true;
		Settings.setCoins(0);
		game.setStage(new StageLevel(game));
		enter(3);
		assertNotNull(image(root(), Assets.word_nogoldcomment));
		act(0.6f);
		tap(image(root(), Assets.btn_nothanks));
		// from 50 coins on, or once commented, the plain popup shows
		Settings.prefs.putBoolean("comment", true);
		// The comment flag is only put, not flushed, so the popup reads it from memory.
		enter(5);
		assertNotNull(image(root(), Assets.word_nogold));
	}

	@Test
	public void shopBuysEachPackPlaysVideoAndCloses() {
		game.setStage(new StageLevel(game));
		tap(image(root(), Assets.btn_shop));
		act(0.6f);
		for (int i = 0; i < 6; i++) {
			// Each of the six buy buttons must send purchase with the pack at the same index, seen
			// as the last recorded call.
			tap(image(root(), Assets.btn_buy[i]));
			assertEquals("purchase " + VListener.IOS_IAP_ITEMS[i], calls.get(calls.size() - 1));
		}
		tap(image(root(), Assets.btn_gift));
		assertTrue(calls.contains("playVideoAd"));
		tap(image(root(), Assets.btn_close));
		// Closing removes the shop background from the stage.
		assertNull(image(root(), Assets.shop_bg));
	}
}
