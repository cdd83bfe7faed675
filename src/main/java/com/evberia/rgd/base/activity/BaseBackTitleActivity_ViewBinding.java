/*
 * ButterKnife binding for the back button. The constructor finds back_iv in the given root view
 * and wires a debounced click to target.back(). unbind detaches that listener and drops both
 * references.
 */
package com.evberia.rgd.base.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evberia.rgd.R;

public class BaseBackTitleActivity_ViewBinding implements Unbinder {
  private BaseBackTitleActivity target;

  private View backIvView;

  @UiThread
  public BaseBackTitleActivity_ViewBinding(BaseBackTitleActivity target) {
    // With no explicit root, views are searched in the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BaseBackTitleActivity_ViewBinding(final BaseBackTitleActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.back_iv, "method 'back'");
    backIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    backIvView.setOnClickListener(null);
    backIvView = null;
  }
}
