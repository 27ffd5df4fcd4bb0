/*
 * Empty package-private class with no members.
 */
package com.weldator.staralbum.gallery;

class Placeholder {
	
}
