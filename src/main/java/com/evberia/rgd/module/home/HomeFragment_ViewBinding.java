/*
 * Connects a HomeFragment to its inflated layout: the constructor looks up each bound view by id,
 * stores it in the fragment's fields, and attaches click listeners that call the fragment's
 * handler methods. Views that carry a listener are also kept here so unbind can detach them.
 * unbind must run once, after which the fragment holds no views and the views hold no listeners
 * pointing back to it.
 */
package com.evberia.rgd.module.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.paradoxie.autoscrolltextview.VerticalTextview;
import com.evberia.rgd.R;
import com.youth.banner.Banner;

public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  private View tvMoreView;
  private View llInformationView;
  private View llBankView;
  private View llFixedView;
  private View llInviteFriendView;
  private View btLoanView;

  @UiThread
  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException naming the field when the id is missing
    // from the layout or the view has another type, so binding fails at once instead of leaving a
    // null field.
    target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", Banner.class);
    target.tvNotice = Utils.findRequiredViewAsType(source, R.id.tvNotice, "field 'tvNotice'", VerticalTextview.class);
    // A view that is both a field and a click target is found once, cast for the field, and kept
    // in tvMoreView so unbind can remove its listener.
    view = Utils.findRequiredView(source, R.id.tvMore, "field 'tvMore' and method 'noticeMore'");
    target.tvMore = Utils.castView(view, R.id.tvMore, "field 'tvMore'", TextView.class);
    tvMoreView = view;
    // DebouncingOnClickListener drops clicks that arrive before its posted re-enable runs, so a
    // quick double tap calls noticeMore once. The listener captures target, which is why unbind
    // detaches it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.noticeMore();
      }
    });
    view = Utils.findRequiredView(source, R.id.llInformation, "field 'llInformation' and method 'gotoInformation'");
    target.llInformation = Utils.castView(view, R.id.llInformation, "field 'llInformation'", LinearLayout.class);
    llInformationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotoInformation();
      }
    });
    view = Utils.findRequiredView(source, R.id.llBank, "field 'llBank' and method 'gotoBoscBankDescpt'");
    target.llBank = Utils.castView(view, R.id.llBank, "field 'llBank'", LinearLayout.class);
    llBankView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotoBoscBankDescpt();
      }
    });
    view = Utils.findRequiredView(source, R.id.llFixed, "field 'llFixed' and method 'gotoFixed'");
    target.llFixed = Utils.castView(view, R.id.llFixed, "field 'llFixed'", LinearLayout.class);
    llFixedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotoFixed();
      }
    });
    view = Utils.findRequiredView(source, R.id.llInviteFriend, "field 'llInviteFriend' and method 'gotoInviteFriend'");
    target.llInviteFriend = Utils.castView(view, R.id.llInviteFriend, "field 'llInviteFriend'", LinearLayout.class);
    llInviteFriendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotoInviteFriend();
      }
    });
    target.tvDeal = Utils.findRequiredViewAsType(source, R.id.tvDeal, "field 'tvDeal'", TextView.class);
    target.tvProfit = Utils.findRequiredViewAsType(source, R.id.tvProfit, "field 'tvProfit'", TextView.class);
    target.tvDay = Utils.findRequiredViewAsType(source, R.id.tvDay, "field 'tvDay'", TextView.class);
    target.tvPublishTimeInfo = Utils.findRequiredViewAsType(source, R.id.tvPublishTimeInfo, "field 'tvPublishTimeInfo'", TextView.class);
    // btLoan has no field on the fragment; only its view is kept, for unbind.
    view = Utils.findRequiredView(source, R.id.btLoan, "method 'gotoLoanPage'");
    btLoanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotoLoanPage();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeFragment target = this.target;
    // A second unbind throws instead of failing later on the already nulled views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The fields are cleared so the fragment keeps no views once its view is gone; then the
    // listeners are removed and the saved views dropped.
    this.target = null;

    target.banner = null;
    target.tvNotice = null;
    target.tvMore = null;
    target.llInformation = null;
    target.llBank = null;
    target.llFixed = null;
    target.llInviteFriend = null;
    target.tvDeal = null;
    target.tvProfit = null;
    target.tvDay = null;
    target.tvPublishTimeInfo = null;

    tvMoreView.setOnClickListener(null);
    tvMoreView = null;
    llInformationView.setOnClickListener(null);
    llInformationView = null;
    llBankView.setOnClickListener(null);
    llBankView = null;
    llFixedView.setOnClickListener(null);
    llFixedView = null;
    llInviteFriendView.setOnClickListener(null);
    llInviteFriendView = null;
    btLoanView.setOnClickListener(null);
    btLoanView = null;
  }
}
