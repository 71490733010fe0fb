/*
 * Holds global constants: the 854x480 virtual screen, preference key strings, codes passed to the
 * platform listener and per-map tables indexed in parallel. It also owns one libGDX Preferences
 * handle, with helpers for level locks, coins and VIP status. Every setter flushes straight away,
 * so a change is on disk before the call returns.
 */
package net.garronex.cube;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

public class Settings {
	
	/**
	 * Virtual screen size.
	 */
	public static final int WIDTH=854;
	public static final int HEIGHT=480;

	/**
	 * Key strings used for lookups in prefs or the game's user data.
	 */
	public static final String MUSIC_ON = "music_on";
	public static final String SOUND_ON = "sound_on";
	
	public static final String SCORE = "score";
	public static final String CURRENT_SCORE = "current_score";
	public static final String LAST_SCORE = "last_score";

	
	public static final String HAS_BUY="has_buy";
	public static final String MAX_LIFE = "max_hp";
	public static final String CURRENT_HP = "current_hp";
	public static final String HP_SECOND = "hp_second";
	public static final String LEFT_COUNT = "left_count";
	public static final String ITEM = "item";
	public static final String LEVEL = "level";
	
	public static final String FIRST_LOGIN = "first_login";
	public static final String LAST_LOGIN_TIME = "last_login_time";
	public static final String CONTINUE_LOGIN_DAYS = "continue_login_days";
	
	public static final String TOTAL_COINS ="total_coins";
	public static final String BEST_SCORE ="best_score";
	public static final String BAG_DIALOG ="bag_window";
	public static final String IS_VIP ="is_vip";
	
	public static final String SHOW_PROMPT ="lock_hp_prompt";
	public static final String FIRST_PROMPT ="first_prompt";
	public static final String REMOVE_AD ="remove_ad";
	
	public static final String COMMENT ="comment";
		
	/**
	 * The coin balance getCoins returns until setCoins has stored a value.
	 */
	public static final int DEFAULT_COINS = 30;

	// ------游戏数据-----
	public static final String MAP_LEVEL = "map_level";
	public static final String WORD_COUNT = "word_count";
	public static final String LEVEL_DATA = "level_data";
		/**
		 * Joined with a level number to build that level's lock key, for example "level3".
		 */
		public static final String LEVEL_TAG = "level";	
	
	public static final String bgpath="bg/";
	public static final String atlapath="atlas/";
	
	public static final int SHOW_BAG = 1;
	public static final int SHOW_SAVE = 2;
	
	public static final int LEADERBOARD = 2;
	public static final int ACHIEVEMENTS = 3;
	public static final int GAME_COMMENT = 3;
	/**
	 * Codes passed to var3dListener.gamePause; showPause sends GAME_PAUSE when it opens and
	 * GAME_EXIT when the player leaves.
	 */
	public static final int GAME_PAUSE = 6;
	
	public static final int GAME_START = 5;
	public static final int GAME_EXIT = 4;
	public static final int DONOTHING= 1;
	
	public static final boolean TEST_MODE = false;

	/**
	 * MAP_NAME, MAP_UNLOCK_COIN and start_pos each have 11 entries, so one index refers to the
	 * same map in all three tables.
	 */
	public static final int MAX_LEVEL=11;
	public static final int[] LOCK_IDS={35,36,37,38,39,40,41,42,43,44,45,46,47,48,49,50,51,52,53,54};
	public static final String[] MAP_NAME = {"Forest","Snow","Roma","Dark Temple","Monster Star","Mushroom Forest","Zeus Temple","Peace Town","Pirate Boat","Toy House","Life Tree"};
	public static final int[] MAP_UNLOCK_COIN={0,0,20,30,300,50,70,80,30,40,500};
	/**
	 * Three ints per map, in the same order as MAP_NAME.
	 */
	public static final int[][] start_pos={{16,15,37},{10,30,10},{79,4,128},{175,13,147},{0,15,152},{177,13,95},{312,65,282},{136,7,160},
								{3,6,-12},{124,20,226},{95,95,95}};
	
	public static final int BOTTOM_HEIGHT = 100;
	
	public static final String TAG="MINE";
	
	public static final String pref_file= "Candy";
	 /**
	  * Created when the class is first loaded, through Gdx.app, so Settings must not be touched
	  * before the libGDX application exists.
	  */
	 public static Preferences prefs = Gdx.app.getPreferences(pref_file);

	 public static final int boxMax=125;



	 /**
	  * Any level without a stored value is locked when it is above 1: level 1 starts open, and
	  * level 2 stays locked until unlockLevel(2) stores "level2" as false.
	  */
	 public static boolean isLevelLock(int level) {
			return prefs.getBoolean(LEVEL_TAG+level, (level>1));
		}
		
		public static void unlockLevel(int level) {
			prefs.putBoolean(LEVEL_TAG+level, false).flush();
		}
	 
		public static int getCoins() {
			return prefs.getInteger(TOTAL_COINS, DEFAULT_COINS);
		}

		public static void setCoins(int value) {
			Settings.prefs.putInteger(TOTAL_COINS,value).flush();
		}
		
		/**
		 * Returns false until becomeVip runs; only true is ever written here.
		 */
		public static boolean isVip() {
			return prefs.getBoolean(IS_VIP, false);
		}

		public static void becomeVip() {
			prefs.putBoolean(IS_VIP, true).flush();
		}

}
