/*
 * Empty interface; implementing it adds a type but no methods.
 */
package com.eltarix.widgets.uucloud.common;

public abstract interface MarkerInterface {}
