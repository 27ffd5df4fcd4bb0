/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.zenvefen.render2;

class Placeholder {
}
