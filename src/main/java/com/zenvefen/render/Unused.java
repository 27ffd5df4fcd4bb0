/*
 * Declares an empty package-private class with no members.
 */
package com.zenvefen.render;

class Unused {
}
