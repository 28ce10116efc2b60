/*
 * Binds the three header and background layouts of NewsAndAnnouncementFragment by resource id.
 * inject looks up each required view in the source, where a missing id makes the lookup fail, and
 * casts it into the matching target field; reset sets the same fields back to null.
 */
package com.obsatix.comfortaust.Fragment;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.obsatix.comfortaust.R;

public class NewsAndAnnouncementFragment$$ViewInjector<T extends com.obsatix.comfortaust.Fragment.NewsAndAnnouncementFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.menuLayout, "field 'menuLayout'");
    target.menuLayout = finder.castView(view, R.id.menuLayout, "field 'menuLayout'");
    view = finder.findRequiredView(source, R.id.backLayout, "field 'backLayout'");
    target.backLayout = finder.castView(view, R.id.backLayout, "field 'backLayout'");
    view = finder.findRequiredView(source, R.id.bgLayout, "field 'bgLayout'");
    target.bgLayout = finder.castView(view, R.id.bgLayout, "field 'bgLayout'");
  }

  /**
   * Clears exactly the fields that inject fills, so the fragment keeps no reference to views it no
   * longer uses.
   */
  @Override public void reset(T target) {
    target.menuLayout = null;
    target.backLayout = null;
    target.bgLayout = null;
  }
}
