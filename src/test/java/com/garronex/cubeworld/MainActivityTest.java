/*
 * Robolectric tests of the Android MainActivity. They drive it through its listener calls and
 * check the lines it logs under the SDK and IAP tags, the toasts it shows, the intents it starts,
 * and the coins and flags it leaves in Settings. Each test launches a fresh activity with zeroed
 * counters and a cleared log, and the preferences are wiped afterwards, so coins and the buyer
 * flag start over. Work the activity posts to the main looper only shows once idle has run it.
 */
package com.garronex.cubeworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import net.garronex.cube.MyGame;
import net.garronex.cube.Settings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	ActivityController<MainActivity> controller;
	MainActivity activity;

	@Before
	public void launch() {
		// These counters are static and outlive one activity, so they are zeroed before each
		// launch; otherwise counts from an earlier test would carry over.
		MainActivity.pass_count = MainActivity.pause_count = MainActivity.fail_count = 0;
		ShadowLog.clear();
		// setup runs create, start and resume, so the calls made on launch are already logged when
		// a test begins.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
	}

	@After
	public void clearPrefs() {
		// Clearing and flushing puts coins back at their starting value of 30, which several tests
		// count from.
		Settings.prefs.clear();
		Settings.prefs.flush();
	}

	private static List<String> logs(String tag) {
		return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
	}

	private static void idle() {
		// Runs whatever is waiting on the main looper, so posted work is done before the next
		// assert.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static int fullAds() {
		// Counts each showFullAd line, so two ads shown in a row count as two.
		return Collections.frequency(logs("SDK"), "showFullAd");
	}

	@Test
	public void launchBuildsLayoutAndStartsSdks() {
		assertEquals(Application.ApplicationType.Android, Gdx.app.getType());
		// The root holds the GL view first and the banner layout second, so the layout is drawn
		// over the game.
		ViewGroup root = (ViewGroup) activity.layout.getParent();
		assertEquals(2, root.getChildCount());
		assertSame(((AndroidGraphics) activity.getGraphics()).getView(), root.getChildAt(0));
		assertSame(activity.layout, root.getChildAt(1));
		assertTrue(activity.mGame instanceof MyGame);
		assertSame(activity.getApplicationListener(), activity.mGame);
		assertEquals(1, activity.layout.getChildCount());
		// The banner request must be the very first SDK line logged at launch.
		assertTrue(logs("SDK").get(0).startsWith("requestAd YOUR_BANNER_AD_UNIT_ID"));
		assertTrue(logs("SDK").contains("showGDPR YOUR_ADMOB_PUBLISHER_ID"));
		assertTrue(logs("SDK").contains("showFullScreen"));
		// The store is set up with the six coin pack sizes.
		assertTrue(logs("IAP").contains("init [100, 300, 500, 1000, 2000, 5000]"));
		assertTrue(activity.now_time > 0);

		// a buyer gets no full-screen ad; a second login the same day is no new day
		Settings.prefs.putBoolean("has_buy", true).flush();
		ShadowLog.clear();
		// The second activity reads the buyer flag the first test step wrote, so it must skip the
		// full-screen ad and leave now_time at -1.
		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertFalse(logs("SDK").contains("showFullScreen"));
		assertEquals(-1, again.now_time);
	}

	@Test
	public void bannerShowsHidesAndMoves() {
		activity.hideAds();
		idle();
		assertEquals(View.GONE, activity.layout.getVisibility());
		activity.showAds();
		idle();
		assertEquals(View.VISIBLE, activity.layout.getVisibility());
		activity.changeBannerPosition(true);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) activity.layout.getChildAt(0).getLayoutParams();
		// Moving the banner up sets the top rule and clears the bottom one; 0 means no rule.
		assertEquals(RelativeLayout.TRUE, params.getRules()[RelativeLayout.ALIGN_PARENT_TOP]);
		assertEquals(0, params.getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);

		Settings.prefs.putBoolean("has_buy", true).flush();
		// Once the buyer flag is set, hiding and then showing leaves the banner GONE.
		activity.hideAds();
		activity.showAds();
		idle();
		assertEquals(View.GONE, activity.layout.getVisibility());
	}

	@Test
	public void rateOpensWebPageElseStore() {
		activity.rate();
		idle();
		// With no store app installed, rate opens the web address; once the store package is
		// installed it opens the store's own scheme instead.
		assertEquals("https://play.google.com/store/apps/details?id=com.garronex.cubeworld",
				shadowOf(activity).getNextStartedActivity().getDataString());
		PackageInfo store = new PackageInfo();
		store.packageName = "com.android.vending";
		shadowOf(activity.getPackageManager()).installPackage(store);
		activity.rate();
		idle();
		assertEquals("market://details?id=com.garronex.cubeworld", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void purchaseIsUnpaidUntilTheStoreAnswers() {
		// Asking to buy only starts the store flow: coins stay at 30 and the buyer flag stays off
		// until resultListener reports the sku.
		activity.purchase("300", null);
		idle();
		assertTrue(logs("IAP").contains("not paid: 300"));
		assertEquals(30, Settings.getCoins());
		assertFalse(Settings.prefs.getBoolean(Settings.HAS_BUY, false));

		// The store answering "300" adds 300 coins, 30 to 330, sets the buyer flag and shows one
		// toast.
		activity.resultListener.onResult("300");
		idle();
		assertEquals(330, Settings.getCoins());
		assertTrue(Settings.prefs.getBoolean(Settings.HAS_BUY, false));
		assertEquals("You got 300 coins!", ShadowToast.getTextOfLatestToast());

		// an sku that is no coin pack marks the buyer but gives no coins
		activity.resultListener.onResult("remove_ad");
		idle();
		assertEquals(330, Settings.getCoins());
		// The toast count is still 1, so the sku that is no coin pack showed no toast.
		assertEquals(1, ShadowToast.shownToastCount());
	}

	@Test
	public void shareStartsATextIntent() {
		activity.share();
		idle();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, intent.getAction());
		assertEquals("text/plain", intent.getType());
		assertTrue(intent.getStringExtra(Intent.EXTRA_TEXT).startsWith("I Love This Game:Cube."));
	}

	@Test
	public void videoTriesTheSdkThenUnityElseSaysNotReady() {
		// Neither video source is ready, so no coins are added and a toast says so.
		activity.playVideoAd();
		idle();
		assertEquals("Video is not ready!", ShadowToast.getTextOfLatestToast());
		assertEquals(30, Settings.getCoins());

		activity.unitySdk.videoReady = true;
		// With only unitySdk ready, a video pays 5 coins: 30 becomes 35.
		activity.playVideoAd();
		idle();
		assertEquals(35, Settings.getCoins());
		assertEquals("You got 5 coins!", ShadowToast.getTextOfLatestToast());

		activity.sdk.videoReady = true;
		activity.unitySdk.videoReady = true;
		// With both ready, sdk is used first: its flag is spent while unitySdk stays ready, and 35
		// becomes 40.
		activity.playVideoAd();
		idle();
		assertEquals(40, Settings.getCoins());
		assertFalse(activity.sdk.videoReady);
		assertTrue(activity.unitySdk.videoReady);
	}

	@Test
	public void interstitialsFollowTheGameEvents() {
		// Reason 5 logs the game start; the second reason-2 call brings the first ad, and each of
		// the two reason-4 calls brings one, 1 to 3.
		activity.gamePause(5, 0);
		assertTrue(logs("MobclickAgent").contains("start_game"));
		activity.gamePause(2, 0);
		assertEquals(0, fullAds());
		activity.gamePause(2, 0);
		assertEquals(1, fullAds());
		activity.gamePause(4, 0);
		activity.gamePause(4, 0);
		assertEquals(3, fullAds());
		for (int i = 0; i < 3; i++) {
			activity.gamePause(6, 0);
		}
		// Three reason-6 calls bring no ad; the fourth brings one, 3 to 4.
		assertEquals(3, fullAds());
		activity.gamePause(6, 0);
		assertEquals(4, fullAds());

		Settings.prefs.putBoolean("has_buy", true).flush();
		// After a purchase, none of these reasons brings another ad, so the count stays at 4.
		activity.gamePause(6, 0);
		activity.gamePause(4, 0);
		activity.gamePause(2, 0);
		activity.gamePause(2, 0);
		assertEquals(4, fullAds());
	}

	@Test
	public void escCommitsThePromptFlagAndEndsTheProcess() {
		// esc must store lock_hp_prompt in the "Candy" preferences before it kills its own
		// process, or the flag would not read back here.
		activity.esc();
		assertTrue(activity.getSharedPreferences("Candy", 0).getBoolean("lock_hp_prompt", false));
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void lifecycleReachesTheSdk() {
		assertTrue(logs("SDK").contains("onResume"));
		// Driving the controller through pause, stop and destroy must reach the SDK's matching
		// callbacks.
		controller.pause().stop().destroy();
		assertTrue(logs("SDK").contains("onPause"));
		assertTrue(logs("SDK").contains("onDestroy"));
	}
}
