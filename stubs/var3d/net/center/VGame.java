// Stand-in for the var3d game framework's game: assets, user data, image builder and stage switching.
package var3d.net.center;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator.FreeTypeFontParameter;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.utils.viewport.ExtendViewport;

import java.util.HashMap;

public abstract class VGame implements ApplicationListener {
	public static final int WIDTH = 854, HEIGHT = 480;
	public final VListener var3dListener;
	public Preferences save;
	private AssetManager assetManager;
	private VStage stage;
	private Stage topStage;
	private final HashMap<String, Object> userData = new HashMap<String, Object>();
	private final HashMap<String, BitmapFont> fonts = new HashMap<String, BitmapFont>();

	public VGame(VListener listener) {
		var3dListener = listener;
		listener.setGame(this);
	}

	/** Called once the framework is set up: load assets and show the first stage. */
	public abstract void init();

	@Override
	public void create() {
		save = Gdx.app.getPreferences("save");
		assetManager = new AssetManager();
		topStage = new Stage(new ExtendViewport(WIDTH, HEIGHT));
		VStage.fit(topStage, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		init();
	}

	public AssetManager getAssetManager() {
		return assetManager;
	}

	public <T> void load(Class<T> type, String path) {
		assetManager.load(path, type);
	}

	public TextureRegion getTextureRegion(String path) {
		if (!assetManager.isLoaded(path)) {
			assetManager.load(path, Texture.class);
			assetManager.finishLoadingAsset(path);
		}
		return new TextureRegion(assetManager.get(path, Texture.class));
	}

	public ActorBuilder getImage(TextureRegion region) {
		return new ActorBuilder(this, new Image(region));
	}

	public ActorBuilder getImage(String path) {
		return getImage(getTextureRegion(path));
	}

	public LabelStyle getLabelStyle(String fontName) {
		return getLabelStyle(fontName, Color.WHITE);
	}

	/** The font is made from the file fontName.ttf, its glyphs as text needs them. */
	public LabelStyle getLabelStyle(String fontName, Color color) {
		BitmapFont font = fonts.get(fontName);
		if (font == null) {
			FreeTypeFontParameter parameter = new FreeTypeFontParameter();
			parameter.size = 22;
			parameter.incremental = true;
			font = new FreeTypeFontGenerator(Gdx.files.internal(fontName + ".ttf")).generateFont(parameter);
			fonts.put(fontName, font);
		}
		return new LabelStyle(font, color);
	}

	public Object getUserData(String key) {
		return userData.get(key);
	}

	public void setUserData(String key, Object value) {
		userData.put(key, value);
	}

	public float getCenterX() {
		return WIDTH / 2f;
	}

	public float getCenterY() {
		return HEIGHT / 2f;
	}

	/** Drawn over the current stage; it gets input first. */
	public Stage getTopStage() {
		return topStage;
	}

	public VStage getStage() {
		return stage;
	}

	public void setStage(VStage newStage) {
		if (stage != null) {
			stage.dispose();
		}
		assetManager.finishLoading();
		stage = newStage;
		Gdx.input.setInputProcessor(new InputMultiplexer(topStage, stage));
		stage.init();
	}

	@Override
	public void resize(int width, int height) {
		VStage.fit(topStage, width, height);
		if (stage != null) {
			stage.resize(width, height);
			stage.changing(width, height);
		}
	}

	@Override
	public void render() {
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
		float delta = Math.min(Gdx.graphics.getDeltaTime(), 0.1f);
		stage.act(delta);
		stage.draw();
		topStage.act(delta);
		topStage.draw();
	}

	@Override
	public void pause() {
		if (stage != null) {
			stage.pause();
		}
	}

	@Override
	public void resume() {
		if (stage != null) {
			stage.resume();
		}
	}

	@Override
	public void dispose() {
		if (stage != null) {
			stage.dispose();
		}
		topStage.dispose();
		assetManager.dispose();
	}
}
