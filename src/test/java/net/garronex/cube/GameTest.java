/*
 * Base for the game's headless tests. Before each test it makes sure one headless libGDX
 * application exists, with its graphics and GL swapped for proxies, removes leftover .sqlite
 * files, clears the recorded calls and creates a fresh MyGame; after each test it disposes the
 * game and wipes both preference stores. The helpers drive the game as a user would: act steps
 * both stages in 0.05 s frames, tap sends a touch and release through an input multiplexer, and
 * find and image search the actor tree.
 */
package net.garronex.cube;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;

import var3d.net.center.VListener;

/**
 * Runs MyGame on the headless backend as an 854x480 screen, with a GL that only hands out ids, and a
 * listener that records its calls.
 */
public abstract class GameTest {
	/**
	 * Each listener call by method name in order, with the sku appended to purchase; tests search
	 * it or read its last entry.
	 */
	static final List<String> calls = new ArrayList<String>();
	/**
	 * Every boolean listener method answers this, isCommentOpen and isVideoAvaiable alike.
	 */
	static boolean commentOpen;
	/**
	 * Counter behind the fake GL, so each glGen or glCreate call gets a new id, starting at 1.
	 */
	static int ids;
	static MyGame game;

	static final VListener listener = (VListener) Proxy.newProxyInstance(VListener.class.getClassLoader(),
			new Class[] { VListener.class }, (proxy, method, args) -> {
				calls.add(method.getName() + (method.getName().equals("purchase") ? " " + args[0] : ""));
				if (method.getName().equals("getCommentKey"))
					return "comment";
				// getCommentKey answers "comment", the preference key MenuTest sets; other
				// non-boolean methods get null.
				return method.getReturnType() == boolean.class ? commentOpen : null;
			});

	@Before
	public void startGame() {
		// The Gdx globals are static and survive between tests, so the application and proxies are
		// made once and then reused.
		if (Gdx.app == null) {
			new HeadlessApplication(new ApplicationAdapter() {
			});
			// Only the size queries are answered here, 854 for any method ending in Width and 480
			// for Height; all other calls pass to the headless graphics.
			final Graphics mock = Gdx.graphics;
			Gdx.graphics = (Graphics) Proxy.newProxyInstance(Graphics.class.getClassLoader(), new Class[] { Graphics.class },
					(proxy, method, args) -> method.getName().endsWith("Width") ? 854
							: method.getName().endsWith("Height") ? 480 : method.invoke(mock, args));
			Gdx.gl = Gdx.gl20 = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class[] { GL20.class },
					(proxy, method, args) -> {
						// Compile and link status queries answer 1 so shaders count as built,
						// while the active attribute and uniform counts stay 0 so there are none
						// to look up.
						if (method.getName().matches("glGetShaderiv|glGetProgramiv") && (Integer) args[1] != GL20.GL_ACTIVE_ATTRIBUTES
								&& (Integer) args[1] != GL20.GL_ACTIVE_UNIFORMS)
							((IntBuffer) args[2]).put(0, 1);
						// Any integer query answers 16.
						if (method.getName().equals("glGetIntegerv"))
							((IntBuffer) args[1]).put(0, 16);
						if (method.getName().matches("glGen.*|glCreate.*"))
							return ++ids;
						return method.getReturnType() == String.class ? "" : method.getReturnType() == boolean.class ? false
								: method.getReturnType() == int.class ? 0 : null;
					});
		}
		// Leftover .sqlite files are deleted so no data from an earlier test carries over.
		for (FileHandle file : Gdx.files.local("").list(".sqlite")) {
			file.delete();
		}
		calls.clear();
		commentOpen = false;
		game = new MyGame(listener);
		game.create();
	}

	@After
	public void stopGame() {
		game.dispose();
		Settings.prefs.clear();
		Settings.prefs.flush();
		// game.save is a second preference store besides Settings.prefs, and it is wiped the same
		// way.
		game.save.clear();
		game.save.flush();
	}

	static InputMultiplexer input() {
		// The top stage comes first, so a popup there gets input before the stage under it.
		return new InputMultiplexer(game.getTopStage(), game.getStage());
	}

	/** Lets both stages run and draw for the given seconds. */
	static void act(float seconds) {
		// Each pass is one 0.05 s frame: act(0.05f) runs one frame and act(1) about twenty.
		for (float t = 0; t < seconds; t += 0.05f) {
			game.getStage().act(0.05f);
			game.getStage().draw();
			game.getTopStage().act(0.05f);
			game.getTopStage().draw();
		}
	}

	/** Touches the actor's centre on the screen and lets go, then lets the stages act once. */
	static void tap(Actor actor) {
		// The centre is taken in the actor's own coordinates, lifted to the stage, then turned
		// into screen pixels, the form touch input takes.
		Vector2 p = actor.getStage().stageToScreenCoordinates(
				actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2)));
		input().touchDown((int) p.x, (int) p.y, 0, 0);
		input().touchUp((int) p.x, (int) p.y, 0, 0);
		// One frame after the release lets the click's effects begin.
		act(0.05f);
	}

	/** The n-th actor of the type under the group, depth first. */
	@SuppressWarnings("unchecked")
	static <T extends Actor> T find(Group group, Class<T> type, int n) {
		List<Actor> found = new ArrayList<Actor>();
		collect(group, type, found);
		// Throws IndexOutOfBoundsException when fewer than n + 1 actors match; MenuTest's count
		// stops on it.
		return (T) found.get(n);
	}

	private static void collect(Group group, Class<?> type, List<Actor> found) {
		for (Actor actor : group.getChildren()) {
			// A group is both tested and descended into, so a parent comes before its children in
			// the order.
			if (type.isInstance(actor))
				found.add(actor);
			if (actor instanceof Group)
				collect((Group) actor, type, found);
		}
	}

	/** The image showing the region under the group, or null. */
	static Image image(Group group, TextureRegion region) {
		List<Actor> found = new ArrayList<Actor>();
		collect(group, Image.class, found);
		for (Actor actor : found) {
			// Regions are compared by identity, and each Image found must hold a
			// TextureRegionDrawable or the cast fails.
			if (((TextureRegionDrawable) ((Image) actor).getDrawable()).getRegion() == region)
				return (Image) actor;
		}
		return null;
	}
}
