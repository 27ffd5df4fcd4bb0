/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.zenvefen.slideshow;

class Marker{
}
