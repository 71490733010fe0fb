package net.garronex.cube;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.g3d.Environment;
import com.badlogic.gdx.graphics.g3d.Material;
import com.badlogic.gdx.graphics.g3d.Renderable;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.FloatArray;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.ShortArray;

import java.util.Arrays;

import var3d.net.center.VGame;

/**
 * 16x16x16 blocks, one byte each, Block.air where empty. x, y and z of the constructor and of
 * reLoadMap are unit coordinates; offset is the unit's first block.
 */
public class MapUnit {
	public static final int SIZE = 16;
	static final int WATER = 55, GRASS = 0, STONE = 1, DIRT = 2;

	public int localX, localY, localZ;
	public final Vector3 offset = new Vector3();
	/** The blocks are loaded. */
	public boolean active = false;
	/** The meshes are built. */
	public boolean build_ok = false;
	/** Changed since the last save. */
	public boolean dirt = false;
	private boolean hasData = false;
	private final byte[] blocks = new byte[SIZE * SIZE * SIZE];

	private final VGame game;
	private final World world;
	private Mesh mesh, meshAlpha;

	public MapUnit(VGame game, int x, int y, int z) {
		this.game = game;
		this.world = (World) game.getUserData("world");
		setLocal(x, y, z);
	}

	private void setLocal(int x, int y, int z) {
		localX = x;
		localY = y;
		localZ = z;
		offset.set(x * SIZE, y * SIZE, z * SIZE);
		Arrays.fill(blocks, (byte) Block.air);
	}

	/**
	 * x in the low 12 bits, then y, then z, each signed: ZLibUtils.getIntegerAsBlock reverses it.
	 */
	public static int getBlockAsInteger(int x, int y, int z) {
		return x + y * 4096 + z * 4096 * 4096;
	}

	public int getID() {
		return getBlockAsInteger(localX, localY, localZ);
	}

	private int index(int x, int y, int z) {
		return (y * SIZE + z) * SIZE + x;
	}

	public byte getBlock(int x, int y, int z) {
		return blocks[index(x, y, z)];
	}

	public void set(int x, int y, int z, int id) {
		blocks[index(x, y, z)] = (byte) id;
	}

	public void removeBlock(int x, int y, int z) {
		set(x, y, z, Block.air);
	}

	public boolean isInBound(int x, int y, int z) {
		return x >= 0 && x < SIZE && y >= 0 && y < SIZE && z >= 0 && z < SIZE;
	}

	public float getCenterX() {
		return offset.x + SIZE / 2;
	}

	public float getCenterY() {
		return offset.y + SIZE / 2;
	}

	public float getCenterZ() {
		return offset.z + SIZE / 2;
	}

	/**
	 * One step of work: first the blocks, from the database or generated, then the meshes. Returns
	 * its cost against World.COUNT_PER_FRAME.
	 */
	public int build() {
		if (!active) {
			byte[] data = world.getData(getID());
			hasData = data != null;
			if (hasData) {
				System.arraycopy(data, 0, blocks, 0, blocks.length);
			} else {
				generate();
			}
			active = true;
			return SIZE;
		}
		if (!build_ok) {
			return calculateVerticesNow();
		}
		return 0;
	}

	/**
	 * Solid ground at y 0 and below; at y 1 grass, or water where the noise is low.
	 */
	private void generate() {
		if (offset.y > 1)
			return;
		Noise noise = (Noise) game.getUserData("noise");
		for (int z = 0; z < SIZE; z++) {
			for (int x = 0; x < SIZE; x++) {
				boolean water = noise.get((offset.x + x) / 10f, (offset.z + z) / 10f) < 0.3f;
				for (int y = 0; y < SIZE; y++) {
					int worldY = (int) offset.y + y;
					if (worldY < 0)
						set(x, y, z, STONE);
					else if (worldY == 0)
						set(x, y, z, DIRT);
					else if (worldY == 1)
						set(x, y, z, water ? WATER : GRASS);
				}
			}
		}
	}

	/**
	 * Rebuilds both meshes from the blocks, opaque and see-through apart. Returns the cost.
	 */
	public int calculateVerticesNow() {
		BlockProvider blockProvider = (BlockProvider) game.getUserData("blockProvider");
		FloatArray vertices = new FloatArray(), verticesAlpha = new FloatArray();
		ShortArray indices = new ShortArray(), indicesAlpha = new ShortArray();
		for (int y = 0; y < SIZE; y++) {
			for (int z = 0; z < SIZE; z++) {
				for (int x = 0; x < SIZE; x++) {
					Block block = blockProvider.getBlockById(getBlock(x, y, z));
					if (block == null)
						continue;
					FloatArray v = block.isAlpha ? verticesAlpha : vertices;
					ShortArray i = block.isAlpha ? indicesAlpha : indices;
					world.setupMesh(block, x, y, z);
					if (block.isXBody) {
						world.createBodyX(v, i, block, x, y, z);
					} else {
						for (int side = 0; side < 6; side++) {
							world.createFace(this, v, i, x, y, z, side);
						}
					}
				}
			}
		}
		mesh = toMesh(mesh, vertices, indices);
		meshAlpha = toMesh(meshAlpha, verticesAlpha, indicesAlpha);
		build_ok = true;
		// 8 floats a vertex, 4 vertices a face
		return SIZE + (vertices.size + verticesAlpha.size) / 32;
	}

	private Mesh toMesh(Mesh old, FloatArray vertices, ShortArray indices) {
		if (old != null)
			old.dispose();
		if (vertices.size == 0)
			return null;
		Mesh m = new Mesh(true, vertices.size / 8, indices.size, VertexAttribute.Position(),
				VertexAttribute.Normal(), VertexAttribute.TexCoords(0));
		m.setVertices(vertices.items, 0, vertices.size);
		m.setIndices(indices.items, 0, indices.size);
		return m;
	}

	public void getRenderables(Array<Renderable> renderables, Pool<Renderable> pool, boolean alpha) {
		Mesh m = alpha ? meshAlpha : mesh;
		if (!build_ok || m == null)
			return;
		Renderable renderable = pool.obtain();
		renderable.worldTransform.setToTranslation(offset);
		renderable.environment = (Environment) game.getUserData("environment");
		renderable.material = (Material) game.getUserData(alpha ? "materialAlpha" : "material");
		renderable.meshPart.set(null, m, 0, m.getNumIndices(), GL20.GL_TRIANGLES);
		renderables.add(renderable);
	}

	public void saveMap() {
		if (dirt) {
			world.saveData(getID(), world.compress(blocks), hasData);
			hasData = true;
			dirt = false;
		}
	}

	/**
	 * Saves this unit, then makes it the unit at the new unit coordinates, to be built again.
	 */
	public void reLoadMap(int x, int y, int z) {
		saveMap();
		dispose();
		setLocal(x, y, z);
		active = false;
		build_ok = false;
	}

	public void dispose() {
		if (mesh != null)
			mesh.dispose();
		if (meshAlpha != null)
			meshAlpha.dispose();
		mesh = meshAlpha = null;
	}
}
