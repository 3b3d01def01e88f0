/*
 * No-argument callback that the confirm dialog listeners run on OK, Cancel or cancellation.
 */
package com.eltarix.widgets.uucloud.common;

public  abstract interface ActionCallback
{
  public abstract void invoke();
}
