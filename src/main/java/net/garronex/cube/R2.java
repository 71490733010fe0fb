/*
 * Asset file paths relative to the asset root, grouped by the loading screen, the 3D model,
 * images, on-screen control keys, the sky and the shop. The class only holds the strings; loading
 * them is left to whatever code reads these constants.
 */
package net.garronex.cube;

public class R2 {

	// loading
	public static final String background = "loading/background.png";
	public static final String loading_bar = "loading/loading_bar.png";
	public static final String word_loading = "loading/word_loading.png";
	
	public static final String zhezhao = "image/zhezhao.png";
	
	//model
	public static final String model = "model/model.g3db";
	
	//image
	public static final String textrue = "image/p0_a.png";
	public static final String btn_removead = "image/btn_removead.png";
	public static final String waiting = "image/waiting.png"; 
	public static final String iap = "image/iap.png"; 	
	
	
	
	//键盘
	public static final String right = "image/key_right.png"; 	
	public static final String left = "image/key_left.png"; 	
	public static final String jump = "image/key_jump.png"; 	
	public static final String up = "image/key_up.png"; 	
	public static final String walk = "image/key_walk.png"; 	
	public static final String fly = "image/key_fly.png"; 	
	public static final String add = "image/key_add.png"; 	
	public static final String down = "image/key_down.png"; 	
	public static final String del = "image/key_del.png"; 	
	/**
	 * The constant name and the file name differ here, so look up this key by its constant.
	 */
	public static final String setting = "image/key_quanjing.png"; 	
	
	/**
	 * The six faces of one sky: up, down and the four compass sides. Changing the sky means
	 * replacing all six files together.
	 */
	public static final String skyup = "sky/redsky_up.png"; 	
	public static final String skydown = "sky/redsky_down.png"; 	
	public static final String skysouth = "sky/redsky_south.png"; 	
	public static final String skynorth = "sky/redsky_north.png"; 	
	public static final String skywest = "sky/redsky_west.png"; 	
	public static final String skyeast = "sky/redsky_east.png"; 	
	
	// shop
	public static final String btn_get = "image/btn_get.png"; 	
	public static final String btn_later = "image/btn_later.png"; 	
	public static final String btn_save = "image/btn_save.png"; 	
	public static final String btn_ok = "image/btn_ok.png"; 
	public static final String btn_unlock = "image/btn_unlock.png"; 	
	
	/**
	 * Buy buttons and coin intros use the same numeric suffixes 0 to 2.
	 */
	public static final String btn_buy0 = "image/btn_buy0.png"; 
	public static final String btn_buy1 = "image/btn_buy1.png"; 
	public static final String btn_buy2 = "image/btn_buy2.png";
	
	public static final String btn_shop = "image/btn_shop.png"; 	
	public static final String title_shop = "image/title_shop.png"; 	
	
	public static final String intro_coin0 = "image/intro_coin0.png"; 	
	public static final String intro_coin1 = "image/intro_coin1.png"; 
	public static final String intro_coin2 = "image/intro_coin2.png"; 	
	
	public static final String coin_bar = "image/coin_bar.png";
	public static final String num_coin = "image/num_coin.png";
	
	/**
	 * Word images shown as the message text inside dialogs.
	 */
	public static  final String word_savesuccess = "image/word_savesuccess.png"; 	
	public static  final String word_buysuccess = "image/word_buysuccess.png"; 
	public static  final String word_free_coin = "image/word_free_coin.png"; 	
	public static  final String word_removead = "image/word_removead.png"; 	
	public static  final String word_unlock = "image/word_unlock.png"; 	
	public static  final String word_comment = "image/word_comment.png"; 	
	
	public static final String lock = "image/iaplock.png";
	public static final String close = "image/close.png";
	public static final String frame = "image/frame.png";
	public static final String select = "image/select.png";
	public static final String target = "image/target.png";
	public static final String btn_comment = "image/btn_comment.png";
	public static final String btn_freecoin = "image/btn_freecoin.png";
	
}
