/*
 * Builds the game's modal popups on a scene2d Group: the coin shop, two out-of-coins dialogs, the
 * pause menu, a waiting spinner and a pulsing gift button. Each show method creates a container
 * group, adds the full-screen backdrop first so it draws beneath everything, then builds a centred
 * panel that pops in through setScaleUpAction and finally adds the container to the given root.
 * Buttons run MyAction callbacks. Closing a popup removes the whole container, backdrop included.
 * Platform work such as purchases, video ads, rating and pause reporting goes through
 * game.var3dListener.
 */
package net.garronex.cube;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.forever;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.repeat;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.rotateBy;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleBy;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.visible;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import var3d.net.center.VGame;
import var3d.net.center.VListener;

public class Popwindow {

	/**
	 * Adds a gift image to root and returns it. Each loop waits 3 s, then pulses three times: it
	 * grows by 0.2 and shrinks back, 0.2 s each way, so one loop lasts about 4.2 s. Callers may
	 * move it into another group, because addActor takes it off its old parent.
	 */
	public static Image getGift(final VGame game, final Group root) {
		Image btn_gift = new Image(Assets.btn_gift);
		// scaleBy pulses around the actor's origin, so the origin set here decides where the image
		// grows from.
		MyUtils.setCenterOrigin(btn_gift);
		btn_gift.addAction(forever(sequence(delay(3),repeat(3,sequence(sequence(scaleBy(0.2f, 0.2f, 0.2f),scaleBy(-0.2f, -0.2f, 0.2f))))))); 
		btn_gift.addListener(new ClickListener(){
			public void clicked(InputEvent event, float x, float y) {
				MyUtils.playSound(Assets.sound_btnDown);
						game.var3dListener.playVideoAd();
			}
		});
		root.addActor(btn_gift);
		return btn_gift;
	}
	public static void showShop(final VGame game,final Group root) {
		
		final Group stage = new Group();
		// The container itself is never scaled or rotated, only the panel inside it, so it can
		// skip transform drawing.
		stage.setTransform(false);
      
		stage.addActor(getZhezhao());
		
		//中心面板组_画前景
		Group group = new Group();
		
		//背景
		Image board = new Image(Assets.shop_bg);
		group.addActor(board);
		group.setSize(board.getWidth(), board.getHeight());
		stage.addActor(group);
		// Centres the panel horizontally: Settings.WIDTH/2 is the int 427, so a 600-wide board
		// gets x = 427 - 300 = 127; y stays fixed at 80.
		group.setPosition(Settings.WIDTH/2-group.getWidth()/2,80);
		MyUtils.setCenterOrigin(group);
		setScaleUpAction(group);
		
		//X按钮
		MyImageButton closeButton = new MyImageButton(Assets.btn_close);
		// Removing stage also removes the backdrop, so input reaches the screen below again.
		closeButton.setAction(MyAction.removeActor(stage));
		closeButton.setPosition(group.getWidth()/2-closeButton.getWidth()/2,20);
		group.addActor(closeButton);
		
		//goods
		
		for (int i = 0; i < 6; i++) {
			MyImageButton buy = new MyImageButton(Assets.btn_buy[i]);
			// Lays the six buttons out in a grid of 3 columns and 2 rows: for i = 4, x = 47 +
			// 1*220 = 267 and y = 215 - 1*100 = 115.
			buy.setPosition(47+i%3*220, 215-i/3*100);
			group.addActor(buy);
			// Each anonymous action captures its own copy of the loop index, so every button buys
			// its own item.
			final int index = i;
			buy.setAction(new MyAction() {
				@Override
				public void doSomething() {
					game.var3dListener.purchase(VListener.IOS_IAP_ITEMS[index], null);
									}
			});
		}	
		
		//免费金币
		Image gift = Popwindow.getGift(game,stage);
		group.addActor(gift);
		root.addActor(stage);
	}
	/**
	 * 没钱
	 * @param root
	 */
	public static void  showNogold(final VGame game,final Group root) {
		final Group stage = new Group();
		stage.setTransform(false);
		
		stage.addActor(getZhezhao());
		
		//中心面板组_画前景
		Group group = new Group();
		
		//背景
		Image board = new Image(Assets.dialog_bg);
		group.addActor(board);
		group.setSize(board.getWidth(), board.getHeight());
		stage.addActor(group);
		group.setPosition(Settings.WIDTH/2-group.getWidth()/2,150);
		MyUtils.setCenterOrigin(group);
		setScaleUpAction(group);
	
		//文字
		Image word = new Image(Assets.word_nogold);
		group.addActor(word);
		word.setPosition(group.getWidth()/2-word.getWidth()/2,125);
		
		// thanks
		MyImageButton thanks = new MyImageButton(Assets.btn_nothanks);
		thanks.setAction(MyAction.removeActor(stage));
		thanks.setPosition(373, 30);
		group.addActor(thanks);
		
		//获取金币
		MyImageButton goshop = new MyImageButton(Assets.btn_goshop);
		goshop.setAction(new MyAction(){
			@Override
			public void doSomething() {
				// The shop is added to the same root before this dialog removes itself, so the
				// screen is never left without a popup.
				showShop(game, root);
				stage.remove();
			}
		});
		goshop.setPosition(32, 30);
		group.addActor(goshop);
		
		//观看广告
		MyImageButton freecoin = new MyImageButton(Assets.btn_freecoin);
		freecoin.setAction(new MyAction(){
			@Override
			public void doSomething() {
				game.var3dListener.playVideoAd();
			}
		});
		freecoin.setPosition(192, 30);
		group.addActor(freecoin);
		
		
	
		root.addActor(stage);
	}
	/**
	 * 没钱 提示评论
	 * @param root
	 */
	public static void  showNogoldComment(final VGame game,final Group root) {
		final Group stage = new Group();
		stage.setTransform(false);
		
		stage.addActor(getZhezhao());
		
		//中心面板组_画前景
		Group group = new Group();
		
		//背景
		Image board = new Image(Assets.dialog_bg);
		group.addActor(board);
		group.setSize(board.getWidth(), board.getHeight());
		stage.addActor(group);
		group.setPosition(Settings.WIDTH/2-group.getWidth()/2,150);
		MyUtils.setCenterOrigin(group);
		setScaleUpAction(group);
		
		//文字
		Image word = new Image(Assets.word_nogoldcomment);
		group.addActor(word);
		word.setPosition(group.getWidth()/2-word.getWidth()/2,125);
		
		// thanks
		MyImageButton thanks = new MyImageButton(Assets.btn_nothanks);
		thanks.setAction(MyAction.removeActor(stage));
		thanks.setPosition(105, 30);
		group.addActor(thanks);
		
		//获取金币（未加入面板）
		MyImageButton goshop = new MyImageButton(Assets.btn_goshop);
		goshop.setAction(new MyAction(){
			@Override
			public void doSomething() {
				showShop(game, root);
				stage.remove();
			}
		});
		goshop.setPosition(32, 30);
		
		//评论
		MyImageButton comment = new MyImageButton(Assets.btn_comment);
		comment.setAction(new MyAction(){
			@Override
			public void doSomething() {
				game.var3dListener.rate();
				// Reads the current map level before storing the comment flag. The flag is flushed
				// to disk before the unlock call.
				int mapLevel=(int)game.getUserData(Settings.MAP_LEVEL);
				Settings.prefs.putBoolean(game.var3dListener.getCommentKey(), true).flush();
				game.var3dListener.unlock(mapLevel);
				stage.remove();
			}
		});
		comment.setPosition(283, 30);
		group.addActor(comment);
		
		
		
		root.addActor(stage);
	}
	/**
	 * 暂停弹出面板 
	 * @param root
	 */
	public static void  showPause(final VGame game,final Group root,final StageGame stageGame) {
		// Reports the pause as soon as the menu opens. mapLevel is captured here, so the exit
		// handler reports the same level.
		final int mapLevel=(int)game.getUserData(Settings.MAP_LEVEL);
		game.var3dListener.gamePause(Settings.GAME_PAUSE, mapLevel);
		
		final Group stage = new Group();
		stage.setTransform(false);
		
		stage.addActor(getZhezhao());
		
		//中心面板组_画前景
		Group panel = new Group();
		
		//背景
		Image board = new Image(Assets.pause_bg);
		panel.addActor(board);
		panel.setSize(board.getWidth(), board.getHeight());
		stage.addActor(panel);
		panel.setPosition(Settings.WIDTH/2-panel.getWidth()/2,70);
		MyUtils.setCenterOrigin(panel);
		setScaleUpAction(panel);
		
		//继续按钮
		MyImageButton resumeButton = new MyImageButton(Assets.btn_resume);
		resumeButton.setAction(new MyAction(){
			@Override
			public void doSomething() {
				// Restores the game's buttons before dropping the overlay.
				stageGame.showButtons(true);
				stage.remove();
			}
		});
		resumeButton.setPosition(panel.getWidth()/2-resumeButton.getWidth()/2,188);
		panel.addActor(resumeButton);
		
		//退出按钮
		MyImageButton exitButton = new MyImageButton(Assets.btn_exit);
		exitButton.setAction(new MyAction(){
			@Override
			public void doSomething() {
				game.var3dListener.gamePause(Settings.GAME_EXIT, mapLevel);
				// Leaving for the level screen also sends GAME_EXIT first, with the level captured
				// when the menu opened.
				game.setStage(new StageLevel(game));
				stage.remove();
			}
		});
		// The three buttons stack downward at y = 188, 111 and 34.
		exitButton.setPosition(panel.getWidth()/2-resumeButton.getWidth()/2,111);
		panel.addActor(exitButton);
		//免费金币
		MyImageButton freecoin = new MyImageButton(Assets.btn_freecoin);
		freecoin.setAction(new MyAction(){
			@Override
			public void doSomething() {
				game.var3dListener.playVideoAd();
			}
		});
		freecoin.setPosition(panel.getWidth()/2-resumeButton.getWidth()/2,34);
		panel.addActor(freecoin);
		
		root.addActor(stage);
	}

	
	/**
	 * Returns an unattached full-screen group with the backdrop and an image that spins 360
	 * degrees every second, forever. The caller is responsible for adding it and removing it.
	 */
	public static Group getWaiting(){
		Group group = new Group();
		group.setTransform(false);
		group.setSize(Settings.WIDTH, Settings.HEIGHT);
		group.addActor(getZhezhao());
		Image waitingImg = new Image(Assets.waiting);		
		MyUtils.setCenterOrigin(waitingImg);	
		MyUtils.setScreenCenter(waitingImg);
		waitingImg.addAction(forever(rotateBy(360,1)));
		group.addActor(waitingImg);
		return group;
	}
	/**
	 * The image is twice the virtual screen size and shifted back by half of it. With 854x480 it
	 * spans from (-427,-240) to (1281,720), so it covers the screen with a margin on every side.
	 */
	public static Image getZhezhao(){
		Image img = new Image(Assets.zhezhao);
		img.setSize(Settings.WIDTH*2, Settings.HEIGHT*2);
		img.setPosition(-Settings.WIDTH/2, -Settings.HEIGHT/2);
		return img;
	}
	/**
	 * Hides the actor and drops its scale by 1, so an actor at scale 1 ends up at scale 0. After
	 * 0.2 s it becomes visible, grows to 1.1 over 0.2 s and settles to 1.0 over 0.1 s, about 0.5 s
	 * in all. Every step is relative, so this expects a starting scale of 1.
	 */
	public static void setScaleUpAction(Actor actor){
		actor.setVisible(false);
		actor.addAction(sequence(
				scaleBy(-1, -1),
				delay(0.2f, visible(true)),
				scaleBy(1.1f, 1.1f, 0.2f, Interpolation.sine),
				scaleBy(-0.1f, -0.1f, 0.1f, Interpolation.sine)));
	}
	
}
