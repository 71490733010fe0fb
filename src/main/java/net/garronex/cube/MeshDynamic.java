package net.garronex.cube;

/**
 * World keeps one for see-through blocks; the units build their own meshes.
 */
public class MeshDynamic {
}
