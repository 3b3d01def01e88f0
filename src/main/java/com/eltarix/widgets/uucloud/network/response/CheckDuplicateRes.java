/*
 * Holds the fileId string that BaseRes.parse copies from the response's data map.
 */
package com.eltarix.widgets.uucloud.network.response;

public class CheckDuplicateRes extends BaseRes {
    public String fileId;
}
