/*
 * Builds the level-select screen: a horizontally paged scroll pane of Page groups, each holding up
 * to two LevelButtons, plus a dot Indicator, back and shop buttons, and a coin counter.
 * PagedScrollPane lays pages side by side, updates the indicator every frame, and snaps to the
 * nearest page once dragging or flinging stops. A LevelButton click queues an action that stores
 * the chosen level in the game's user data. It then either starts StageGame, deducts the unlock
 * cost and unlocks the level, or opens a not-enough-gold popup.
 */
package net.garronex.cube;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;

import java.util.ArrayList;

import var3d.net.center.VGame;
import var3d.net.center.VStage;

public class StageLevel extends VStage
{

	/**
	 * Assets is loaded here in the constructor, and both init and every LevelButton read Assets
	 * fields.
	 */
	public StageLevel(VGame game){
		super(game);
		Assets.loadAssets(game);	
	}


	@Override
	public void init() {
		game.var3dListener.showAds();
		game.var3dListener.changeBannerPosition(true);
		
		setBackground(new Image(game.getTextureRegion(R2.background)));
		
		int levelCount = Settings.MAX_LEVEL; //关卡数
		
		scrollPane = new PagedScrollPane(); //滚动部件
		scrollPane.setupOverscroll(200, 2000, 2000);
		// Pages cover consecutive index ranges of xCount*yCount = 2 levels; with MAX_LEVEL = 5 the
		// loop adds pages [0,2), [2,4) and [4,5).
		for(int i=0; i<levelCount; i+=Page.xCount*Page.yCount){
			
			int last = i+Page.xCount*Page.yCount;
			// Clamps the final page's end to levelCount, so a page never asks for a level index
			// past the last one.
			if(last>=levelCount) last = levelCount;				
			scrollPane.addPage(new Page(i, last)); //添加每页
			
		}
		// Runs after every addPage, so the container handed to the pane already holds every page
		// and has its full width.
		scrollPane.setup(); 
		scrollPane.setSize(Settings.WIDTH, Page.pageHeight); 
		scrollPane.setScrollSpeedRate(2f);
		scrollPane.setFlingTime(0.2f); //停顿后滑动距离减半的时间
		scrollPane.setFlingStopTime(0.1f); //惯性停止时间
		
		scrollPane.setY(105);
		addActor(scrollPane);
		scrollPane.validate();
		
		final Indicator indicator = new Indicator(6); //指示器
		// The pane moves the indicator's highlighted dot from its own act, using getIndex.
		scrollPane.setIndicator(indicator); //将指示器传递给滚动部件
		addActor(indicator);
		indicator.setPosition(355, 75);
		
		MyImageButton btn_back = new MyImageButton(Assets.btn_back);
		btn_back.setAction(new MyAction(){
			@Override
			public void doSomething() {
				// The back button replaces this stage with a fresh StageMenu.
				game.setStage(new StageMenu(game));
			}});
		btn_back.setPosition(28, 427);
		addActor(btn_back);
		
		Image coin_bar = new Image(Assets.coin_bar);
		coin_bar.setPosition(Settings.WIDTH/2-coin_bar.getWidth()/2, 430);
		addActor(coin_bar);

		
		MyImageButton btn_shop = new MyImageButton(Assets.btn_shop);
		btn_shop.setAction(new MyAction(){
			@Override
			public void doSomething() {
				Popwindow.showShop(game,getRoot());
			}});
		btn_shop.setPosition(623, 427);
		addActor(btn_shop);
		
		coin_num = new ImageFont(Assets.num_coin,0.6f);
		coin_num.setText(Settings.getCoins()+"");
		// The counter is centred on x = 434 by subtracting half its width; act repeats this
		// because the width changes with the number of digits.
		coin_num.setPosition(434-coin_num.getWidth()/2, 440);
		addActor(coin_num);
		
	}

	@Override
	public void back() {
		
	}




	@Override
	public void pause() {
		
	}


	@Override
	public void reStart() {
		
	}


	@Override
	public void resume() {
		
	}

	@Override
	public void changing(float width, float height) {
		// The viewport is reset to the full back-buffer size; the width and height passed in are
		// not used.
		Gdx.gl.glViewport(0, 0, Gdx.graphics.getWidth(),
				Gdx.graphics.getHeight());
	}
	
	
	PagedScrollPane scrollPane; 
	ImageFont coin_num;
	
	
	@Override
	public void act(float delta)
	{
		super.act(delta);
		// Coins are re-read from Settings every frame, so any change to the stored count shows on
		// the next frame.
		coin_num.setText(Settings.getCoins()+"");
		coin_num.setX(434-coin_num.getWidth()/2);
		
	}


	class PagedScrollPane extends MyScrollPane
	{
		private Indicator mIndicator; //指示器
		/**
		 * Set true while any pan, drag or fling is under way, so act can detect the first frame on
		 * which all three have stopped.
		 */
		private boolean wasPanDragFling = false;
		
		private int childrenCount = 0;
		private ArrayList<Page> pageList = new ArrayList<Page>();
		private Group container;

		public PagedScrollPane()
		{
			super(null);
			
			container = new Group(); //每页的容器
		}
		
		public void setIndicator(Indicator i){ mIndicator = i; }
		
		public void setup(){
			this.setWidget(container); //将滚动部件设置为容器
		}
		
		public void addPages(Actor... pages){
			for (int i = 0; i < pages.length; i++)
            {
                this.addPage(pages[i]);
            }
		}
		
		public void addPage(Actor page){
			// The cast means only Page instances can be added; pageList is what updatePages walks.
			pageList.add((Page) page);
			// Page n sits at x = n * Settings.WIDTH, and the container is widened to match; its
			// height comes from the page just added.
			page.setX(childrenCount*Settings.WIDTH); //设置每页位置
			++childrenCount;
			
			container.addActor(page);
			container.setSize(childrenCount*Settings.WIDTH, page.getHeight()); //设置容器的大小
		}
		
		/**
		 * Re-labels every button, e.g. after a level's lock state has changed.
		 */
		public void updatePages(){
			for(int i=0; i<pageList.size(); ++i){
				pageList.get(i).updateLevelButton();
			}
		}
		
		public void act(float delta){
			super.act(delta);
			
			if(mIndicator!=null){
				mIndicator.setPosition(getIndex());
			}
			
			// 拖动或惯性滑动结束后，自动滚动到对应页
			if (wasPanDragFling && !this.isPanning() && !this.isDragging() && !this.isFlinging())
			{
				wasPanDragFling = false;
				// The snap happens once per gesture, because the flag is cleared before
				// scrollToPage runs.
				scrollToPage();
			
			}
			else if (isPanning() || isDragging() || isFlinging())
			{
				wasPanDragFling = true;
			}

		}
		
		/**
		 * Returns the first page whose midpoint lies beyond the clamped scroll; with a width of
		 * 800, a scroll of 450 passes page 0's split point 400 but not page 1's 1200, giving 1.
		 * With no pages it returns 0.
		 */
		public int getIndex(){
			float distance = MathUtils.clamp(getScrollX(), 0, getMaxX()); //当前滚动距离
			
			if(childrenCount>0){
				for(int i=0; i<childrenCount; ++i)
				{
					float splitPoint = i*Settings.WIDTH+Settings.WIDTH/2f; //临界点
					if(distance<splitPoint){ return i; } //到达临界点提前切换
				}
			}
			return 0;
		}
		
		///依据滚动距离对应到页面
		private void scrollToPage(){
			
			float distance = getScrollX(); //当前滚动距离
			
			float maxX = getMaxX(); //最大滚动距离
			// At either end of the range the view is already aligned to a page, so no snap is
			// done.
			if(distance>=maxX) return;
		
			if(distance<=0) return;
			
			// 获取当前active页
			
			Array<Actor> children = container.getChildren();
			if(children.size>0){                                                                                                                       
				float scrollTo = 0;
				
				// Children are checked in order, and the target becomes the x of the first page
				// whose midpoint is still ahead of the scroll; if none is, the last page's x is
				// kept.
				for(Actor actor : children)
				{
					float x = actor.getX();
					float width = actor.getWidth();
					double splitPoint = x + width * 0.5; //临界点，未到达不切换
					scrollTo = x;
					if (distance < splitPoint)
					{
                        break;
					}
				}
				this.setScrollX(scrollTo);
			}
		}
	}
	
	/**
	 * Shows one dot per page, side by side with no gap; the dot at index current uses the dot0
	 * region and every other dot uses dot1.
	 */
	class Indicator extends Group //指示器
	{	
		final int space = 0;
		int current = 0; //当前页
		
		TextureRegion actived ;
		TextureRegion inactived;
		
		ArrayList<Image> dots = new ArrayList<Image>();

		public Indicator(int total){//页数
			
			actived = new TextureRegion(Assets.dot0);
			inactived = new TextureRegion(Assets.dot1);
			setSize((inactived.getRegionWidth()+space)*total, inactived.getRegionHeight()); //设置指示器大小
			
			for(int i=0; i<total; ++i){
				Image dot;			
				if(i==current){
					dot = new Image(actived);
					
				}else{
					dot = new Image(inactived);
				
				}
				dot.setX(i*(inactived.getRegionWidth()+space)); //放置指示器
				dots.add(dot);
			
				addActor(dot);
			}
		}
		
		public void setPosition(int index){ //切换当前页的指示点
			// Only the previous and the new dot are redrawn; index must be below the dot count,
			// since dots.get is called with it.
			if(index==current) return;
			dots.get(current).setDrawable(new  TextureRegionDrawable(inactived));
			
			current = index;
			dots.get(current).setDrawable(new  TextureRegionDrawable(actived));
		}
	}
	
	/**
	 * A fixed-size page of 2 columns by 1 row of level slots, with a 20-pixel margin at each side.
	 */
	class Page extends Group
	{
		final int pageWidth = Settings.WIDTH;
		static final int pageHeight = 302;
		
		static final int xCount = 2;
		static final int yCount = 1;
		
		final int horizontal_margin = 20; 
		
		int slotWidth;
		int slotHeight;
		
		private ArrayList<LevelButton> buttonList = new ArrayList<LevelButton>();
		
		
		/**
		 * This constructor places only a centred dot0 image and no level buttons.
		 */
		public Page(){
			
			setSize(pageWidth, pageHeight);
			// Each slot gets an equal share of the width inside the margins, truncated to an int;
			// a width of 800 gives (800 - 40) / 2 = 380.
			slotWidth = (int) ((pageWidth-2*horizontal_margin)/(float)xCount);
			slotHeight = pageHeight/yCount; //每个按钮空间
			
			Image img = new Image(Assets.dot0);
			img.setPosition(Settings.WIDTH/2-img.getWidth()/2, 150);
			addActor(img);
		}
		
		public Page(int start, int end){

			setSize(pageWidth, pageHeight);
			slotWidth = (int) ((pageWidth-2*horizontal_margin)/(float)xCount);
			slotHeight = pageHeight/yCount;
			
			setup(start, end);
			
		}
		
		public void setup(int start, int end){
			for(int i=start; i<end; ++i)
			{
				// Columns come from the global level index; since each page starts at a multiple
				// of xCount, its first level lands in column 0. With yCount = 1, row is always 0,
				// so y works out to 0.
				int row = (i/xCount)%yCount; //行
				int col = i%xCount; //列
								
				LevelButton btn = new LevelButton(i); //关卡按钮
				// The button is centred horizontally within its slot.
				btn.setPosition(horizontal_margin+col*slotWidth+(slotWidth-btn.getWidth())/2f, 
							pageHeight-slotHeight*(row+1)); 
				
				addActor(btn);
				
				buttonList.add(btn);
			}
		}
		
		public void updateLevelButton(){
			for(int i=0; i<buttonList.size(); ++i){
				buttonList.get(i).updateName();
			}
		}
		
		public class LevelButton extends Group
		{
			Label nameLabel;
			
			int mLevel;
			
			public LevelButton(final int level){
				
				mLevel = level;
				
				// The lock state is captured once, so the click handler acts on the state at
				// construction, while updateName re-reads it.
				final boolean isLocked = Settings.isLevelLock(level);
				
				final Group buttonGroup = new Group();
				Image screenshot = new Image(Assets.screenshot[level]);
				buttonGroup.addActor(screenshot);
				screenshot.setPosition(6, 6);
				
				Image btn_level = new Image(Assets.btn_level);
				buttonGroup.addActor(btn_level);
				
				addActor(buttonGroup);		
				// The button's width is taken from the btn_level frame, and the label is centred
				// against it.
				this.setWidth(btn_level.getWidth());
				
				String name = Settings.MAP_NAME[level];
				if(isLocked)
					name=name+"(金币"+Settings.MAP_UNLOCK_COIN[level]+")";
				
				nameLabel = new Label(name,game.getLabelStyle("level_font"));
				nameLabel.setPosition(getWidth()/2-nameLabel.getWidth()/2, 15);
				buttonGroup.addActor(nameLabel);
				
												
				this.addListener(new ClickListener()
					{
						public void clicked (InputEvent event, float x, float y){
		
							// The work runs in an Action on buttonGroup, which executes during
							// that group's next act rather than inside the click callback;
							// returning true ends it after one run.
							buttonGroup.addAction(new Action(){                                                                                                    
								@Override
								public boolean act(float delta)
								{
									MyUtils.playSound(Assets.sound_btnDown);
									
									// The level is stored under MAP_LEVEL before any stage switch
									// or popup.
									game.setUserData(Settings.MAP_LEVEL, mLevel);
									
									if(isLocked){
										int coins = Settings.getCoins();
										if(coins<Settings.MAP_UNLOCK_COIN[level]){
											// The comment popup is chosen only when comments are
											// open, the cost is under 50 and the preference under
											// the comment key is not yet true; otherwise the plain
											// no-gold popup is shown.
											if(game.var3dListener.isCommentOpen()&&Settings.MAP_UNLOCK_COIN[level]<50&&!Settings.prefs.getBoolean(game.var3dListener.getCommentKey(), false))
												Popwindow.showNogoldComment(game,getRoot());
											else
												Popwindow.showNogold(game,getRoot());
										}
										else{
											
											// Coins are deducted first, then StageGame is set, and
											// the level is unlocked afterwards.
											Settings.setCoins(coins-Settings.MAP_UNLOCK_COIN[level]);
											
											game.setStage(new StageGame(game));
											
											Settings.unlockLevel(level);
											
										}
									}
									else
										game.setStage(new StageGame(game));
									return true;
								}
							});
						}
					});
			}
			
			public void updateName(){
				// Rebuilds the label from the current lock state and re-centres it, because the
				// text length changes when the cost suffix is dropped.
				String name = Settings.MAP_NAME[mLevel];
				if(Settings.isLevelLock(mLevel))
					name=name+"(金币"+Settings.MAP_UNLOCK_COIN[mLevel]+")";
				
				nameLabel.setText(name);
				nameLabel.setPosition(getWidth()/2-nameLabel.getWidth()/2, 15);
			}
		}
	
	}
	
}
