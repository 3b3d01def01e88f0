/*
 * Holds the userId and memNo strings that parse copies from the data map.
 */
package com.eltarix.widgets.uucloud.network.response;

public class MemNoRes extends BaseRes {
    public String userId;
    public String memNo;
}
