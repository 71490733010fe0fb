/*
 * The game screen for a block world: init builds on-screen movement and action buttons, a HUD with
 * a bag window, a loading overlay on the top stage, and a drag listener that turns the camera.
 * Each frame, act updates the World. While loading progress is below 1 it only stretches the
 * loading bar; after that it moves the camera, draws the world with the ModelBatch and refreshes a
 * position, angle and compass label. Keyboard keys mirror the buttons, decodeWe and decodeTxt turn
 * text files into world.doAddBox calls, and dispose releases the batch and world and removes the
 * button group, HUD and bag window.
 */
package net.garronex.cube;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.graphics.g3d.shaders.DefaultShader;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import var3d.net.center.VGame;
import var3d.net.center.VStage;

public class StageGame extends VStage {
	/**
	 * The camera is shared by the button listeners, the keyboard handlers, the drag listener and
	 * act, and the World also holds it through setWorld.
	 */
	private MCamera camera;
	private Image up;
	private Image left;
	private Image down;
	private Image right;
	private Image pause;
	private Image jump;
	private CheckButton fly;
	private Image focus;
	private Image del;
	private Image add;
	private Image save;
	/**
	 * Its scaleX follows world progress from 0 to 1; with origin X at 0 the bar grows from its
	 * left edge.
	 */
	Image loadingBar;

	private ModelBatch modelBatch;
	private World world;

	Label infoLabel;

	ImageFont coin_num1 = new ImageFont(Assets.num_coin, 0.6f);
	ImageFont coin_num2 = new ImageFont(Assets.num_coin, 0.6f);

	/**
	 * Formats coordinates with one decimal, so 3.14159 shows as "3.1".
	 */
	DecimalFormat df = new DecimalFormat("0.0");
	/**
	 * Added to the top stage so it covers the game while loading, and removed once progress
	 * reaches 1.
	 */
	Group loadingGroup = new Group();
	Group buttonGroup = new Group();
	Hud hud;
	BagWindow dialogBag;

	/**
	 * Sets the GL viewport to the full backbuffer size, as changing does again on resize.
	 */
	public StageGame(VGame game) {
		super(game);
		Gdx.gl.glViewport(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
	}

	@Override
	public void init() {
		game.var3dListener.showAds();
		game.var3dListener.changeBannerPosition(false);
		// The camera and world refer to each other, so the camera is created first, passed to the
		// World, and then given the world back.
		camera = new MCamera();
		modelBatch = new ModelBatch();
		world = new World(game, camera);
		camera.setWorld(world);
		addActor(buttonGroup);

		game.getImage(new TextureRegion(Assets.banner)).setPosition(0, getHeight() + getCutHeight() * scaleY, 10).show(this);

		// Offsets by the cut width and height keep the button at the visible screen edge.
		left = (Image) game.getImage(Assets.btn_left).setPosition(5 - getCutWidth(), 52 - getCutHeight()).addClicAction().show(buttonGroup);
		left.addListener(new InputListener() {
			// Remembers which touch pressed the button, so only that pointer's release stops the
			// camera.
			private int pointer = -1;

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// Stopping bubbling keeps the touch from reaching the stage-level drag listener,
				// so pressing a direction button does not also rotate the camera.
				event.setBubbles(false);
				this.pointer = pointer;
				camera.left();
				// Returning true is needed for touchUp to be delivered to this listener.
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				if (this.pointer == pointer) {
					camera.stop();
					this.pointer = -1;
				}
			}

		});
		down = (Image) game.getImage(Assets.btn_down).setPosition(left.getRight() + 5, 10 - getCutHeight()).addClicAction().show(buttonGroup);
		down.addListener(new InputListener() {
			private int pointer = -1;

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				event.setBubbles(false);
				this.pointer = pointer;
				camera.bottom();
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				if (this.pointer == pointer) {
					camera.stop();
					this.pointer = -1;
				}
			}

		});


		pause = (Image) game.getImage(Assets.btn_pause).setPosition(left.getRight() - 30, 335).addClicAction().show(buttonGroup);
		pause.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// The buttons are hidden and this stage's root made untouchable before the pause
				// popup opens on the top stage.
				showButtons(false);
				Popwindow.showPause(game, game.getTopStage().getRoot(), StageGame.this);
			}

		});
		buttonGroup.addActor(pause);
		up = (Image) game.getImage(Assets.btn_up).setPosition(left.getRight() + 2, down.getTop() + 75).addClicAction().show(buttonGroup);

		up.addListener(new InputListener() {
			private int pointer = -1;

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

				event.setBubbles(false);
				this.pointer = pointer;
				camera.up();
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				if (this.pointer == pointer) {
					camera.stop();
					this.pointer = -1;
				}
			}
		});
		right = (Image) game.getImage(Assets.btn_right).setPosition(down.getRight() + 5, left.getY()).addClicAction().show(buttonGroup);
		right.addListener(new InputListener() {

			private int pointer = -1;

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				this.pointer = pointer;
				event.setBubbles(false);
				camera.right();
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				if (this.pointer == pointer) {
					camera.stop();
					this.pointer = -1;
				}
			}
		});
		jump = (Image) game.getImage(Assets.btn_jump).setPosition(game.WIDTH + getCutWidth() - 25, left.getY(), 20).addClicAction()
				.show(buttonGroup);
		jump.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				camera.jump();
			}
		});
		del = (Image) game.getImage(Assets.btn_del).setPosition(jump.getRight() - 22, jump.getTop() + 40, 20).addClicAction()
				.show(buttonGroup);
		del.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				world.deleteBox();

			}
		});

		add = (Image) game.getImage(Assets.btn_add).setPosition(jump.getRight() - 22, del.getTop() + 15, 20).addClicAction()
				.show(buttonGroup);
		add.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				world.addBox(hud.getCurrentId());
			}
		});
		save = (Image) game.getImage(Assets.btn_save).setPosition(add.getX(), add.getTop() + 15).addClicAction().show(buttonGroup);
		save.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				showSaveSuccess();
			}

		});
		// The button's isTouchDown state means fly mode; the camera walks when it is false.
		fly = new CheckButton(Assets.btn_fly, Assets.btn_walk);
		fly.setPosition(left.getRight() - 30, up.getTop() + 50);
		buttonGroup.addActor(fly);
		fly.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// The state is flipped first, and the new value is then passed to the camera,
				// inverted.
				fly.setTouchDown(!fly.isTouchDown);
				camera.setIsWalk(!fly.isTouchDown);
			}
		});

		focus = (Image) game.getImage(Assets.btn_focus).setSize(20, 20).getActor();
		focus.setTouchable(Touchable.disabled);

		// The HUD lives on the top stage root, level with the left button.
		hud = new Hud(game.getTopStage().getRoot(), 250, left.getY());
		hud.setListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// The bag's open state is taken from whether an actor named BAG_DIALOG is on the
				// top stage. dialogBag is assigned below, before any click can arrive.
				if (game.getTopStage().getRoot().findActor(Settings.BAG_DIALOG) == null) {// 打开背包
					game.var3dListener.hideAds();
					showButtons(false);
					game.getTopStage().getRoot().addActor(dialogBag);
				} else {
					game.var3dListener.showAds();
					showButtons(true);
					dialogBag.remove();
				}

			}
		});
		dialogBag = new BagWindow(hud);

		game.getTopStage().addActor(loadingGroup);
		// The background is scaled and shifted by the cut size so it fills the whole screen behind
		// the loading bar.
		game.getImage(R2.background).setScale(scaleX, scaleY).setPosition(-cutWidth * scaleX, -cutHeight * scaleY).show(loadingGroup);

		Image worldLabelImage = new Image(game.getTextureRegion(R2.word_loading));
		worldLabelImage.setPosition(getWidth() / 2 - worldLabelImage.getWidth() / 2, 50);

		loadingBar = new Image(game.getTextureRegion(R2.loading_bar));

		// The bar is offset inside the loading label image so it sits within its frame.
		loadingBar.setPosition(worldLabelImage.getX() + 9, worldLabelImage.getY() + 7);
		loadingBar.setOriginX(0);
		loadingBar.setScaleX(0);

		loadingGroup.addActor(worldLabelImage);
		loadingGroup.addActor(loadingBar);

		((Image) game.getImage(Assets.target).setPosition(game.getCenterX(), game.getCenterY(), 1).show()).setTouchable(Touchable.disabled);
		// A stage-level listener that turns finger drags into camera rotation.
		addListener(new InputListener() {

			private float startY;
			private float startX;
			private int pointer = -1;

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				this.pointer = pointer;
				startX = x;
				startY = y;
				return true;
			}

			@Override
			public void touchDragged(InputEvent event, float x, float y, int pointer) {
				if (this.pointer != pointer)
					return;
				// The drag distance is scaled by 0.4, so a 50-pixel horizontal drag passes 20 to
				// rotateAround.
				float deltaX = x - startX;
				float deltaY = y - startY;

				camera.rotateAround(deltaX * 0.4f, deltaY * 0.4f);

				// The start point is reset on each event so every drag step passes only the
				// increment since the last event, not the total drag.
				startX = x;
				startY = y;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				if (this.pointer == pointer) {
					this.pointer = -1;
				}

			}

		});

		// The placeholder text is replaced every frame once the world has loaded.
		infoLabel = new Label("123123", game.getLabelStyle("level_font", Color.BLUE));
		infoLabel.setPosition(Settings.WIDTH / 2 - infoLabel.getWidth() / 2, 10 - cutHeight);
		addActor(infoLabel);
	}

	/**
	 * Toggling the root's touchability turns off the buttons and the drag listener together while
	 * popups on the top stage stay usable.
	 */
	public void showButtons(boolean isShow) {
		if (isShow) {
			buttonGroup.setVisible(true);
			getRoot().setTouchable(Touchable.enabled);
		} else {
			buttonGroup.setVisible(false);
			getRoot().setTouchable(Touchable.disabled);
		}
	}

	/**
	 * Saves the world at once, then shows a dim layer with a spinner. After the spinner turns 720
	 * degrees in one second, the saved panel appears, gamePause is called with SHOW_SAVE and the
	 * spinner is removed. The OK button removes everything and restores the buttons.
	 */
	public void showSaveSuccess() {
		showButtons(false);
		world.saveAll();
		final Group container = new Group();
		container.addActor(Popwindow.getZhezhao());
		final Image waiting = new Image(Assets.waiting);
		MyUtils.setCenterOrigin(waiting);
		MyUtils.setScreenCenter(waiting);
		container.addActor(waiting);
		final Group bgGroup = new Group();
		waiting.addAction(Actions.sequence(Actions.rotateBy(720, 1), new Action() {
			@Override
			public boolean act(float delta) {
				container.addActor(bgGroup);
				game.var3dListener.gamePause(Settings.SHOW_SAVE, 0);
				waiting.remove();
				// Returning true ends this action after its first run, so the panel is added only
				// once.
				return true;
			}
		}));
		Image bgImage = new Image(Assets.info_saved);
		bgGroup.setSize(bgImage.getWidth(), bgImage.getHeight());
		bgGroup.addActor(bgImage);
		bgGroup.setPosition(Settings.WIDTH / 2 - bgGroup.getWidth() / 2, 80);

		MyImageButton okBtn = new MyImageButton(Assets.btn_ok);
		okBtn.setPosition(144, 28);
		okBtn.setAction(new MyAction() {

			@Override
			public void doSomething() {
				container.remove();
				showButtons(true);
			}
		});

		bgGroup.addActor(okBtn);
		game.getTopStage().addActor(container);
	}

	/**
	 * Reads only the first line, splits it on '#' and scans each piece with the pattern. The
	 * groups map to doAddBox(x, y, z, third number): for example "y = 3, x = 5, t 7, z = 9" calls
	 * doAddBox(5, 3, 9, 7).
	 */
	public void decodeWe(String path) {
		try (BufferedInputStream inputStream = new BufferedInputStream(new FileInputStream(new File(path)))) {
			BufferedReader br = new BufferedReader(new InputStreamReader(inputStream, "utf-8"), 10 * 1024 * 1024);
			// Only the first line is read and split on '#'. An empty file makes readLine return
			// null, and the NullPointerException from split is not caught by the IOException
			// handler; the file is still closed.
			String[] data = br.readLine().split("#");

			Pattern p = Pattern.compile("y = (\\d+).+?x = (\\d+).+?(\\d+).+?z = (\\d+)");
			for (int i = 0; i < data.length; i++) {
				Matcher m = p.matcher(data[i]);
				// One piece may hold several matches, each adding its own box.
				while (m.find()) {
					world.doAddBox(Integer.parseInt(m.group(2)), Integer.parseInt(m.group(1)), Integer.parseInt(m.group(4)), Integer
							.parseInt(m.group(3)));
				}
			}
			br.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each line starting with "a" gives one box with fixed fourth argument 4. For example
	 * "a12@3#7$" calls doAddBox(12, 3, 7, 4). Lines that do not start with "a" are ignored, while
	 * an "a" line missing one of the delimiters throws a runtime exception that the IOException
	 * handler does not catch.
	 */
	public void decodeTxt(String path) {
		try (BufferedInputStream inputStream = new BufferedInputStream(new FileInputStream(new File(path)))) {
			BufferedReader br = new BufferedReader(new InputStreamReader(inputStream, "utf-8"), 10 * 1024 * 1024);
			// Reading stops as soon as the reader reports no more input ready.
			while (br.ready()) {
				String data = br.readLine();
				// line format: a<x>@<y>#<z>$...
				if (data.startsWith("a")) {
					int x = Integer.parseInt(data.substring(data.indexOf("a") + 1, data.indexOf("@")));
					int y = Integer.parseInt(data.substring(data.indexOf("@") + 1, data.indexOf("#")));
					int z = Integer.parseInt(data.substring(data.indexOf("#") + 1, data.indexOf("$")));
					world.doAddBox(x, y, z, 4);
				}
			}
			br.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void back() {

	}

	/**
	 * W, A, S and D start movement, space jumps, 1 adds a box of the HUD's selected id and 2
	 * deletes one. Because super is not called, the stage does not forward key events to focused
	 * actors.
	 */
	@Override
	public boolean keyDown(int keycode) {
		switch (keycode) {
		case Keys.A:
			camera.left();
			break;
		case Keys.S:
			camera.bottom();
			break;
		case Keys.D:
			camera.right();
			break;
		case Keys.W:
			camera.up();
			break;
		case Keys.SPACE:
			camera.jump();
			break;
		case Keys.NUM_2:
			world.deleteBox();
			break;
		case Keys.NUM_1:
			world.addBox(hud.getCurrentId());
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public boolean keyUp(int keycode) {
		switch (keycode) {
		case Keys.W:
		case Keys.A:
		case Keys.S:
		case Keys.D:
			camera.stop();
			break;
		case Keys.F:
			if (hud.isVisible()) {
				buttonGroup.setVisible(false);
				hud.setVisible(false);
				infoLabel.setVisible(false);
			} else {
				buttonGroup.setVisible(true);
				hud.setVisible(true);
				infoLabel.setVisible(true);
			}
			break;
		default:
			break;
		}
		return false;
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
	public void act(float delta) {
		super.act(delta);
		world.update();
		if (world.hasLoaded) {
			camera.act(delta);

			modelBatch.begin(camera);
			modelBatch.render(world);
			modelBatch.end();

			// The camera's x and z direction is turned 90 degrees clockwise, so (x, y) becomes (y,
			// -x). A camera facing +x gives (0, -1), an angle of 270 and "West".
			direction.set(camera.direction.x, camera.direction.z);
			direction.rotate90(-90);
			infoLabel.setText("Position:(" + df.format(camera.position.x) + "," + df.format(camera.position.y) + ","
					+ df.format(camera.position.z) + ")" + "  Angle:" + df.format(direction.angle()) + "  " + getDirectionString());
			// The label is recentred by its preferred width because the text length changes each
			// frame.
			infoLabel.setX(Settings.WIDTH / 2 - infoLabel.getPrefWidth() / 2);

		} else {// 正在加载模型

			loadingBar.setScaleX(world.getProgress());

			// Once loading is complete, the overlay is removed, hasLoaded is set so the next
			// frames take the render branch, and face culling is configured.
			if (world.getProgress() >= 1) {
				loadingGroup.remove();
				world.hasLoaded = true;
				DefaultShader.defaultCullFace = GL20.GL_FRONT;
				Gdx.gl.glEnable(GL20.GL_CULL_FACE);
				Gdx.gl.glCullFace(GL20.GL_BACK);

			}
		}
	}

	/**
	 * Reused every frame for the compass calculation instead of allocating a new vector.
	 */
	Vector2 direction = new Vector2();

	Vector2 north_direction = new Vector2(0, 1);// 相对于z轴

	/**
	 * Splits the angle set in act into 90-degree sectors centred on 0, 90, 180 and 270. At the
	 * edges, 45 counts as North, 135 as East, 225 as South and 315 as West.
	 */
	public String getDirectionString() {
		float angle = direction.angle();
		if (angle <= 45 || angle > 315)
			return "North";
		else if (angle > 45 && angle <= 135)
			return "East";
		else if (angle > 135 && angle <= 225)
			return "South";
		else
			return "West";
	}

	@Override
	public void dispose() {
		super.dispose();
		modelBatch.dispose();
		world.dispose();
		buttonGroup.remove();
		hud.remove();
		dialogBag.remove();

	}

	@Override
	public void changing(float width, float height) {
		Gdx.gl.glViewport(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());

	}
}
