/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.weldator.staralbum.media;

class EmptyHolder {
}
