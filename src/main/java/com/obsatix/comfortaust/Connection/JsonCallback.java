/*
 * Callback pair the async tasks use to report a result or an error message.
 */
package com.obsatix.comfortaust.Connection;

public interface JsonCallback {
  public void onSuccess(Object result, int request,int extra);
  public void onError(String message, int request);
}
