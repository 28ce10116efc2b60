// Plain stand-in for an internal of the Maps SDK (a decoded map feature), which no registry serves.
package com.google.android.m4b.maps.bj;

public interface k {
  com.google.android.m4b.maps.at.a e();

  int b();

  int h();

  int t();

  int[] m();

  am g();
}
