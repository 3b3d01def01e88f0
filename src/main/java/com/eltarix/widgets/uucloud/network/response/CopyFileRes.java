/*
 * Carries the fileId string that parse reads from the data map.
 */
package com.eltarix.widgets.uucloud.network.response;

public class CopyFileRes extends BaseRes {
    public String fileId;
}
