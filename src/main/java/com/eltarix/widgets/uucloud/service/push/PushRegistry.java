/*
 * Declares an empty public class with no fields, methods or constructors.
 */
package com.eltarix.widgets.uucloud.service.push;

public class PushRegistry {

}
