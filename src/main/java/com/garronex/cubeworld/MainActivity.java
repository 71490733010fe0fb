/*
 * Hosts the game in an Android activity and connects it to ads, in-app purchases, analytics,
 * sharing and rating. onCreate builds the game view with an ad overlay on top, sets up two
 * video-ad providers with one shared reward callback, records the first login of each day and
 * registers purchase handling. Requests from the game that touch views become messages handled by
 * MyHandler on the activity's looper. Interstitials are gated by the stored "has_buy" flag and by
 * static counters that gamePause advances.
 */
package com.garronex.cubeworld;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.perfectgames.mysdk.AdBannerType;
import com.perfectgames.mysdk.SDK;
import com.perfectgames.mysdk.UnitySDK;
import com.perfectgames.mysdk.Util;
import com.perfectgames.mysdk.VideoCallBack;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;

import net.garronex.cube.MyGame;
import net.garronex.cube.Settings;

import var3d.net.center.VGame;
import var3d.net.center.android.VAndroidLauncher;

public class MainActivity extends VAndroidLauncher {

	/**
	 * Message codes for MyHandler; each request method posts one of these rather than touching
	 * views directly.
	 */
	private static final int SHOW_ADS = 1;
	private static final int HIDE_ADS = 2;
	private static final int RATE = 3;
	private static final int SHOW_LEADERBOARD = 4;
	private static final int PURCHAS = 5;
	private static final int SHOW_MSG = 6;
	private static final int SHARE = 7;
	private static final int PLAYVIDEO = 8;

	/**
	 * Counters used by gamePause; being static, they outlive a single activity instance within the
	 * process.
	 */
	static int	pass_count;
	static int	pause_count;
	static int	fail_count;

	/**
	 * Built during construction, so the no-arg Handler binds to the looper of the thread creating
	 * the activity, and posted messages run there.
	 */
	protected Handler	handler	= new MyHandler(this);

	VGame mGame;
	Context mContext;

	String	TAG;
	String	app_name;

	/**
	 * SDK
	 */
	SDK					sdk;
	UnitySDK			unitySdk;
	public static final String		bannerAd	= "YOUR_BANNER_AD_UNIT_ID";
	public static final String		fullAd		= "YOUR_INTERSTITIAL_AD_UNIT_ID";
	public static final String rewardAd = "YOUR_REWARDED_AD_UNIT_ID";

	public static final String unity_id = "YOUR_UNITY_GAME_ID";

	/**
	 * save and load
	 */
	SharedPreferences	sharedPreferences;
	SharedPreferences.Editor	editor;

	// start of the current day in seconds, set only on the first login of a new day
	long now_time;
	/**
	 * Thresholds for gamePause; with COUNT_2 at 0 the exit check always passes.
	 */
	public final int COUNT_2 = 0;
	public final int COUNT_3 = 3;

	/**
	 * ad
	 */
	RelativeLayout layout;

	public MainActivity()
	{
		// -1 means no new day was recorded in this launch; getDate overwrites it.
		this.now_time = -1L;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		mContext = this;

		app_name = getResources().getString(R.string.app_name);
		TAG = app_name;

		// Root view; this local shadows the field, which holds the overlay created below.
		RelativeLayout layout = new RelativeLayout(mContext);
		setContentView(layout);

		layout.addView(initializeForView(new MyGame(this)));

		// Overlay added after the game view with MATCH_PARENT (-1) sizing, so it sits on top; the
		// ad SDK draws into it, and SHOW_ADS and HIDE_ADS toggle its visibility.
		this.layout = new RelativeLayout(this);

		ViewGroup.LayoutParams params_rl = new ViewGroup.LayoutParams(-1, -1);
		layout.addView(this.layout, params_rl);

		//VideoCallBack
		VideoCallBack callback = () -> {
            // One reward shared by both video providers: each completed video adds 5 coins and
            // posts a toast.
            Settings.setCoins(Settings.getCoins()+5);
            showMessage("You got 5 coins!");
        };

		//googleAds
		sdk = new SDK(this, this.layout);
		sdk.requestAd("YOUR_ADMOB_APP_ID", bannerAd, fullAd, rewardAd, AdBannerType.CENTER_BOTTOM);

		sdk.showGDPR("YOUR_ADMOB_PUBLISHER_ID");

		sdk.setVideoCallBack(callback);

		//unityAds
		unitySdk = new UnitySDK(this, unity_id);
		unitySdk.setVideoCallBack(callback);

        // Must be set before getDate, which reads and writes through these.
        sharedPreferences = getSharedPreferences(Settings.pref_file, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();

		// Buyers skip the launch interstitial; the same flag also gates the banner overlay and
		// gamePause's interstitials.
		boolean isBuy = Settings.prefs.getBoolean("has_buy", false);

		if(!isBuy)
		{
			sdk.showFullScreen();
		}

		getDate();

		ArrayList<String> list = new ArrayList<String>();
		for(int i=0; i<IOS_IAP_ITEMS.length; i++)
		{
			list.add(IOS_IAP_ITEMS[i]);
		}

		initIAP(list);

		// The game is credited first; the toast appears only if the sku is in IOS_IAP_ITEMS, and
		// its text uses the sku string itself as the coin amount.
		setResultListener((String sku) -> {

            MyGame.onBuySuccess(sku);

			int index = -1;

			for(int i=0; i<IOS_IAP_ITEMS.length; i++)
			{
				if(sku.equals(IOS_IAP_ITEMS[i]))
				{
					index = i;
					break;
				}
			}

			if(index > -1)
			{
				showMessage("You got " + IOS_IAP_ITEMS[index] + " coins!");
			}
        });
	}

	@Override
	public void showAds() {
		handler.sendEmptyMessage(SHOW_ADS);
	}

	@Override
	public void hideAds() {
		handler.sendEmptyMessage(HIDE_ADS);
	}

	@Override
	public void rate() {
		handler.sendEmptyMessage(RATE);
	}

	@Override
	public void purchase(String item, Actor btn) {
		// Logs the click, then passes the sku to the handler, which calls startPurchase on its
		// thread.
		MobclickAgent.onEvent(mContext, "click_buy_item", item);
		Message msg = new Message();
		msg.what = PURCHAS;
		msg.obj = item;
		handler.sendMessage(msg);
	}

	@Override
	public void restorePurchase() {
	}

	@Override
	public void onBackPressed() {
	}

	/**
	 * Holds the activity weakly, so queued messages do not keep it alive.
	 */
	static class MyHandler extends Handler {
		private WeakReference<MainActivity> activity;

		public MyHandler(MainActivity activity) {
			this.activity = new WeakReference<MainActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			final MainActivity act = this.activity.get();
			Intent intent;
			switch (msg.what) {
			case SHOW_ADS:

				// The overlay becomes visible only for non-buyers, while HIDE_ADS hides it
				// unconditionally.
				boolean isBuy = Settings.prefs.getBoolean("has_buy", false);
				if(!isBuy)
				{
					act.layout.setVisibility(RelativeLayout.VISIBLE);
				}

				break;
			case HIDE_ADS:

				act.layout.setVisibility(RelativeLayout.GONE);

				break;
			case RATE:
				// Opens this package's store listing when a store app is installed, otherwise a
				// web page.
				if (Util.isGoogleMarketExisted(act))
					Util.invokeURLOnMarket(act, act.getPackageName());
				else
					Util.invokeURLOnWeb(act, act.getPackageName());
				break;
			case PURCHAS:
				act.startPurchase(msg.obj.toString());
				break;
			case SHOW_MSG:
				Toast.makeText(act, (String)msg.obj, Toast.LENGTH_SHORT).show();
				break;
			case SHARE:
				MobclickAgent.onEvent(act, "share");
				// Plain-text send intent whose message is built from the app name and the package
				// id.
				intent = new Intent();
				intent.setAction(Intent.ACTION_SEND);
				intent.putExtra(Intent.EXTRA_TEXT, "I Love This Game:" + act.app_name + ".\nSearch \"" + act.app_name
						+ "\" on Google Play." + "\nmarket://details?id=" + act.getPackageName());
				intent.setType("text/plain");
				act.startActivity(intent);

				break;

			case PLAYVIDEO:

				// Tries the first SDK, then the second provider; both deliver the reward through
				// the callback set in onCreate.
				if(act.sdk.isVideoReady())
				{
					act.sdk.playVideoAd();
					MobclickAgent.onEvent(act, "play_video");
				}else if(act.unitySdk.isVideoReady())
				{
					act.unitySdk.playVideo();
					MobclickAgent.onEvent(act, "play_video");
				}else{
					Toast.makeText(act, "Video is not ready!", Toast.LENGTH_SHORT).show();
				}

				break;

			default:
				break;
			}

		}
	}

	public void showFullAd() {
		sdk.showFullAd();
	}

	@Override
	public void initAd() {
	}

	@Override
    public void share() {
		handler.sendEmptyMessage(SHARE);
	}

	public void gameResume() {
		sdk.gameAgain();
	}

	@Override
	public void onResume() {

		super.onResume();
		sdk.onResume();

	}

	@Override
	public void onPause() {

		super.onPause();
		sdk.onPause();

	}

	@Override
	public void onDestroy() {

		// The SDK is released before the superclass teardown.
		sdk.onDestroy();

		super.onDestroy();
	}

	@Override
	public void gamePause(int reason, int device_id) {
		switch (reason) {
		case Settings.GAME_START:
			MobclickAgent.onEvent(this, "start_game");
			break;
		case Settings.SHOW_SAVE:

			MobclickAgent.onEvent(this, "show_save");

			// Alternates: pass_count 0 becomes 1 with no ad; the next save sees 1, offers the ad
			// to non-buyers and resets to 0, so every second save shows one.
			if (pass_count >= 1) {
				boolean isBuy = Settings.prefs.getBoolean("has_buy", false);

				if(!isBuy)
				{
					showFullAd();
				}
				pass_count = 0;
			} else {
				pass_count++;
			}

			break;
		case Settings.GAME_EXIT:

			MobclickAgent.onEvent(this, "exit_level");

			// fail_count is never negative, so this branch always runs: every exit offers an
			// interstitial and the counter stays 0.
			if (fail_count >= COUNT_2) {
				boolean isBuy = Settings.prefs.getBoolean("has_buy", false);

				if(!isBuy)
				{
					showFullAd();
				}

				fail_count = 0;
			} else {
				fail_count++;
			}

			break;
		case Settings.GAME_PAUSE:

			MobclickAgent.onEvent(this, "pause");

			// pause_count climbs from 0 to 3 over the first four pauses with no ad and is never
			// reset, so each pause from the fifth on offers the interstitial.
			if (pause_count >= COUNT_3) {
				boolean isBuy = Settings.prefs.getBoolean("has_buy", false);

				if(!isBuy)
				{
					showFullAd();
				}
			} else {
				pause_count++;
			}

			break;
		}
	}

	@Override
	public void esc() {
		// Once the SDK invokes the callback, SHOW_PROMPT is stored with commit so it is written
		// before the process is killed.
		sdk.exit(() -> {
                    editor.putBoolean(Settings.SHOW_PROMPT, true);
                    editor.commit();
                    MobclickAgent.onKillProcess(this);
                    android.os.Process.killProcess(android.os.Process.myPid());
                });
	}

	@Override
	public boolean isVideoAvaiable() {
		// True if either provider has a video; PLAYVIDEO checks the same two in the same order.
		return sdk.isVideoReady() || unitySdk.isVideoReady();
	}

	@Override
	public void playVideoAd() {

		Message msg = new Message();
		msg.what = PLAYVIDEO;
		handler.sendMessage(msg);
	}

	@Override
	public void setGame(VGame vg) {
		mGame = vg;
	}

	/**
	 * Computes local midnight in epoch seconds by subtracting the current hours, minutes and
	 * seconds from now. If at least one whole day separates it from the stored LAST_LOGIN_TIME (0
	 * when unset, giving a huge delta), it becomes now_time and is saved. Example: a stored value
	 * of yesterday's midnight gives 86400 / 86400 = 1, so it updates; a second launch on the same
	 * day gives 0 and leaves now_time at -1.
	 */
	public void getDate()
	{
		long current_time = System.currentTimeMillis();
		Date date = new Date(current_time);     //获取当前时间
		long today = current_time/1000 - (date.getHours()*60*60) - date.getMinutes()*60 - date.getSeconds();

		long last_login_time = sharedPreferences.getLong(Settings.LAST_LOGIN_TIME, 0);

		long delta = (today - last_login_time) / (60 * 60 * 24);
		if(delta >= 1)
		{
			//每日登录
			now_time = today;
			editor.putLong(Settings.LAST_LOGIN_TIME, today).commit();
		}
	}

	@Override
	public void submitScore(int score) {
	}

	@Override
	public void unlock(int index) {
	}

	@Override
	public boolean isCommentOpen() {
		return false;
	}

	@Override
	public void commentNow() {
	}

	@Override
	public void commentLater() {
	}

	@Override
	public String getCommentKey() {
		return null;
	}

    @Override
    public void changeBannerPosition(boolean on_up) {

        sdk.changeBannerPosition(on_up);

    }

	/**
	 * Posts the text as SHOW_MSG so the toast is built on the handler's thread; the reward and
	 * purchase callbacks use this.
	 */
	public void showMessage(String message)
	{
		Message msg = new Message();
		msg.what = SHOW_MSG;
		msg.obj = message;
		handler.sendMessage(msg);
	}
}
