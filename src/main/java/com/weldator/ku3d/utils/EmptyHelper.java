/*
 * Declares a package-private class with no fields or methods.
 */
package com.weldator.ku3d.utils;

class EmptyHelper
{
}
