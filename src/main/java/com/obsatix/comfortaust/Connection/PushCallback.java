/*
 * Single callback that delivers a push result with its request code and extra value.
 */
package com.obsatix.comfortaust.Connection;

public interface PushCallback {
  public void onPushResult(Object result, int request,int extra);
}
