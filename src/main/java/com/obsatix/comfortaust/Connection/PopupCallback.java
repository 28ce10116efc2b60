/*
 * Single callback that delivers a popup's result, request code, extra value and view.
 */
package com.obsatix.comfortaust.Connection;

import android.view.View;

public interface PopupCallback {
  public void onPopupResult(Object result, int request,int extras,View v);
}
