/*
 * Receiver for app-wide events: app finish, logout, an incoming message carrying two integers, and
 * a change of play info.
 */
package com.eltarix.widgets.uucloud.common;

public abstract interface AppEventListener
{
  public abstract void onAppFinish();

  public abstract void onLogout();

  public abstract void onReceiveMessage(int paramInt1, int paramInt2);

  public abstract void onPlayInfoChange();
}
