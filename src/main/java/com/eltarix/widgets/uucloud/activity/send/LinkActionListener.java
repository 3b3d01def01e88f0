/*
 * Receives the numeric error code when SmsSender cannot reach the chosen sharing app.
 */
package com.eltarix.widgets.uucloud.activity.send;

public interface LinkActionListener {
   void onError(int errorCode);
}
