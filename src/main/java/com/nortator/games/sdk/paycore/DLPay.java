/*
 * Manages one payment flow on top of plugin setup done by PayPluginsUtils. payInit must run first:
 * it stores the activity and callback and records whether plugin setup succeeded. While that flag
 * is false, pay, doPayNext and restore only log. pay checks the token and the account's real-name
 * state on the UI thread. Then doPayNext sends the stored token either to a cashier desk plugin,
 * when one exists, or as a network request for the first supported pay type.
 */
package com.nortator.games.sdk.paycore;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.nortator.games.sdk.core.autosize.AutoSizeConfig;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.interfaces.OnRealNameCallback;
import com.nortator.games.sdk.core.ui.fragment.TipFragment;
import com.nortator.games.sdk.core.utils.JsonParseUtils;
import com.nortator.games.sdk.paycore.callback.DLPayCallback;
import com.nortator.games.sdk.paycore.network.PayNetwork;
import com.nortator.games.sdk.paycore.plugins.ChannelPlugin;
import com.nortator.games.sdk.paycore.plugins.DLDeskPlugin;
import com.nortator.games.sdk.paycore.plugins.PayPluginsUtils;
import com.nortator.games.sdk.paycore.ui.AuthPayFragment;

public class DLPay {
   private boolean isInit = false;
   private String token;
   private Activity mActivity;
   private DLPayCallback payCallback;
   private OnRealNameCallback realNameCallback;

   /**
    * The holder class delays creating the single instance until sharedInstance is first called,
    * and class initialization makes that creation thread safe.
    */
   private static class SingleHolder {
      private static final DLPay INSTANCE = new DLPay();
   }

   public static DLPay sharedInstance() {
      return SingleHolder.INSTANCE;
   }

   /**
    * The first construction passes because sharedInstance still returns null while the holder
    * class is initializing. Any later construction, such as through reflection, finds the instance
    * and throws.
    */
   private DLPay() {
      if (sharedInstance() != null) {
         throw new RuntimeException("禁止使用反射来创建 DLPay 对象!");
      }
   }

   /**
    * The activity and callback are replaced on every call, but plugin setup is retried only until
    * one init succeeds.
    */
   public void payInit(Activity mActivity, DLPayCallback payCallback) {
      this.mActivity = mActivity;
      this.payCallback = payCallback;
      if (!isInit) {
         isInit = PayPluginsUtils.init(mActivity);
      }
   }

   /**
    * The token and callback are stored before the UI-thread hop because doPayNext reads them from
    * the fields. An empty token reports failure through the callback without going further.
    */
   public void pay(String token, OnRealNameCallback realNameCallback) {
      if (isInit && mActivity != null) {
         this.token = token;
         this.realNameCallback = realNameCallback;
         mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
               if (TextUtils.isEmpty(token)) {
                  PayLog.e("支付参数错误，token为空");
                  getPayCallback().payComplete(false);
                  return;
               }
               if (!checkRealNameInfo()) {
                  PayLog.e("实名信息检测未通过");
                  return;
               }

               doPayNext();
            }
         });
      } else {
         PayLog.e("初始化失败，不允许执行支付");
      }
   }

   /**
    * Returns true when accounts are disabled or the real-name level is 0 or 1. Otherwise, a status
    * other than 1 or 2 opens the auth fragment and returns false without calling the pay callback.
    * Status 1 or 2 for a non-adult shows a tip and reports failure. Example: level 2, status 1,
    * adult gives true.
    */
   private boolean checkRealNameInfo() {
      Bundle bundle = new Bundle();
      JsonParseUtils.parseUserInfoData(mActivity, bundle);
      long realNameLevel = bundle.getLong("REAL_NAME_LEVEL");
      long currentAccountStatus = bundle.getLong("STATUS");
      boolean isTrueAdult = bundle.getBoolean("ADULT");

      if (PlatformSdk.config().isAccountEnable() && realNameLevel != 0 && realNameLevel != 1) {
         if (currentAccountStatus != 1 && currentAccountStatus != 2) {
            if (mActivity instanceof FragmentActivity) {
               AuthPayFragment authPayFragment = new AuthPayFragment();
               Bundle data = new Bundle();
               data.putLong("REAL_NAME_LEVEL", realNameLevel);
               data.putLong("STATUS", currentAccountStatus);
               addBeginTransaction((FragmentActivity) mActivity, authPayFragment, "AuthPayFragment", bundle);
            }
            return false;
         } else {
            if (!isTrueAdult) {
               PayLog.e("玩家未成年,被限制支付");
               //未成年
               new TipFragment(AutoSizeConfig.getInstance().getTopActivity()).setTitle("温馨提示").setMessage("为保护未成年人身心健康，未成年用户无法在本游戏使用充值服务，感谢您的理解。")
                       .show();

               getPayCallback().payComplete(false);

               return false;
            }
         }
         return true;
      }
      return true;
   }

   /**
    * The fragment is added without a container, only under its tag. commitAllowingStateLoss lets
    * the commit go through even after the activity has saved its state, though that addition may
    * then be lost.
    */
   public static void addBeginTransaction(
           FragmentActivity activity, Fragment fragment, String tag, Bundle bundle) {
      if (fragment == null) return;

      if (fragment.isAdded() || fragment.isVisible()) return;

      fragment.setArguments(bundle);

      if (fragment.isAdded() || fragment.isVisible()) return;

      FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
      ft.add(fragment, tag);
      ft.commitAllowingStateLoss();

      PayLog.d(tag + ",添加显示成功");
   }

   /**
    * The desk plugin takes priority. Without it, an empty pay-type list ends the attempt silently,
    * with no callback.
    */
   public void doPayNext() {
      if (isInit && mActivity != null) {
         mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
               if (PayPluginsUtils.getDesk() != null) {
                  PayLog.i("跳转收银台");
                  DLDeskPlugin.pay(mActivity, token);
               } else {
                  PayLog.i("当前支持的支付方式："+PayPluginsUtils.getPayTypes());
                  if (PayPluginsUtils.getPayTypes().size() < 1) return;
                  int pay_type = PayPluginsUtils.getPayTypes().get(0);
                  PayNetwork.getInstance().payRequest(mActivity, pay_type, token);
               }
            }
         });
      } else {
         PayLog.e("初始化失败，不允许执行支付");
      }
   }

   /**
    * Pending orders are restored only for the first listed pay type, and an empty list does
    * nothing.
    */
   public void restore() {
      if (!isInit) {
         PayLog.e("初始化失败，不允许执行补单");
         return;
      }
      if (PayPluginsUtils.getPayTypes().size() < 1) return;
      ChannelPlugin.restore(PayPluginsUtils.getPayTypes().get(0));
   }

   public void destroy() {
      PayPluginsUtils.destroy();
   }

   public DLPayCallback getPayCallback() {
      return payCallback;
   }

   public OnRealNameCallback getRealNameCallback() {
      return realNameCallback;
   }
}
