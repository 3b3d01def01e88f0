/*
 * Declares a final class with no members, so it carries no state or behavior.
 */
package com.wellevik.lib.util;

public final class EmptyMarker
{
}
