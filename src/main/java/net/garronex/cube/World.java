/*
 * Keeps a cube of 16-unit MapUnit chunks around the camera, stores each chunk's compressed block
 * bytes in an SQLite table, and turns blocks into textured quads for libGDX rendering. The
 * constructor restores the camera from saved preferences, opens the database and fills the chunk
 * grid. Each frame update() builds unbuilt chunks within a work budget, and getRenderables()
 * slides the grid after the camera, then emits the sky, the visible chunks and the picked-block
 * outline. addBox and deleteBox edit the cell found by tagertBox, whose hit point lands in
 * intersection. The create* face builders read the shared points corners, which setupMesh must
 * fill first, and the shared tempRegion, which getBoxRegion sets inside each builder.
 */
package net.garronex.cube;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g3d.Environment;
import com.badlogic.gdx.graphics.g3d.Material;
import com.badlogic.gdx.graphics.g3d.Renderable;
import com.badlogic.gdx.graphics.g3d.RenderableProvider;
import com.badlogic.gdx.graphics.g3d.attributes.BlendingAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.DepthTestAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.FloatAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute;
import com.badlogic.gdx.graphics.g3d.environment.DirectionalLight;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.BoundingBox;
import com.badlogic.gdx.math.collision.Ray;
import com.badlogic.gdx.sql.Database;
import com.badlogic.gdx.sql.DatabaseCursor;
import com.badlogic.gdx.sql.DatabaseFactory;
import com.badlogic.gdx.sql.SQLiteGdxException;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.FloatArray;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.ShortArray;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Comparator;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import var3d.net.center.VGame;

public class World implements RenderableProvider {
	/**
	 * Half-width of the chunk grid in chunks: the grid is (2*mapSize+1)^3 units, so 5^3 = 125 on
	 * Android and 13^3 = 2197 elsewhere.
	 */
	public static final int mapSize = Gdx.app.getType() == Application.ApplicationType.Android ? 2 : 6;
	/**
	 * Shared fixed pool sized one below the processor count, never below one; for example 4 cores
	 * give 3 threads and 1 core gives 1.
	 */
	public static final ExecutorService executorService = Executors.newFixedThreadPool(Math.max(1, Runtime
			.getRuntime().availableProcessors() - 1));
	/* 数据库 */
	private Database dbHandler;
	public static final String TABLE_BLOCK = "blocks";
	public static final String COLUMN_ID = "pos";
	public static final String COLUMN_DATA = "data";
	/**
	 * "if not exists" makes the statement harmless to repeat, which createData relies on by
	 * executing it again after opening. Each row's pos holds a chunk id and data holds that
	 * chunk's compressed bytes.
	 */
	private static final String DATABASE_CREATE = "create table if not exists " + TABLE_BLOCK + "("
			+ COLUMN_ID + " INTEGER primary key autoincrement, " + COLUMN_DATA + " BLOB not null);";
	/**
	 * Cursor reused by getData and closed once more in dispose.
	 */
	private DatabaseCursor data_cursor;
	private final int DATABASE_VERSION = 1;
	private Connection connection = null;
	/**
	 * Index count drawn for both the target and the sky meshes, set once by createTarget; render
	 * emits nothing while it is 0.
	 */
	private int lenthTarget = 0;

	public boolean hasLoaded = false;

	/**
	 * Loaded chunks keyed by MapUnit.getBlockAsInteger of their chunk coordinates; refushXYZ
	 * re-keys entries when it recycles a unit.
	 */
	private HashMap<Integer, MapUnit> maps;
	/* 用于冲突检测 */
	private Pool<MyBox> mBoxPool = new Pool<MyBox>() {
		@Override
		protected MyBox newObject() {
			return new MyBox();
		}
	};
	// 取下方块
	private MyBox targetBox = new MyBox();
	/**
	 * Offsets of the pick point inside targetBox along each axis, written by addBox to choose the
	 * face that was hit.
	 */
	private float dx, dy, dz;
	// 添加方块
	private BoundingBox bound = new BoundingBox();
	private Vector3 min = new Vector3(), max = new Vector3();
	// 以及观察的点
	private int idx, idy, idz;
	// 范围以内的盒子
	private Array<MyBox> rangeBoxes = new Array<MyBox>();
	/**
	 * Boxes for visible chunks that are not yet built; their min holds chunk coordinates, not
	 * world coordinates.
	 */
	private Array<MyBox> rangeMaps = new Array<MyBox>();
	/**
	 * Cell radius scanned by getRangeBoxes: 13 cells per axis, 2197 cells per refresh.
	 */
	private final int rang = 6;
	// 比较来渲染
	private Comparator<MyBox> comp = new Comparator<MyBox>() {
		// Orders by descending squared distance, so the farthest box comes first; tagertBox and
		// update walk the list from the end to get nearest-first.
		@Override
		public int compare(MyBox box1, MyBox box2) {
			if (box1.dist == box2.dist) {
				return 0;
			} else {
				return box1.dist > box2.dist ? -1 : 1;
			}
		}
	};
	public final MCamera camera;
	// 近局点
	private final Vector3 intersection = new Vector3();
	/**
	 * Scene environment with ambient plus one directional light; update swaps its ambient between
	 * light and water_light.
	 */
	private final Environment environment;
	/**
	 * Ambient-only environment without the directional light, used for the target outline and,
	 * when MyGame.useBox is set, for the sky.
	 */
	private final Environment white;
	private int mLevel;
	private BlockProvider blockProvider;
	public final Mesh meshTarget, meshSky;
	public final Block target;
	public final Block sky;
	public final Material material, materialTarget, materialSky;
	public final MeshDynamic meshDynamicAlpha;
	/**
	 * Grey daytime ambient and a blue, half-alpha ambient used while the camera is inside liquid.
	 */
	ColorAttribute light, water_light;
	/**
	 * Per-frame build budget: 2 << 11 is 4096, compared against the summed return values of
	 * MapUnit.build.
	 */
	final int COUNT_PER_FRAME = 2 << 11;
	/**
	 * Carries over between frames and is reset only once the budget is exceeded.
	 */
	int count = 0;
	/**
	 * Units visited during the latest update call, read by getProgress.
	 */
	int progressDone;
	private Vector3 tempPosition = new Vector3();
	/**
	 * Output slot of getBoxRegion, read right away by the face builder that called it.
	 */
	public TextureRegion tempRegion;

	/**
	 * Unit normals written into each vertex, three floats each.
	 */
	final float[] normalTop = new float[] { 0, 1, 0 }, normalBottom = new float[] { 0, -1, 0 },
			normalLeft = new float[] { -1, 0, 0 }, normalRight = new float[] { 1, 0, 0 },
			normalFront = new float[] { 0, 0, 1 }, normalBack = new float[] { 0, 0, -1 };
	/**
	 * Eight corners of the current unit cube: 0 to 3 form the bottom ring at yy and 4 to 7 the
	 * ring above at yy + 1, in the order (x,z), (x,z+1), (x+1,z+1), (x+1,z).
	 */
	final Vector3 points[] = new Vector3[8];

	/**
	 * Face selector for getBoxRegion; LEFT, RIGHT, FRONT and BACK share the side tile for normal
	 * blocks.
	 */
	public enum BOXSIDE {
		TOP, LEFT, RIGHT, FRONT, BACK, BOTTOM,
	}

	private VGame game;

	/**
	 * The order of steps matters: camera.far must be set before createSky because the sky size
	 * comes from it, mLevel must be read before createData because it names the database file, and
	 * points must be filled before createTarget and createSky call setupMesh.
	 */
	public World(VGame game, final MCamera camera) {
		this.game = game;
		this.camera = camera;
		// Far plane reaches roughly the grid's horizontal diagonal: with mapSize 6 it is 6 * 16 *
		// 1.414 = 135.7, and with mapSize 2 it is 45.2.
		camera.far = mapSize * 16 * 1.414f;
		game.setUserData("world", this);
		game.setUserData("noise", new Noise());

		environment = new Environment();
		light = new ColorAttribute(ColorAttribute.AmbientLight, 0.6f, 0.6f, 0.6f, 1f);
		water_light = new ColorAttribute(ColorAttribute.AmbientLight, 0, 24 / 255f, 1, 0.5f);
		environment.set(light);
		environment.add(new DirectionalLight().set(0.7f, 0.7f, 0.7f, -0.5f, -0.8f, 0.5f));
		game.setUserData("environment", environment);
		white = new Environment();
		white.set(light);
		game.setUserData("environmentWhite", white);
		// Settings.MAP_LEVEL must hold an Integer before construction; a null here throws on
		// unboxing.
		mLevel = (Integer) game.getUserData(Settings.MAP_LEVEL);
		game.var3dListener.gamePause(Settings.GAME_START, mLevel);
		blockProvider = new BlockProvider();
		game.setUserData("blockProvider", blockProvider);
		// Room for 192 vertices and 36 indices; createTarget uses 24 vertices (6 faces of 4) and
		// 36 indices.
		meshTarget = new Mesh(false, 8 * 4 * 6, 6 * 6, VertexAttribute.Position(),
				VertexAttribute.Normal(), VertexAttribute.TexCoords(0));
		meshSky = new Mesh(false, 8 * 4 * 6, 6 * 6, VertexAttribute.Position(),
				VertexAttribute.Normal(), VertexAttribute.TexCoords(0));
		meshDynamicAlpha = new MeshDynamic();
		for (int i = 0; i < points.length; i++) {
			points[i] = new Vector3();
		}
		maps = new HashMap<Integer, MapUnit>();
		createData();
		target = new Block(-1);
		createTarget();
		sky = new Block(-2);
		createSky();
		TextureAttribute t = TextureAttribute.createDiffuse(Assets.textureAtlas.getTextures()
				.first());
		// Full-opacity blending; the target material also switches off depth testing so its
		// outline still shows where the block hides it.
		BlendingAttribute b = new BlendingAttribute(1f);
		DepthTestAttribute db = new DepthTestAttribute(false);
		FloatAttribute fa = new FloatAttribute(FloatAttribute.AlphaTest, 0);
		ColorAttribute c2 = ColorAttribute.createAmbient(Color.RED);
		// 材质
		material = new Material(t, c2);
		game.setUserData("material", material);
		Material materialAlpha = new Material(b, t, fa);
		materialTarget = new Material(b, t, db);
		game.setUserData("materialAlpha", materialAlpha);
		materialSky = new Material(TextureAttribute.createDiffuse(Assets.skyAtlas.getTextures()
				.first()), ColorAttribute.createAmbient(Color.BLACK));
		// Saved position keys carry the level number, matching what dispose writes; the level's
		// start position is the default.
		float manX = game.save.getFloat("manX" + mLevel, Settings.start_pos[mLevel][0]);
		float manY = game.save.getFloat("manY" + mLevel, Settings.start_pos[mLevel][1]);
		float manZ = game.save.getFloat("manZ" + mLevel, Settings.start_pos[mLevel][2]);
		camera.position.set(manX, manY, manZ);
		camera.update();
		// Chunk coordinate by floor division, so negative positions land in the lower chunk: manX
		// = -1 gives floor(-0.0625) = -1.
		localX = (int) Math.floor(manX / 16);
		localY = (int) Math.floor(manY / 16);
		localZ = (int) Math.floor(manZ / 16);
		// Fills every slot of the grid centred on the camera's chunk, from -mapSize to +mapSize on
		// each axis.
		for (int y = -mapSize; y < mapSize + 1; y++) {
			for (int z = -mapSize; z < mapSize + 1; z++) {
				for (int x = -mapSize; x < mapSize + 1; x++) {
					MapUnit m = new MapUnit(game, localX + x, localY + y, localZ + z);
					maps.put(m.getID(), m);
				}
			}
		}
	}

	/**
	 * Opens map<level>.sqlite and keeps its JDBC connection for saveData's desktop path.
	 */
	private void createData() {
		dbHandler = DatabaseFactory.getNewDatabase("map" + mLevel + ".sqlite", DATABASE_VERSION,
				DATABASE_CREATE, null);
		dbHandler.setupDatabase();
		try {
			dbHandler.openOrCreateDatabase();
			// Failures are only printed; the success log below runs either way.
			dbHandler.execSQL(DATABASE_CREATE);
		} catch (SQLiteGdxException e) {
			e.printStackTrace();
		}
		Gdx.app.log("Database", "created successfully");
		connection = dbHandler.getConnection();
	}

	/**
	 * Chunk ids are concatenated into the SQL while the bytes are bound as the only parameter. The
	 * caller must pass hasData true exactly when a row with that pos exists, since pos is the
	 * primary key and an insert cannot reuse it.
	 */
	public void saveData(int mapID, byte[] data, boolean hasData) {
		String query = "";
		if (hasData) {
			query = "Update " + TABLE_BLOCK + " set " + COLUMN_DATA + "=? where " + COLUMN_ID + "="
					+ mapID;
		} else {
			query = "Insert into " + TABLE_BLOCK + "(" + COLUMN_ID + "," + COLUMN_DATA + ") values("
					+ mapID + ",?)";
		}
		// Android writes through the database wrapper with bind arguments and ignores every
		// exception; other platforms use the JDBC connection and print SQLExceptions.
		if (Gdx.app.getType() == Application.ApplicationType.Android) {
			try {
				dbHandler.execSQL(query, new Object[] { data });
			} catch (Exception e) {
			}
		} else {
			try {
				PreparedStatement ps = connection.prepareStatement(query);
				ps.setBytes(1, data);
				ps.executeUpdate();
				ps.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns the decompressed blob stored for mapID, or null when no row exists, the query
	 * throws or the blob does not decompress.
	 */
	public byte[] getData(int mapID) {
		try {
			// Matches at most one row, since pos is the primary key; the blob read below is stored
			// compressed.
			String query = "SELECT * FROM " + TABLE_BLOCK + " where " + COLUMN_ID + "=" + mapID;
			data_cursor = dbHandler.rawQuery(query);

			// ensuring cursor is not empty
			if (data_cursor.next()) {
				return decompress(data_cursor.getBlob(COLUMN_DATA));
			}
		} catch (SQLiteGdxException e) {
			e.printStackTrace();
		} finally {
			data_cursor.close();
		}
		return null;
	}

	public byte[] decompress(FileHandle file) {
		return ZLibUtils.decompress(file.readBytes());
	}

	public byte[] decompress(byte data[]) {
		return ZLibUtils.decompress(data);
	}

	public byte[] compress(byte data[]) {
		return ZLibUtils.compress(data);
	}

	/**
	 * Camera position is written to preferences and flushed before the database is closed, using
	 * the same per-level keys the constructor reads.
	 */
	public void dispose() {
		game.save.putFloat("manX" + mLevel, camera.position.x);
		game.save.putFloat("manY" + mLevel, camera.position.y);
		game.save.putFloat("manZ" + mLevel, camera.position.z);
		game.save.flush();
		try {
			dbHandler.closeDatabase();
		} catch (SQLiteGdxException e) {
			e.printStackTrace();
		}
		dbHandler = null;
		connection = null;
		data_cursor.close();
		data_cursor = null;
		// Disposes every loaded chunk, then the two meshes this class created.
		for (MapUnit m : maps.values()) {
			m.dispose();
		}
		meshTarget.dispose();
		meshSky.dispose();
		Gdx.app.log("Database", "dispose");
	}

	/**
	 * Builds a unit cube at the origin, grown outward by 0.02 on every side so the outline spans
	 * -0.02 to 1.02 and sits just outside a block's faces; render later translates it to
	 * targetBox.min.
	 */
	private void createTarget() {
		FloatArray vertices = new FloatArray();
		ShortArray indices = new ShortArray();
		setupMesh(target, 0, 0, 0);
		float dis = 0.02f;
		// top
		createTop(vertices, indices, target, 0, 0, 0, dis);
		// bottom
		createBottom(vertices, indices, target, 0, 0, 0, dis);
		createLeft(vertices, indices, target, 0, 0, 0, false, dis);
		createRight(vertices, indices, target, 0, 0, 0, false, dis);
		createFront(vertices, indices, target, 0, 0, 0, false, dis);
		createBack(vertices, indices, target, 0, 0, 0, false, dis);
		meshTarget.setVertices(vertices.items, 0, vertices.size);
		// Multiplication binds before the shift: 6 faces * 4 vertices * 8 floats = 192, and 192 *
		// 3 >> 4 = 36, the number of indices.
		lenthTarget = vertices.size * 3 >> 4;
		meshTarget.setIndices(indices.items, 0, indices.size);
	}

	private void createSky() {
		// The sky uses a negative corner offset of -s, which pulls every face past the opposite
		// side. The top face ends at y = 1 - s, which is why getBoxRegion gives the sky's TOP side
		// redsky_down. The face in view must stay nearer than camera.far, or it is clipped away: with
		// mapSize 6 and useBox false, s is 113.1 and the top face lies near y = -112.1.
		float s = MyGame.useBox ? camera.far / 1.8f : camera.far / 1.2f;
		FloatArray vertices = new FloatArray();
		ShortArray indices = new ShortArray();
		setupMesh(sky, 0, 0, 0);
		// top
		createTop(vertices, indices, sky, 0, 0, 0, -s);
		// bottom
		createBottom(vertices, indices, sky, 0, 0, 0, -s);
		createLeft(vertices, indices, sky, 0, 0, 0, false, -s);
		createRight(vertices, indices, sky, 0, 0, 0, false, -s);
		createFront(vertices, indices, sky, 0, 0, 0, false, -s);
		createBack(vertices, indices, sky, 0, 0, 0, false, -s);
		// The sky has no index count of its own; it is drawn with lenthTarget, whose 36 indices
		// also cover its six faces.
		meshSky.setVertices(vertices.items, 0, vertices.size);
		meshSky.setIndices(indices.items, 0, indices.size);
	}

	public void deleteBox() {
		// Cells at y 0 or below are never removed.
		if (targetBox != null && targetBox.isActive() && targetBox.min.y > 0) {
			MapUnit father = getFather((int) targetBox.min.x, (int) targetBox.min.y,
					(int) targetBox.min.z);
			// formatId turns world coordinates into the owning chunk's local 0..15 indices.
			father.removeBlock(formatId((int) targetBox.min.x), formatId((int) targetBox.min.y),
					formatId((int) targetBox.min.z));
			father.calculateVerticesNow();
			MapUnit t;
			// Visits the eight diagonal neighbours at offsets of ±1 on every axis; when the
			// removed block lies on a chunk edge some of them fall in neighbouring chunks, which
			// rebuild too so their exposed faces appear.
			for (int y = -1; y < 2; y += 2) {
				for (int z = -1; z < 2; z += 2) {
					for (int x = -1; x < 2; x += 2) {
						t = getFather((int) targetBox.min.x + x, (int) targetBox.min.y + y,
								(int) targetBox.min.z + z);
						if (father != t) {
							t.calculateVerticesNow();
							t.dirt = true;
						}
					}
				}
			}
			father.dirt = true;
			// Refreshes the pick list so the removed block can no longer be hit.
			getRangeBoxes();
		}
	}

	/**
	 * Picks the face from where the ray hit: each offset of intersection from targetBox.min runs
	 * 0..1, and a value above 0.96 or below 0.02 marks that face. Y is tested first, then x, then
	 * z. For a hit at min + (0.5, 0.99, 0.3), dy is 0.99, so the block goes above. dx and dz are
	 * computed only when the earlier tests fail.
	 */
	public void addBox(final int id) {
		if (targetBox == null || !targetBox.isActive())
			return;
		// top
		if ((dy = intersection.y - targetBox.min.y) > 0.96f) {
			doAddBox(0, 1, 0, id);
		}
		// bottom
		else if (dy < 0.02f) {
			doAddBox(0, -1, 0, id);
		}
		// left
		else if ((dx = intersection.x - targetBox.min.x) < 0.02f) {
			doAddBox(-1, 0, 0, id);
		}
		// right
		else if (dx > 0.96f) {
			doAddBox(1, 0, 0, id);
		}
		// back
		else if ((dz = intersection.z - targetBox.min.z) < 0.02f) {
			doAddBox(0, 0, -1, id);
		}
		// front
		else if (dz > 0.96f) {
			doAddBox(0, 0, 1, id);
		}
	}

	/**
	 * Adds a block of type id in the neighbouring cell at offset (xx, yy, zz) from targetBox.
	 */
	public void doAddBox(int xx, int yy, int zz, int id) {
		int x = (int) targetBox.min.x + xx;
		int y = (int) targetBox.min.y + yy;
		int z = (int) targetBox.min.z + zz;
		min.set(x, y, z);
		max.set(x + 1, y + 1, z + 1);
		bound.set(min, max);
		// 不加自身
		if (bound.intersects(camera.getBound()))
			return;
		// Null when the cell lies in a chunk outside the loaded grid, in which case nothing is
		// placed.
		MapUnit father = getFather(x, y, z);
		if (father != null) {
			int ix = formatId((int) targetBox.min.x + xx);
			int iy = formatId((int) targetBox.min.y + yy);
			int iz = formatId((int) targetBox.min.z + zz);
			int block = father.getBlock(ix, iy, iz);
			// Only an air cell is overwritten; any other cell is left unchanged.
			if (block == Block.air) {
				father.set(ix, iy, iz, id);
				father.calculateVerticesNow();
				father.dirt = true;
				getRangeBoxes();
			}
		}
	}

	/**
	 * Asks every loaded chunk to persist itself.
	 */
	public void saveAll() {
		for (MapUnit mapUnit : maps.values()) {
			mapUnit.saveMap();
		}
	}

	/**
	 * Java's % keeps the sign, so negatives are shifted up: -1 gives 15, -16 gives 0 and 17 gives
	 * 1.
	 */
	public int formatId(int x) {
		int xx = x % 16;
		if (xx < 0)
			return xx + 16;
		return xx;
	}

	/**
	 * Finds the chunk that owns a world cell, or null if that chunk is not loaded.
	 */
	private MapUnit getFather(int x, int y, int z) {
		// Arithmetic shift floors toward negative infinity: -1 >> 4 is -1 and 15 >> 4 is 0,
		// matching formatId.
		x = x >> 4;
		y = y >> 4;
		z = z >> 4;
		return maps.get(MapUnit.getBlockAsInteger(x, y, z));
	}

	/** 加载方块到这个盒子里面 */
	private void getRangeBoxes() {
		// Returns last refresh's boxes to the pool before the list is rebuilt.
		for (int i = rangeBoxes.size - 1; i >= 0; i--) {
			mBoxPool.free(rangeBoxes.get(i));
		}
		rangeBoxes.clear();
		rangeBoxes.shrink();
		// Scans every cell within rang of the camera cell last stored by refushXYZ; getRangeBox
		// keeps only non-null, non-liquid blocks.
		for (int y = -rang; y < rang + 1; y++) {
			for (int z = -rang; z < rang + 1; z++) {
				for (int x = -rang; x < rang + 1; x++) {
					MyBox rangeBox = getRangeBox(idx + x, idy + y, idz + z);
					if (rangeBox != null)
						rangeBoxes.add(rangeBox);
				}
			}
		}
		// Squared distance is enough for ordering and skips the square root.
		for (MyBox box : rangeBoxes) {
			box.dist = Vector3.dst2(camera.position.x, camera.position.y, camera.position.z,
					box.getCenterX(), box.getCenterY(), box.getCenterZ());
		}
		rangeBoxes.sort(comp);
	}

	/** 加载方块到这个盒子里面 */
	public void getRangeMaps() {
		// Returns last frame's boxes to the pool; the list is rebuilt from scratch on every
		// update.
		for (int i = rangeMaps.size - 1; i >= 0; i--) {
			mBoxPool.free(rangeMaps.get(i));
		}
		if (rangeMaps.size > 0)
			rangeMaps.clear();
		// Only chunks that are not build_ok and whose bounding sphere lies in the frustum are
		// queued.
		for (MapUnit mapUnit : maps.values()) {
			if (!mapUnit.build_ok && isVisible(mapUnit)) {
				MyBox box = mBoxPool.obtain();
				// Stores chunk coordinates in the box; update reads box.min back to look the unit
				// up again.
				box.setBox(mapUnit.localX, mapUnit.localY, mapUnit.localZ);
				box.dist = Vector3.dst2(camera.position.x, camera.position.y, camera.position.z,
						mapUnit.getCenterX(), mapUnit.getCenterY(), mapUnit.getCenterZ());
				rangeMaps.add(box);
			}
		}
		if (rangeMaps.size > 0)
			rangeMaps.sort(comp);
	}

	/**
	 * Like getBox, but liquids yield null so they cannot be picked.
	 */
	public MyBox getRangeBox(int x, int y, int z) {
		if (getBlock(x, y, z) != null && !(getBlock(x, y, z).isLiquid)) {
			MyBox box = mBoxPool.obtain();
			box.setBox(x, y, z);
			return box;
		}
		return null;
	}

	/**
	 * Returns a pooled box for any cell whose block lookup is non-null; the caller owns the box.
	 */
	public MyBox getBox(int x, int y, int z) {
		if (getBlock(x, y, z) != null) {
			MyBox box = mBoxPool.obtain();
			box.setBox(x, y, z);
			return box;
		}
		return null;
	}

	/**
	 * Null when the owning chunk is not loaded; otherwise the chunk's stored id is mapped through
	 * blockProvider.
	 */
	public Block getBlock(int absX, int absY, int absZ) {
		MapUnit m = getFather(absX, absY, absZ);
		if (m == null)
			return null;
		// Position relative to the owning chunk's corner.
		int x = (int) (absX - m.offset.x);// 与父亲距离的相对位移
		int y = (int) (absY - m.offset.y);
		int z = (int) (absZ - m.offset.z);
		int id = m.getBlock(x, y, z);
		return blockProvider.getBlockById(id);
	}

	/**
	 * Uses the chunk's own storage when the local coordinates are in bounds, so the common case
	 * skips the map lookup.
	 */
	public Block getBlockByOffset(MapUnit father, int x, int y, int z) {
		if (father.isInBound(x, y, z)) {
			return blockProvider.getBlockById(father.getBlock(x, y, z));
		}
		// Out-of-bounds coordinates, such as x = -1 or y = 16, are turned into world coordinates
		// so the lookup crosses into the neighbouring chunk.
		return getBlock((int) father.offset.x + x, (int) father.offset.y + y,
				(int) father.offset.z + z);
	}

	/**
	 * Marks the target inactive first, so a miss leaves addBox and deleteBox with nothing to act
	 * on.
	 */
	private boolean tagertBox() {
		targetBox.setActive(false);
		if (rangeBoxes.size == 0)
			return false;
		// Ray through the screen centre.
		Ray ray = camera.getPickRay(Gdx.graphics.getWidth() * 0.5f, Gdx.graphics.getHeight() * 0.5f);
		MyBox box;
		// Walking from the end visits the nearest boxes first, so the first hit is the closest
		// block, and intersection keeps its hit point.
		for (int i = rangeBoxes.size - 1; i > -1; i--) {
			box = rangeBoxes.get(i);
			if (Intersector.intersectRayBounds(ray, box, intersection)) {
				targetBox.setActive(true);
				targetBox.setBox((int) box.min.x, (int) box.min.y, (int) box.min.z);
				return true;
			}
		}
		return false;
	}

	/**
	 * Chunk coordinates of the grid centre, changed one slab at a time by refushXYZ.
	 */
	private int localX, localY, localZ;

	/**
	 * Reacts only when the camera's integer cell changes: it refreshes the pick list, then slides
	 * the chunk grid along each axis whose chunk coordinate changed.
	 */
	private void refushXYZ() {
		// The cast truncates toward zero, so -0.5 becomes 0.
		int x = (int) camera.position.x, y = (int) camera.position.y, z = (int) camera.position.z;
		if (x != idx || y != idy || z != idz) {
			idx = x;
			idy = y;
			idz = z;
			getRangeBoxes();

			// The shifts operate on the truncated cell values.
			int xx = x >> 4;
			int yy = y >> 4;
			int zz = z >> 4;
			if (xx != localX) {
				// Moving toward +x makes dir -1: the trailing slab at localX - mapSize is reloaded
				// at localX + mapSize + 1. With mapSize 6 and localX going from 0 to 1, slab -6
				// becomes slab 7, giving range -5..7.
				int dir = xx > localX ? -1 : 1;
				for (int dy = localY - mapSize; dy < localY + mapSize + 1; dy++) {
					for (int dz = localZ - mapSize; dz < localZ + mapSize + 1; dz++) {
						// 时刻更新数据
						MapUnit mapUnit = maps.get(MapUnit.getBlockAsInteger(localX + dir
								* mapSize, dy, dz));
						// The unit is removed by value and put back under its new id, because
						// reLoadMap changes the key it belongs under. The loop variables dy and dx
						// are locals that hide the fields of the same name.
						maps.values().remove(mapUnit);
						mapUnit.reLoadMap(localX - dir * (mapSize + 1), dy, dz);
						maps.put(mapUnit.getID(), mapUnit);
					}
				}
				localX = xx;
			}
			// Runs after localX is updated, so the z slab spans the already shifted x range; the y
			// pass below spans both.
			if (zz != localZ) {
				int dir = zz > localZ ? -1 : 1;
				for (int dy = localY - mapSize; dy < localY + mapSize + 1; dy++) {
					for (int dx = localX - mapSize; dx < localX + mapSize + 1; dx++) {
						// 时刻更新数据
						MapUnit mapUnit = maps.get(MapUnit.getBlockAsInteger(dx, dy, localZ + dir
								* mapSize));
						maps.values().remove(mapUnit);
						mapUnit.reLoadMap(dx, dy, localZ - dir * (mapSize + 1));
						maps.put(mapUnit.getID(), mapUnit);
					}
				}
				localZ = zz;
			}
			if (yy != localY) {
				int dir = yy > localY ? -1 : 1;
				for (int dz = localZ - mapSize; dz < localZ + mapSize + 1; dz++) {
					for (int dx = localX - mapSize; dx < localX + mapSize + 1; dx++) {
						// 时刻更新数据
						MapUnit mapUnit = maps.get(MapUnit.getBlockAsInteger(dx, localY + dir
								* mapSize, dz));
						maps.values().remove(mapUnit);
						mapUnit.reLoadMap(dx, localY - dir * (mapSize + 1), dz);
						maps.put(mapUnit.getID(), mapUnit);
					}
				}
				localY = yy;
			}
		}
	}

	/**
	 * Budgeted per-frame chunk building: any unit that is not active is built in map order, then
	 * queued visible chunks are built nearest first.
	 */
	public void update() {
		// Swaps the scene ambient so the view turns blue while the point 0.3 above the camera is
		// liquid.
		if (isViewInWater()) {
			environment.set(water_light);
		} else {
			environment.set(light);
		}
		getRangeMaps();
		progressDone = 0;
		// Once the summed build cost passes 4096, count resets and the frame ends; the remaining
		// units wait for the next call, and the second loop runs only in a frame where this loop
		// finishes within budget.
		for (MapUnit mapUnit : maps.values()) {
			progressDone++;
			if (mapUnit.active)
				continue;
			count += mapUnit.build();
			if (count > COUNT_PER_FRAME) {
				count = 0;
				return;
			}
		}
		MapUnit mapUnit;
		// From the end, because rangeMaps is sorted farthest first.
		for (int i = rangeMaps.size - 1; i >= 0; i--) {
			progressDone++;
			MyBox box = rangeMaps.get(i);
			// read rangeMaps building
			mapUnit = maps.get(MapUnit.getBlockAsInteger((int) box.min.x, (int) box.min.y,
					(int) box.min.z));
			count += mapUnit.build();
			if (count > COUNT_PER_FRAME) {
				count = 0;
				return;
			}
		}
	}

	/**
	 * Fraction of units visited by the latest update.
	 */
	public float getProgress() {
		// Never zero after construction, since the grid holds at least 125 units: for example 1000
		// visited out of 2197 + 0 gives 0.455.
		int maxSize = maps.size() + rangeMaps.size;
		return 1f * progressDone / maxSize;
	}

	/**
	 * refushXYZ runs first so the grid and pick list match the camera before anything is emitted
	 * or picked.
	 */
	@Override
	public void getRenderables(Array<Renderable> renderables, Pool<Renderable> pool) {
		refushXYZ();
		// The sky is centred on the camera so it moves with it, and when useBox is false it is
		// also turned by the camera direction around Y.
		render(renderables, pool, meshSky, camera.position, MyGame.useBox ? white : environment,
				materialSky, lenthTarget, !MyGame.useBox);
		// Visible chunks add two renderables each, one per boolean pass of MapUnit.getRenderables.
		for (MapUnit n : maps.values()) {
			if (isVisible(n)) {
				n.getRenderables(renderables, pool, false);
				n.getRenderables(renderables, pool, true);
			}
		}
		// 选择方块
		if (tagertBox()) {
			// Drawn last, with the white environment and the material that has depth testing off.
			render(renderables, pool, meshTarget, targetBox.min, white, materialTarget, lenthTarget,
					false);
		}
	}

	/**
	 * Samples the cell 0.3 above the camera, the same test update uses for tinting.
	 */
	public boolean isViewInWater() {
		Block b = getBlock(MathUtils.floor(camera.position.x),
				MathUtils.floor(camera.position.y + 0.3f), MathUtils.floor(camera.position.z));
		return b != null && b.isLiquid;
	}

	/**
	 * Samples the cell one unit below the camera.
	 */
	public boolean isInWater() {
		Block b = getBlock(MathUtils.floor(camera.position.x),
				MathUtils.floor(camera.position.y - 1), MathUtils.floor(camera.position.z));
		return b != null && b.isLiquid;
	}

	/**
	 * Emits one pooled renderable drawing the first max indices of mesh at position; y adds the
	 * rotation by camera.direction.
	 */
	private void render(Array<Renderable> renderables, Pool<Renderable> pool, Mesh mesh,
			Vector3 position, Environment en, Material material, int max, boolean y) {
		if (lenthTarget > 0) {
			Renderable renderable = pool.obtain();
			if (y) {
				renderable.worldTransform.setToTranslation(position).rotate(Vector3.Y,
						camera.direction);
			} else {
				renderable.worldTransform.setToTranslation(position);
			}
			renderable.environment = en;
			renderable.material = material;
			renderable.meshPart.mesh = mesh;
			renderable.meshPart.offset = 0;
			renderable.meshPart.size = max;
			renderable.meshPart.primitiveType = GL20.GL_TRIANGLES;
			renderables.add(renderable);
		}
	}

	/**
	 * Chunk centre is offset + 8, and radius 14 covers the half-diagonal 8 * sqrt(3), about 13.86.
	 */
	protected boolean isVisible(MapUnit m) {
		tempPosition.set(m.offset).add(8, 8, 8);
		return camera.frustum.sphereInFrustum(tempPosition, 14);
	}

	/**
	 * Adds at most one face for cell (x, y, z) of chunk n. Index 0 is top, 1 bottom, 2 the x-1
	 * side, 3 the x+1 side, 4 the z+1 side (createBack) and 5 the z-1 side (createFront).
	 */
	public void createFace(MapUnit n, FloatArray vertices, ShortArray indices, final int x,
			final int y, final int z, final int index) {
		final Block block = blockProvider.getBlockById(n.getBlock(x, y, z));
		switch (index) {
		case 0:
			// A liquid's top is drawn only when nothing is above or the block above is alpha and
			// not liquid, so stacked liquid shows no inner surfaces.
			if (block.isLiquid) {
				Block top = getBlockByOffset(n, x, y + 1, z);
				if (top == null || top.isAlpha && !top.isLiquid) {
					createTop(vertices, indices, block, x, y, z, 0);
				}
				return;
			}
			// 求多边形
			if (block.isAlpha) {
				// Alpha blocks always draw their top, whatever is above.
				createTop(vertices, indices, block, x, y, z, 0);
				return;
			}
			// Opaque faces are drawn only when the neighbour is missing or alpha.
			Block top = getBlockByOffset(n, x, y + 1, z);
			if (top == null || top.isAlpha) {// 没有的 绝对创建
				createTop(vertices, indices, block, x, y, z, 0);
			}
			break;
		case 1:
			// 求多边形
			if (block.isLiquid) {
				Block bottom = getBlockByOffset(n, x, y - 1, z);
				if (bottom == null || bottom.isAlpha && !bottom.isLiquid) {
					createBottom(vertices, indices, block, x, y, z, 0);
				}
				return;
			}
			// Alpha and isCanCross blocks draw every side and bottom face without a neighbour
			// test; the top case checks only isAlpha.
			if (block.isAlpha || block.isCanCross) {
				createBottom(vertices, indices, block, x, y, z, 0);
				return;
			}
			// Opaque bottoms at world y 0 or below are never drawn.
			if (n.offset.y + y > 0) {
				Block bottom = getBlockByOffset(n, x, y - 1, z);
				if (bottom == null || bottom.isAlpha) {// 没有的 绝对创建
					createBottom(vertices, indices, block, x, y, z, 0);
				}
			}
			break;
		case 2:
			// 求多边形
			if (block.isLiquid) {
				// Liquid sides appear only where the neighbour lookup is null, even next to an
				// alpha block.
				Block left = getBlockByOffset(n, x - 1, y, z);
				if (left == null) {
					createLeft(vertices, indices, block, x, y, z, false, 0);
				}
				return;
			}
			if (block.isAlpha || block.isCanCross) {
				createLeft(vertices, indices, block, x, y, z, false, 0);
				return;
			}
			Block left = getBlockByOffset(n, x - 1, y, z);
			if (left == null || left.isAlpha) {// 没有的 绝对创建
				// For blocks where has3Faces holds and an opaque block sits above, the side takes
				// the bottom tile through half = true.
				if (has3Faces(block)) {
					Block above = getBlockByOffset(n, x, y + 1, z);
					if (above != null && !above.isAlpha) {
						createLeft(vertices, indices, block, x, y, z, true, 0);
						return;
					}
				}
				createLeft(vertices, indices, block, x, y, z, false, 0);
			}
			break;
		case 3:
			// 求多边形
			if (block.isLiquid) {
				Block right = getBlockByOffset(n, x + 1, y, z);
				if (right == null) {
					createRight(vertices, indices, block, x, y, z, false, 0);
				}
				return;
			}
			if (block.isAlpha || block.isCanCross) {
				createRight(vertices, indices, block, x, y, z, false, 0);
				return;
			}
			Block right = getBlockByOffset(n, x + 1, y, z);
			if (right == null || right.isAlpha) {// 没有的 绝对创建
				if (has3Faces(block)) {
					Block above = getBlockByOffset(n, x, y + 1, z);
					if (above != null && !above.isAlpha) {
						createRight(vertices, indices, block, x, y, z, true, 0);
						return;
					}
				}
				createRight(vertices, indices, block, x, y, z, false, 0);
			}
			break;
		case 4:
			// 求多边形
			if (block.isLiquid) {
				Block back = getBlockByOffset(n, x, y, z + 1);
				if (back == null) {
					createBack(vertices, indices, block, x, y, z, false, 0);
				}
				return;
			}
			if (block.isAlpha || block.isCanCross) {
				createBack(vertices, indices, block, x, y, z, false, 0);
				return;
			}
			// The z+1 neighbour is checked in case 4 and the z-1 neighbour in case 5.
			Block back = getBlockByOffset(n, x, y, z + 1);
			if (back == null || back.isAlpha) {// 没有的 绝对创建
				if (has3Faces(block)) {
					Block above = getBlockByOffset(n, x, y + 1, z);
					if (above != null && !above.isAlpha) {
						createBack(vertices, indices, block, x, y, z, true, 0);
						return;
					}
				}
				createBack(vertices, indices, block, x, y, z, false, 0);
			}
			break;
		case 5:
			// 求多边形
			if (block.isLiquid) {
				Block front = getBlockByOffset(n, x, y, z - 1);
				if (front == null) {
					createFront(vertices, indices, block, x, y, z, false, 0);
				}
				return;
			}
			if (block.isAlpha || block.isCanCross) {
				createFront(vertices, indices, block, x, y, z, false, 0);
				return;
			}
			Block front = getBlockByOffset(n, x, y, z - 1);
			if (front == null || front.isAlpha) {// 没有的 绝对创建
				if (has3Faces(block)) {
					Block above = getBlockByOffset(n, x, y + 1, z);
					if (above != null && !above.isAlpha) {
						createFront(vertices, indices, block, x, y, z, true, 0);
						return;
					}
				}
				createFront(vertices, indices, block, x, y, z, false, 0);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * True only for textId 0 and 8; createFace uses it to switch side tiles when covered.
	 */
	public boolean has3Faces(Block b) {
		return b.textId == 0 || b.textId == 8;
	}

	/**
	 * Must run before any create* call for the same cell, since those read points; the block
	 * argument is not read.
	 */
	public void setupMesh(Block b, int xx, int yy, int zz) {
		points[0].set(xx, yy, zz);
		points[1].set(xx, yy, zz + 1);
		points[2].set(xx + 1, yy, zz + 1);
		points[3].set(xx + 1, yy, zz);
		points[4].set(xx, yy + 1, zz);
		points[5].set(xx, yy + 1, zz + 1);
		points[6].set(xx + 1, yy + 1, zz + 1);
		points[7].set(xx + 1, yy + 1, zz);
	}

	/**
	 * Tile columns are 0 for top, 1 for sides and 2 for bottom, with column 0 used when the sides
	 * or bottom slot is null. Id -1 selects the target tile and -2 the six sky tiles; any other
	 * negative id leaves tempRegion as the previous call set it.
	 */
	public void getBoxRegion(Block block, BOXSIDE side) {
		int id = block.textId;
		if (id > -1) {
			switch (side) {
			case TOP:
				tempRegion = Assets.tiles[id][0];
				break;
			case BOTTOM:
				tempRegion = Assets.tiles[id][2];
				// The bottom falls back to the top tile when no bottom tile exists.
				if (tempRegion == null) {
					tempRegion = Assets.tiles[id][0];
				}
				break;
			case LEFT:
			case RIGHT:
			case FRONT:
			case BACK:
				tempRegion = Assets.tiles[id][1];
				if (tempRegion == null) {
					tempRegion = Assets.tiles[id][0];
				}
				break;
			}
		} else if (id == -1) {
			// The target uses the same tile for all six faces.
			tempRegion = Assets.p_target;
		} else if (id == -2) {
			switch (side) {
			case TOP:
				tempRegion = Assets.redsky_down;
				break;
			case BOTTOM:
				tempRegion = Assets.redsky_up;
				break;
			case LEFT:
				tempRegion = Assets.redsky_south;
				break;
			case RIGHT:
				tempRegion = Assets.redsky_north;
				break;
			case FRONT:
				tempRegion = Assets.redsky_west;
				break;
			case BACK:
				tempRegion = Assets.redsky_east;
				break;
			}
		}
	}

	/**
	 * Builds two crossed diagonal planes through the cell, corners 1-3-7-5 and 0-2-6-4, using the
	 * top tile. Each plane is added again with reversed corner order, so each is seen from both
	 * sides: 16 vertices and 4 quads in all. Every vertex carries normalRight, and the x, y, z
	 * arguments are not read.
	 */
	public void createBodyX(FloatArray vertices, ShortArray indices, Block block, int x, int y,
			int z) {
		// Vertices are 8 floats (position, normal, uv), so the next vertex index is the float
		// count divided by 8.
		int start = vertices.size / 8;
		getBoxRegion(block, BOXSIDE.TOP);
		vertices.add(points[1].x);
		vertices.add(points[1].y);
		vertices.add(points[1].z);
		vertices.addAll(normalRight);
		vertices.add(tempRegion.getU2());
		vertices.add(tempRegion.getV2());

		vertices.add(points[3].x);
		vertices.add(points[3].y);
		vertices.add(points[3].z);
		vertices.addAll(normalRight);
		vertices.add(tempRegion.getU());
		vertices.add(tempRegion.getV2());

		vertices.add(points[7].x);
		vertices.add(points[7].y);
		vertices.add(points[7].z);
		vertices.addAll(normalRight);
		vertices.add(tempRegion.getU());
		vertices.add(tempRegion.getV());

		vertices.add(points[5].x);
		vertices.add(points[5].y);
		vertices.add(points[5].z);
		vertices.addAll(normalRight);
		vertices.add(tempRegion.getU2());
		vertices.add(tempRegion.getV());

		vertices.add(points[0].x);
		vertices.add(points[0].y);
		vertices.add(points[0].z);
		vertices.addAll(normalRight);
		vertices.add(tempRegion.getU2());
		vertices.add(tempRegion.getV2());

		vertices.add(points[2].x);
		vertices.add(points[2].y);
		vertices.add(points[2].z);
		vertices.addAll(normalRight);
		vertices.add(tempRegion.getU());
		vertices.add(tempRegion.getV2());

		vertices.add(points[6].x);
		vertices.add(points[6].y);
		vertices.add(points[6].z);
		vertices.addAll(normalRight);
		vertices.add(tempRegion.getU());
		vertices.add(tempRegion.getV());

		vertices.add(points[4].x);
		vertices.add(points[4].y);
		vertices.add(points[4].z);
		vertices.addAll(normalRight);
		vertices.add(tempRegion.getU2());
		vertices.add(tempRegion.getV());

		vertices.add(points[1].x);
		vertices.add(points[1].y);
		vertices.add(points[1].z);
		vertices.addAll(normalRight);
		vertices.add(tempRegion.getU2());
		vertices.add(tempRegion.getV2());

		vertices.add(points[5].x);
		vertices.add(points[5].y);
		vertices.add(points[5].z);
		vertices.addAll(normalRight);
		vertices.add(tempRegion.getU2());
		vertices.add(tempRegion.getV());

		vertices.add(points[7].x);
		vertices.add(points[7].y);
		vertices.add(points[7].z);
		vertices.addAll(normalRight);
		vertices.add(tempRegion.getU());
		vertices.add(tempRegion.getV());

		vertices.add(points[3].x);
		vertices.add(points[3].y);
		vertices.add(points[3].z);
		vertices.addAll(normalRight);
		vertices.add(tempRegion.getU());
		vertices.add(tempRegion.getV2());

		vertices.add(points[0].x);
		vertices.add(points[0].y);
		vertices.add(points[0].z);
		vertices.addAll(normalRight);
		vertices.add(tempRegion.getU2());
		vertices.add(tempRegion.getV2());

		vertices.add(points[4].x);
		vertices.add(points[4].y);
		vertices.add(points[4].z);
		vertices.addAll(normalRight);
		vertices.add(tempRegion.getU2());
		vertices.add(tempRegion.getV());

		vertices.add(points[6].x);
		vertices.add(points[6].y);
		vertices.add(points[6].z);
		vertices.addAll(normalRight);
		vertices.add(tempRegion.getU());
		vertices.add(tempRegion.getV());

		vertices.add(points[2].x);
		vertices.add(points[2].y);
		vertices.add(points[2].z);
		vertices.addAll(normalRight);
		vertices.add(tempRegion.getU());
		vertices.add(tempRegion.getV2());

		// Each quad becomes two triangles, (start, start+1, start+2) and (start+2, start+3,
		// start), and start advances by 4 per quad.
		short[] s = null;
		for (int i = 0; i < 4; i++) {
			s = new short[6];
			s[5] = s[0] = (short) (start);
			s[1] = (short) (start + 1);
			s[3] = s[2] = (short) (start + 2);
			s[4] = (short) (start + 3);
			indices.addAll(s);
			start += 4;
		}
	}

	/**
	 * Top quad over corners 4, 7, 6, 5. A positive d raises it and spreads it outward on x and z;
	 * a negative d pulls it inward.
	 */
	public void createTop(FloatArray vertices, ShortArray indices, Block block, int x, int y, int z,
			float d) {
		// For example, with 32 floats already present, start is 4. Indices are shorts, so one
		// buffer must stay below 32768 vertices.
		int start = vertices.size / 8;
		getBoxRegion(block, BOXSIDE.TOP);
		vertices.add(points[4].x - d);
		vertices.add(points[4].y + d);
		vertices.add(points[4].z - d);
		vertices.addAll(normalTop);
		vertices.add(tempRegion.getU2());
		vertices.add(tempRegion.getV2());

		vertices.add(points[7].x + d);
		vertices.add(points[7].y + d);
		vertices.add(points[7].z - d);
		vertices.addAll(normalTop);
		vertices.add(tempRegion.getU());
		vertices.add(tempRegion.getV2());

		vertices.add(points[6].x + d);
		vertices.add(points[6].y + d);
		vertices.add(points[6].z + d);
		vertices.addAll(normalTop);
		vertices.add(tempRegion.getU());
		vertices.add(tempRegion.getV());

		vertices.add(points[5].x - d);
		vertices.add(points[5].y + d);
		vertices.add(points[5].z + d);
		vertices.addAll(normalTop);
		vertices.add(tempRegion.getU2());
		vertices.add(tempRegion.getV());

		// Two triangles sharing the 0-2 diagonal; the same pattern is used by every face builder.
		short[] s = new short[6];
		s[5] = s[0] = (short) (start);
		s[1] = (short) (start + 1);
		s[3] = s[2] = (short) (start + 2);
		s[4] = (short) (start + 3);
		indices.addAll(s);
	}

	/**
	 * Bottom quad over corners 0, 1, 2, 3 with normal (0,-1,0), moved down and outward by d.
	 */
	public void createBottom(FloatArray vertices, ShortArray indices, Block block, int x, int y,
			int z, float d) {
		int start = vertices.size / 8;
		getBoxRegion(block, BOXSIDE.BOTTOM);
		vertices.add(points[0].x - d);
		vertices.add(points[0].y - d);
		vertices.add(points[0].z - d);
		vertices.addAll(normalBottom);
		vertices.add(tempRegion.getU2());
		vertices.add(tempRegion.getV());

		vertices.add(points[1].x - d);
		vertices.add(points[1].y - d);
		vertices.add(points[1].z + d);
		vertices.addAll(normalBottom);
		vertices.add(tempRegion.getU2());
		vertices.add(tempRegion.getV2());

		vertices.add(points[2].x + d);
		vertices.add(points[2].y - d);
		vertices.add(points[2].z + d);
		vertices.addAll(normalBottom);
		vertices.add(tempRegion.getU());
		vertices.add(tempRegion.getV2());

		vertices.add(points[3].x + d);
		vertices.add(points[3].y - d);
		vertices.add(points[3].z - d);
		vertices.addAll(normalBottom);
		vertices.add(tempRegion.getU());
		vertices.add(tempRegion.getV());

		short[] s = new short[6];
		s[5] = s[0] = (short) (start);
		s[1] = (short) (start + 1);
		s[3] = s[2] = (short) (start + 2);
		s[4] = (short) (start + 3);
		indices.addAll(s);
	}

	/**
	 * Face at the lower x edge, normal (-1,0,0); half switches it to the bottom tile.
	 */
	public void createLeft(FloatArray vertices, ShortArray indices, Block block, int x, int y,
			int z, boolean half, float d) {
		int start = vertices.size / 8;
		getBoxRegion(block, half ? BOXSIDE.BOTTOM : BOXSIDE.LEFT);
		vertices.add(points[0].x - d);
		vertices.add(points[0].y - d);
		vertices.add(points[0].z - d);
		vertices.addAll(normalLeft);
		vertices.add(tempRegion.getU());
		vertices.add(tempRegion.getV2());

		vertices.add(points[4].x - d);
		vertices.add(points[4].y + d);
		vertices.add(points[4].z - d);
		vertices.addAll(normalLeft);
		vertices.add(tempRegion.getU());
		vertices.add(tempRegion.getV());

		vertices.add(points[5].x - d);
		vertices.add(points[5].y + d);
		vertices.add(points[5].z + d);
		vertices.addAll(normalLeft);
		vertices.add(tempRegion.getU2());
		vertices.add(tempRegion.getV());

		vertices.add(points[1].x - d);
		vertices.add(points[1].y - d);
		vertices.add(points[1].z + d);
		vertices.addAll(normalLeft);
		vertices.add(tempRegion.getU2());
		vertices.add(tempRegion.getV2());

		short[] s = new short[6];
		s[5] = s[0] = (short) (start);
		s[1] = (short) (start + 1);
		s[3] = s[2] = (short) (start + 2);
		s[4] = (short) (start + 3);
		indices.addAll(s);
	}

	/**
	 * Face at the upper x edge, normal (1,0,0).
	 */
	public void createRight(FloatArray vertices, ShortArray indices, Block block, int x, int y,
			int z, boolean half, float d) {
		int start = vertices.size / 8;
		getBoxRegion(block, half ? BOXSIDE.BOTTOM : BOXSIDE.RIGHT);
		vertices.add(points[3].x + d);
		vertices.add(points[3].y - d);
		vertices.add(points[3].z - d);
		vertices.addAll(normalRight);
		vertices.add(tempRegion.getU2());
		vertices.add(tempRegion.getV2());

		vertices.add(points[2].x + d);
		vertices.add(points[2].y - d);
		vertices.add(points[2].z + d);
		vertices.addAll(normalRight);
		vertices.add(tempRegion.getU());
		vertices.add(tempRegion.getV2());

		vertices.add(points[6].x + d);
		vertices.add(points[6].y + d);
		vertices.add(points[6].z + d);
		vertices.addAll(normalRight);
		vertices.add(tempRegion.getU());
		vertices.add(tempRegion.getV());

		vertices.add(points[7].x + d);
		vertices.add(points[7].y + d);
		vertices.add(points[7].z - d);
		vertices.addAll(normalRight);
		vertices.add(tempRegion.getU2());
		vertices.add(tempRegion.getV());

		short[] s = new short[6];
		s[5] = s[0] = (short) (start);
		s[1] = (short) (start + 1);
		s[3] = s[2] = (short) (start + 2);
		s[4] = (short) (start + 3);
		indices.addAll(s);
	}

	/**
	 * Face at the lower z edge, corners 0, 3, 7, 4, with normal (0,0,-1).
	 */
	public void createFront(FloatArray vertices, ShortArray indices, Block block, int x, int y,
			int z, boolean half, float d) {
		int start = vertices.size / 8;
		getBoxRegion(block, half ? BOXSIDE.BOTTOM : BOXSIDE.FRONT);
		vertices.add(points[0].x - d);
		vertices.add(points[0].y - d);
		vertices.add(points[0].z - d);
		vertices.addAll(normalBack);
		vertices.add(tempRegion.getU2());
		vertices.add(tempRegion.getV2());

		vertices.add(points[3].x + d);
		vertices.add(points[3].y - d);
		vertices.add(points[3].z - d);
		vertices.addAll(normalBack);
		vertices.add(tempRegion.getU());
		vertices.add(tempRegion.getV2());

		vertices.add(points[7].x + d);
		vertices.add(points[7].y + d);
		vertices.add(points[7].z - d);
		vertices.addAll(normalBack);
		vertices.add(tempRegion.getU());
		vertices.add(tempRegion.getV());

		vertices.add(points[4].x - d);
		vertices.add(points[4].y + d);
		vertices.add(points[4].z - d);
		vertices.addAll(normalBack);
		vertices.add(tempRegion.getU2());
		vertices.add(tempRegion.getV());

		short[] s = new short[6];
		s[5] = s[0] = (short) (start);
		s[1] = (short) (start + 1);
		s[3] = s[2] = (short) (start + 2);
		s[4] = (short) (start + 3);
		indices.addAll(s);
	}

	/**
	 * Face at the upper z edge, corners 1, 5, 6, 2, with normal (0,0,1).
	 */
	public void createBack(FloatArray vertices, ShortArray indices, Block block, int x, int y,
			int z, boolean half, float d) {
		int start = vertices.size / 8;
		getBoxRegion(block, half ? BOXSIDE.BOTTOM : BOXSIDE.BACK);
		vertices.add(points[1].x - d);
		vertices.add(points[1].y - d);
		vertices.add(points[1].z + d);
		vertices.addAll(normalFront);
		vertices.add(tempRegion.getU());
		vertices.add(tempRegion.getV2());

		vertices.add(points[5].x - d);
		vertices.add(points[5].y + d);
		vertices.add(points[5].z + d);
		vertices.addAll(normalFront);
		vertices.add(tempRegion.getU());
		vertices.add(tempRegion.getV());

		vertices.add(points[6].x + d);
		vertices.add(points[6].y + d);
		vertices.add(points[6].z + d);
		vertices.addAll(normalFront);
		vertices.add(tempRegion.getU2());
		vertices.add(tempRegion.getV());

		vertices.add(points[2].x + d);
		vertices.add(points[2].y - d);
		vertices.add(points[2].z + d);
		vertices.addAll(normalFront);
		vertices.add(tempRegion.getU2());
		vertices.add(tempRegion.getV2());

		short[] s = new short[6];
		s[5] = s[0] = (short) (start);
		s[1] = (short) (start + 1);
		s[3] = s[2] = (short) (start + 2);
		s[4] = (short) (start + 3);
		indices.addAll(s);
	}
}
