package com.eltarix.widgets.uucloud.service;

import android.os.Message;

import java.io.Serializable;

/**
 * A message for the client handler together with the time it is due.
 */
class DelayedMessage implements Serializable
{
	/**
	 * Held until deliveryTime, then handed to the client handler.
	 */
	Message message;
	long deliveryTime;
}
