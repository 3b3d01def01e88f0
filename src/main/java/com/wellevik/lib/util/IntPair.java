/*
 * Mutable holder for two ints, both public and set by the constructor.
 */
package com.wellevik.lib.util;

final public class IntPair {
    public int first;
    public int second;

    public IntPair(int _first, int _second) {
        first = _first;
        second = _second;
    }
}
