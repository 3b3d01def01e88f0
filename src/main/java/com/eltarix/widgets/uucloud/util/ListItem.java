package com.eltarix.widgets.uucloud.util;

/**
 * An item of a list built with ListHelper. No caller reads one, so it declares nothing.
 */
public interface ListItem {
}
