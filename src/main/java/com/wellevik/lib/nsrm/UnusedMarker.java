/*
 * Empty final class with no members. BaseTransaction creates one as a field.
 */
package com.wellevik.lib.nsrm;

public final class UnusedMarker {
}
