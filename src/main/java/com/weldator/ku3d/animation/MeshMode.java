/*
 * Selects per-cell or per-corner timing and updates for mesh effects.
 */
package com.weldator.ku3d.animation;

public enum MeshMode { Mesh, Vertex }
