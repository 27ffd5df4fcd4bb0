/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.zenvefen.pageflip;

class EmptyHolder {
}
