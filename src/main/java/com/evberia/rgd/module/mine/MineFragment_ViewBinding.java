/*
 * Connects the fragment's layout to a MineFragment: the constructor looks up each required view in
 * the source tree, stores typed references into the fragment's fields, and attaches click handlers
 * that forward to the fragment's methods. Every view that gets a handler is also kept in a private
 * field here, so that unbind can later detach its listener and drop the reference. Eight views are
 * stored on the fragment and twenty get click handlers, several of which share one target method.
 * The constructor runs on the UI thread, and unbind may run only once after it, since a second
 * call throws.
 */
package com.evberia.rgd.module.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evberia.rgd.R;

public class MineFragment_ViewBinding implements Unbinder {
  /**
   * The fragment that receives the views and the click calls; it is set to null by unbind, which
   * is how a repeated unbind is detected.
   */
  private MineFragment target;

  /**
   * Each of these holds a view that was given a click listener, kept only so unbind can remove
   * that listener; views without handlers are not kept here.
   */
  private View ivHeadView;
  private View tvTrueNameView;
  private View tvRiskResultView;
  private View tvAvaliabledMoneyView;
  private View ivServiceView;
  private View ivMsgView;
  private View llHadProfitView;
  private View llWaittingProfitView;
  private View llTotalAssetsView;
  private View btWithdrawView;
  private View btRechargeView;
  private View llMyBoscBankView;
  private View llAccountManageView;
  private View llMoneyDetailView;
  private View llReceivableDetailView;
  private View llReceivePlanView;
  private View llDebtDetailView;
  private View llCardPackView;
  private View llCounterView;
  private View llInfoCenterView;

  /**
   * Lookups run in a fixed order and stop at the first required view that is missing or has the
   * wrong type, so a layout lacking any of these ids fails here with an exception rather than
   * later with a null field.
   */
  @UiThread
  public MineFragment_ViewBinding(final MineFragment target, View source) {
    this.target = target;

    // Reused for every clickable lookup; its value is copied into the matching private field
    // before the next lookup overwrites it.
    View view;
    // The description string names both the field and the method and is used only in the error
    // message when the id is absent from the layout.
    view = Utils.findRequiredView(source, R.id.ivHead, "field 'ivHead' and method 'accountManage'");
    // castView throws if the found view is not a SimpleDraweeView, so the fragment field is never
    // set to a view of the wrong type.
    target.ivHead = Utils.castView(view, R.id.ivHead, "field 'ivHead'", SimpleDraweeView.class);
    ivHeadView = view;
    // DebouncingOnClickListener ignores further clicks on any debounced view until the main thread
    // has handled the current one, so a fast double tap calls accountManage once; the anonymous
    // listener holds target, which is why unbind detaches it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.accountManage();
      }
    });
    // The name text shares accountManage with the avatar above and llAccountManage below, so
    // tapping any of the three runs the same fragment method.
    view = Utils.findRequiredView(source, R.id.tvTrueName, "field 'tvTrueName' and method 'accountManage'");
    target.tvTrueName = Utils.castView(view, R.id.tvTrueName, "field 'tvTrueName'", TextView.class);
    tvTrueNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.accountManage();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvRiskResult, "field 'tvRiskResult' and method 'gotoRiskResult'");
    target.tvRiskResult = Utils.castView(view, R.id.tvRiskResult, "field 'tvRiskResult'", TextView.class);
    tvRiskResultView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotoRiskResult();
      }
    });
    // The available-money text is both stored on the fragment and clickable; it and the three ll
    // summary rows below all call accountInfo.
    view = Utils.findRequiredView(source, R.id.tvAvaliabledMoney, "field 'tvAvaliabledMoney' and method 'accountInfo'");
    target.tvAvaliabledMoney = Utils.castView(view, R.id.tvAvaliabledMoney, "field 'tvAvaliabledMoney'", TextView.class);
    tvAvaliabledMoneyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.accountInfo();
      }
    });
    // These four are display only: findRequiredViewAsType finds and casts in one step, and no view
    // is kept here because there is no listener to clear later.
    target.tvIncome = Utils.findRequiredViewAsType(source, R.id.tvIncome, "field 'tvIncome'", TextView.class);
    target.tvInterestToBe = Utils.findRequiredViewAsType(source, R.id.tvInterestToBe, "field 'tvInterestToBe'", TextView.class);
    target.tvCash = Utils.findRequiredViewAsType(source, R.id.tvCash, "field 'tvCash'", TextView.class);
    target.tvBoscUserNo = Utils.findRequiredViewAsType(source, R.id.tvBoscUserNo, "field 'tvBoscUserNo'", TextView.class);
    // Views from here on are bound only for clicks; the fragment gets no field for them, so the
    // message string names just the method.
    view = Utils.findRequiredView(source, R.id.ivService, "method 'gotoClientChat'");
    ivServiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotoClientChat();
      }
    });
    view = Utils.findRequiredView(source, R.id.ivMsg, "method 'gotoMyMessage'");
    ivMsgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotoMyMessage();
      }
    });
    view = Utils.findRequiredView(source, R.id.llHadProfit, "method 'accountInfo'");
    llHadProfitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.accountInfo();
      }
    });
    view = Utils.findRequiredView(source, R.id.llWaittingProfit, "method 'accountInfo'");
    llWaittingProfitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.accountInfo();
      }
    });
    view = Utils.findRequiredView(source, R.id.llTotalAssets, "method 'accountInfo'");
    llTotalAssetsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.accountInfo();
      }
    });
    view = Utils.findRequiredView(source, R.id.btWithdraw, "method 'withdraw'");
    btWithdrawView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.withdraw();
      }
    });
    view = Utils.findRequiredView(source, R.id.btRecharge, "method 'recharge'");
    btRechargeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.recharge();
      }
    });
    view = Utils.findRequiredView(source, R.id.llMyBoscBank, "method 'myBoscBank'");
    llMyBoscBankView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.myBoscBank();
      }
    });
    // The third route into accountManage, alongside the avatar and the name text.
    view = Utils.findRequiredView(source, R.id.llAccountManage, "method 'accountManage'");
    llAccountManageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.accountManage();
      }
    });
    view = Utils.findRequiredView(source, R.id.llMoneyDetail, "method 'moneyDetail'");
    llMoneyDetailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.moneyDetail();
      }
    });
    view = Utils.findRequiredView(source, R.id.llReceivableDetail, "method 'receivableDetail'");
    llReceivableDetailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.receivableDetail();
      }
    });
    view = Utils.findRequiredView(source, R.id.llReceivePlan, "method 'receivePlan'");
    llReceivePlanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.receivePlan();
      }
    });
    view = Utils.findRequiredView(source, R.id.llDebtDetail, "method 'debtDetail'");
    llDebtDetailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.debtDetail();
      }
    });
    view = Utils.findRequiredView(source, R.id.llCardPack, "method 'cardPack'");
    llCardPackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cardPack();
      }
    });
    view = Utils.findRequiredView(source, R.id.llCounter, "method 'counter'");
    llCounterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.counter();
      }
    });
    view = Utils.findRequiredView(source, R.id.llInfoCenter, "method 'infoCenter'");
    llInfoCenterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.infoCenter();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MineFragment target = this.target;
    // A second call finds target already null and throws here instead of failing later on the view
    // fields that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the other steps, so the guard above still trips on a later call even if one
    // of the steps below throws.
    this.target = null;

    // Nulls the fragment's fields so it no longer points at views from a destroyed layout;
    // fragment code that reads them after unbind sees null.
    target.ivHead = null;
    target.tvTrueName = null;
    target.tvRiskResult = null;
    target.tvAvaliabledMoney = null;
    target.tvIncome = null;
    target.tvInterestToBe = null;
    target.tvCash = null;
    target.tvBoscUserNo = null;

    // Removing each listener breaks the path from the view back to the fragment through the
    // anonymous listener; only then is the view reference dropped, in the same order the
    // constructor bound them.
    ivHeadView.setOnClickListener(null);
    ivHeadView = null;
    tvTrueNameView.setOnClickListener(null);
    tvTrueNameView = null;
    tvRiskResultView.setOnClickListener(null);
    tvRiskResultView = null;
    tvAvaliabledMoneyView.setOnClickListener(null);
    tvAvaliabledMoneyView = null;
    ivServiceView.setOnClickListener(null);
    ivServiceView = null;
    ivMsgView.setOnClickListener(null);
    ivMsgView = null;
    llHadProfitView.setOnClickListener(null);
    llHadProfitView = null;
    llWaittingProfitView.setOnClickListener(null);
    llWaittingProfitView = null;
    llTotalAssetsView.setOnClickListener(null);
    llTotalAssetsView = null;
    btWithdrawView.setOnClickListener(null);
    btWithdrawView = null;
    btRechargeView.setOnClickListener(null);
    btRechargeView = null;
    llMyBoscBankView.setOnClickListener(null);
    llMyBoscBankView = null;
    llAccountManageView.setOnClickListener(null);
    llAccountManageView = null;
    llMoneyDetailView.setOnClickListener(null);
    llMoneyDetailView = null;
    llReceivableDetailView.setOnClickListener(null);
    llReceivableDetailView = null;
    llReceivePlanView.setOnClickListener(null);
    llReceivePlanView = null;
    llDebtDetailView.setOnClickListener(null);
    llDebtDetailView = null;
    llCardPackView.setOnClickListener(null);
    llCardPackView = null;
    llCounterView.setOnClickListener(null);
    llCounterView = null;
    llInfoCenterView.setOnClickListener(null);
    llInfoCenterView = null;
  }
}
