/*
 * Shares one java.util.Random, seeded from the clock at class load, across all callers.
 */
package com.weldator.ku3d.utils;

import java.util.Random;

public class RandomUtil {

	static Random random = new Random(System.currentTimeMillis());
	
	public static int nextInt(int max) {
		return random.nextInt(max);
	}
	
	public static float nextFloat() {
		return random.nextFloat();
	}
}
