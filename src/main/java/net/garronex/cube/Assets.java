/*
 * Keeps every texture, atlas region and sound the game draws in public static fields, so UI
 * classes such as BagWindow, Hud and Icon read them directly instead of passing references around.
 * The work happens in two steps that must run in order. loadAssets only queues the files through
 * game.load. getAtlas must run after those queued loads have finished, because it fetches each
 * file back from the AssetManager and then fills the region fields by name. The sky and map
 * atlases are switched to nearest filtering there, and the screenshot, tile, buy-button and icon
 * arrays are filled in loops from numbered region names.
 */
package net.garronex.cube;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.utils.BufferUtils;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.nio.FloatBuffer;
import java.util.Iterator;

import var3d.net.center.VGame;

public class Assets {
    public static Texture banner;				// 楼层banner
    public static TextureAtlas screenshotAtlas;	// 编辑界面用来显示截面的各层截图
    public static TextureAtlas skyAtlas;		// 背景图片
    public static TextureAtlas textureAtlas;	// 地图素材
    public static TextureAtlas iconAtlas; 		// 格子道具大图，用来显示格子icon

    public static TextureAtlas uiAtlas;			// 用户界面

    public static Sound sound_btnDown;

    /**
     * Set to true at the very start of getAtlas, before any file is fetched, so it reads true even
     * if a later get or lookup throws partway through.
     */
    public static boolean isLoaded = false;

    // screenshots
    public static AtlasRegion[] screenshot = new AtlasRegion[Settings.MAX_LEVEL];

    // background sprites
    public static AtlasRegion redsky_down;
    /**
     * Six faces of the red sky background, one region per direction, each looked up in sky.txt by
     * the same name as its field.
     */
    public static AtlasRegion redsky_up;
    public static AtlasRegion redsky_east;
    public static AtlasRegion redsky_west;
    public static AtlasRegion redsky_north;
    public static AtlasRegion redsky_south;

    // regular sprites
    public static AtlasRegion[][] tiles = new AtlasRegion[Settings.boxMax][3];			// 地图砖块
    public static AtlasRegion p_target;										// 系统红框提示

    // level edit
    public static AtlasRegion btn_left;
    public static AtlasRegion btn_right;
    public static AtlasRegion btn_up;
    public static AtlasRegion btn_down;
    public static AtlasRegion btn_save;
    public static AtlasRegion btn_jump;
    public static AtlasRegion btn_fly;
    public static AtlasRegion btn_walk;
    public static AtlasRegion btn_add;
    public static AtlasRegion btn_del;
    public static AtlasRegion btn_ok;
    public static AtlasRegion info_saved;
    public static AtlasRegion btn_gift;
    public static AtlasRegion btn_reset;
    public static AtlasRegion target;
    public static AtlasRegion btn_pause;
    public static AtlasRegion btn_more;
    public static AtlasRegion item;

    // game
    public static AtlasRegion title;
    public static AtlasRegion btn_play;
    public static AtlasRegion btn_level;

    // 用于显示关卡页数
    public static AtlasRegion dot0;
    public static AtlasRegion dot1;

    public static AtlasRegion btn_back;

    public static AtlasRegion btn_shop;
    public static AtlasRegion coin_bar;
    public static AtlasRegion num_coin;
    public static AtlasRegion num_page;
    public static AtlasRegion shop_bg;
    /**
     * Buy-button regions for indices 0 to 5; the length 6 here and the loop bound of 6 in getAtlas
     * must change together.
     */
    public static AtlasRegion[] btn_buy = new AtlasRegion[6];
    public static AtlasRegion waiting;			// 广告等待
    public static AtlasRegion zhezhao;			// 遮罩
    public static AtlasRegion bag;				// 包裹背景
    public static AtlasRegion btn_close;		// 关闭按钮(使用层)
    public static AtlasRegion btn_coinunlock;	// 金币解锁按钮
    public static AtlasRegion btn_comment;
    public static AtlasRegion btn_focus;
    public static AtlasRegion btn_freecoin;		// 免费金币按钮
    public static AtlasRegion btn_goshop;
    public static AtlasRegion btn_nothanks;		// nothanks按钮
    public static AtlasRegion btn_vip;
    public static AtlasRegion btn_watch;
    public static AtlasRegion dialog_bg;		// 对话框背景
    public static AtlasRegion pause_bg;			// 游戏暂停背景
    public static AtlasRegion btn_resume;		// 继续按钮(关卡)
    public static AtlasRegion btn_exit;			// 退出按钮(关卡)
    
    /**
     * Page arrows that BagWindow puts on its previous and next buttons.
     */
    public static AtlasRegion prev;
    public static AtlasRegion next;
    public static AtlasRegion lock;
    
    public static AtlasRegion word_nogold;
    public static AtlasRegion word_nogoldcomment;
    public static AtlasRegion word_unlockitem;
    public static AtlasRegion word_vip;

    // items
    public static AtlasRegion[] icon = new TextureAtlas.AtlasRegion[Settings.boxMax];

    /**
     * Only queues the files; none of them is usable until the loader has finished, after which
     * getAtlas copies them into the fields. The .txt paths are queued as TextureAtlas packs and
     * banner.png as a single Texture.
     */
    public static void loadAssets(VGame game){
        game.load(TextureAtlas.class, "screenshot.txt");
        game.load(TextureAtlas.class, "sky.txt");
        game.load(TextureAtlas.class, "texture.txt");
        game.load(TextureAtlas.class, "ui.txt");
        game.load(TextureAtlas.class, "items.txt");
        game.load(Texture.class, "banner.png");

        game.load(Sound.class, "sound/sound_btnDown.mp3");
    }

    /**
     * Pulls each file out of the AssetManager using the same path that loadAssets queued.
     * AssetManager.get throws if that path is not loaded, so this must run only after loading
     * completes. Region lookups use TextureAtlas.findRegion, which yields null for a name absent
     * from the atlas, so a missing name leaves its field null instead of failing here.
     */
    public static void getAtlas(AssetManager assetManager){
        isLoaded = true;
        banner = assetManager.get("banner.png", Texture.class);

        sound_btnDown = assetManager.get("sound/sound_btnDown.mp3", Sound.class);

        screenshotAtlas = assetManager.get("screenshot.txt", TextureAtlas.class);
        // One screenshot per level: index i reads region "screenshot" + i, so the array runs from
        // screenshot0 up to index Settings.MAX_LEVEL - 1.
        for(int i = 0; i < Settings.MAX_LEVEL; ++i){
            screenshot[i] = screenshotAtlas.findRegion("screenshot" + i);
        }

        skyAtlas = assetManager.get("sky.txt", TextureAtlas.class);
        // set texture filtering of textures in the atlas to nearest (no filtering)
        for (Texture texture: skyAtlas.getTextures())
            texture.setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);

        redsky_down = skyAtlas.findRegion("redsky_down");
        redsky_up = skyAtlas.findRegion("redsky_up");
        redsky_east = skyAtlas.findRegion("redsky_east");
        redsky_west = skyAtlas.findRegion("redsky_west");
        redsky_north = skyAtlas.findRegion("redsky_north");
        redsky_south = skyAtlas.findRegion("redsky_south");

        textureAtlas = assetManager.get("texture.txt", TextureAtlas.class);
        // Map tiles get the same nearest filtering as the sky, applied to every page texture of
        // the atlas.
        for (Texture texture: textureAtlas.getTextures())
            texture.setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);
        // Each block id has three face regions, stored in columns 0 to 2 from p<id>_a, _b and _c;
        // for id 7 that is p7_a, p7_b and p7_c.
        for(int i = 0; i < Settings.boxMax; ++i){
            tiles[i][0] = textureAtlas.findRegion("p" + i + "_a");
            tiles[i][1] = textureAtlas.findRegion("p" + i + "_b");
            tiles[i][2] = textureAtlas.findRegion("p" + i + "_c");
        }
        p_target = textureAtlas.findRegion("p_target");

        uiAtlas = assetManager.get("ui.txt", TextureAtlas.class);
        btn_left = uiAtlas.findRegion("btn_left");
        btn_right = uiAtlas.findRegion("btn_right");
        btn_down = uiAtlas.findRegion("btn_down");
        btn_up = uiAtlas.findRegion("btn_up");
        btn_save = uiAtlas.findRegion("btn_save");
        btn_jump = uiAtlas.findRegion("btn_jump");
        btn_fly = uiAtlas.findRegion("btn_fly");
        btn_walk = uiAtlas.findRegion("btn_walk");
        btn_add = uiAtlas.findRegion("btn_add");
        btn_del = uiAtlas.findRegion("btn_del");
        btn_ok = uiAtlas.findRegion("btn_ok");
        info_saved = uiAtlas.findRegion("info_saved");
        btn_gift = uiAtlas.findRegion("btn_gift");
        btn_reset = uiAtlas.findRegion("btn_reset");
        target = uiAtlas.findRegion("target");
        btn_pause = uiAtlas.findRegion("btn_pause");
        btn_more = uiAtlas.findRegion("btn_more");
        item = uiAtlas.findRegion("item");
        
        title = uiAtlas.findRegion("title");
        btn_play = uiAtlas.findRegion("btn_play");
        btn_level = uiAtlas.findRegion("btn_level");
        dot0 = uiAtlas.findRegion("dot0");
        dot1 = uiAtlas.findRegion("dot1");
        btn_back = uiAtlas.findRegion("btn_back");
        btn_shop = uiAtlas.findRegion("btn_shop");
        coin_bar = uiAtlas.findRegion("coin_bar");
        num_coin = uiAtlas.findRegion("num_coin");
        num_page = uiAtlas.findRegion("num_page");
        shop_bg = uiAtlas.findRegion("shop_bg");
        // Fills btn_buy0 through btn_buy5; the fixed count of 6 matches the length of the btn_buy
        // array.
        for(int i = 0; i < 6; ++i){
        	btn_buy[i] = uiAtlas.findRegion("btn_buy" + i);
        }
        waiting = uiAtlas.findRegion("waiting");
        zhezhao = uiAtlas.findRegion("zhezhao");
        bag = uiAtlas.findRegion("bag");
        btn_close = uiAtlas.findRegion("btn_close");
        btn_coinunlock = uiAtlas.findRegion("btn_coinunlock");
        btn_comment = uiAtlas.findRegion("btn_comment");
        btn_focus = uiAtlas.findRegion("btn_focus");
        btn_freecoin = uiAtlas.findRegion("btn_freecoin");
        btn_goshop = uiAtlas.findRegion("btn_goshop");
        btn_nothanks = uiAtlas.findRegion("btn_nothanks");
        btn_vip = uiAtlas.findRegion("btn_vip");
        btn_watch = uiAtlas.findRegion("btn_watch");
        dialog_bg = uiAtlas.findRegion("dialog_bg");
        pause_bg = uiAtlas.findRegion("pause_bg");
        btn_resume = uiAtlas.findRegion("btn_resume");
        btn_exit = uiAtlas.findRegion("btn_exit");
        prev = uiAtlas.findRegion("prev");
        next = uiAtlas.findRegion("next");
        lock = uiAtlas.findRegion("lock");
        word_nogold = uiAtlas.findRegion("word_nogold");
        word_nogoldcomment = uiAtlas.findRegion("word_nogoldcomment");
        word_unlockitem = uiAtlas.findRegion("word_unlockitem");
        word_vip = uiAtlas.findRegion("word_vip");
        
        iconAtlas = assetManager.get("items.txt", TextureAtlas.class);
        // Icon i comes from region "b" + i in items.txt. Icon reads this array by block id, so
        // every id from 0 to Settings.boxMax - 1 relies on a matching entry here.
        for(int i = 0; i < Settings.boxMax; ++i){
        	icon[i] = iconAtlas.findRegion("b" + i);
        }
    }

    /**
     * Binds each page texture of the map atlas and sets its anisotropic filtering level to 4 on
     * the 2D target. It throws GdxRuntimeException when no GL20 context exists, and it reads
     * textureAtlas, so getAtlas must have run first.
     */
    private static void enableAnisotropy() {
        FloatBuffer buffer = BufferUtils.newFloatBuffer(64);
        if (Gdx.gl20 == null) {
            throw new GdxRuntimeException("GL20 not available");
        } else {
            // Queries the driver's maximum anisotropy into the 64-float buffer, while the level
            // set below is the fixed value 4.
            Gdx.gl20.glGetFloatv(GL20.GL_MAX_TEXTURE_MAX_ANISOTROPY_EXT, buffer);
            Iterator<Texture> iterator = textureAtlas.getTextures().iterator();

            while(iterator.hasNext()) {
                Texture texture = iterator.next();
                // glTexParameteri acts on whichever texture is currently bound, so each texture is
                // bound before its parameter is set.
                texture.bind();
                Gdx.gl.glTexParameteri(GL20.GL_TEXTURE_2D, GL20.GL_TEXTURE_MAX_ANISOTROPY_EXT, 4);
            }
        }
    }
}
