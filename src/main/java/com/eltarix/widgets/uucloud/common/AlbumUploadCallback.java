/*
 * Empty callback type that AlbumUploadManager stores but never calls a method on.
 */
package com.eltarix.widgets.uucloud.common;

public interface AlbumUploadCallback {
}
