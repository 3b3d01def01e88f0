/*
 * Empty final class with no members.
 */
package com.eltarix.widgets.uucloud.reserved;

public final class Placeholder {

}
