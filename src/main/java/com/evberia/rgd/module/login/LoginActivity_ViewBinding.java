/*
 * Wires LoginActivity's views and click handlers. The constructor looks up each required view,
 * stores it in the target's fields and attaches debounced click listeners, keeping the clickable
 * views in its own fields. unbind undoes all of this and may be called only once.
 */
package com.evberia.rgd.module.login;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evberia.rgd.R;
import com.evberia.rgd.base.activity.BaseBackTitleActivity_ViewBinding;

public class LoginActivity_ViewBinding extends BaseBackTitleActivity_ViewBinding {
  private LoginActivity target;

  private View view2131230766;

  private View view2131231054;

  private View view2131231062;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // The search starts from the window's decor view, so the activity's layout must already be set
    // or the required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    // Parent bindings are made first here and released last in unbind.
    super(target, source);

    this.target = target;

    View view;
    // Each lookup throws if the id is absent or the view has another type, so layout changes must
    // keep these ids and types.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.etUsername = Utils.findRequiredViewAsType(source, R.id.etUsername, "field 'etUsername'", EditText.class);
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.etPassword, "field 'etPassword'", EditText.class);
    target.cbRemember = Utils.findRequiredViewAsType(source, R.id.cbRemember, "field 'cbRemember'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.btLogin, "method 'login'");
    view2131230766 = view;
    // The debouncing listener drops a repeat tap that arrives before the first one is handled, so
    // one quick double tap sends one login request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.login();
      }
    });
    // One tap on this view calls both handlers, gotoForgetPasswordPage first and
    // gotoRetrievePassword second.
    view = Utils.findRequiredView(source, R.id.tvForgetPassword, "method 'gotoForgetPasswordPage' and method 'gotoRetrievePassword'");
    view2131231054 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotoForgetPasswordPage();
        target.gotoRetrievePassword();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvRegister, "method 'gotoRegisterPage'");
    view2131231062 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotoRegisterPage();
      }
    });
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // A second unbind throws instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.etUsername = null;
    target.etPassword = null;
    target.cbRemember = null;

    // Listeners are removed so the views no longer hold the activity through these callbacks.
    view2131230766.setOnClickListener(null);
    view2131230766 = null;
    view2131231054.setOnClickListener(null);
    view2131231054 = null;
    view2131231062.setOnClickListener(null);
    view2131231062 = null;

    super.unbind();
  }
}
