/*
 * An empty package-private class with no members or behavior.
 */
package com.weldator.staralbum.selected.CopyOfAnd;

class EmptyMarker {
}
