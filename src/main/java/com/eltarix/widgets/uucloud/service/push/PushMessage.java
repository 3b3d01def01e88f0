/*
 * Serializable holder for a push's title, body and url, each defaulting to an empty string.
 */
package com.eltarix.widgets.uucloud.service.push;

import java.io.Serializable;

public class PushMessage implements Serializable {

	public String title = "";
	public String body = "";
	public String url = "";

}
