/*
 * The emitter kind. The config file picks one by ordinal: 0 or 1.
 */
package com.weldator.ku3d.particle;

public enum EmitterType {
	TypeGravity, TypeRadial
}
