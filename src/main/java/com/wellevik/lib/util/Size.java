/*
 * Mutable width and height pair, both public and set by the constructor.
 */
package com.wellevik.lib.util;

final public class Size {
    public int width;
    public int height;

    public Size(int _width, int _height) {

        width = 0;
        height = 0;
        width = _width;
        height = _height;
    }
}
