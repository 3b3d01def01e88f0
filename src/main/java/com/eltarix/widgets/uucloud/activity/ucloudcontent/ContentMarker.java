/*
 * Marker interface with no members, so implementing it adds no behaviour.
 */
package com.eltarix.widgets.uucloud.activity.ucloudcontent;

public interface ContentMarker {
}
