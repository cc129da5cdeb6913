/*
 * Routes a login request by its LOGIN_PAGE argument and opens the matching account dialog. The
 * auto and re-login pages go straight to CommonNetwork.commonLogin, and a failed request switches
 * to the LANDING dialog. COMMON_LOGIN picks a dialog based on whether any saved accounts exist.
 * switchDialog reuses a fragment already added under the tag or creates one for the four known
 * tags, gives it the FragmentHandleAble and adds it through AccUtils.addBeginTransaction.
 */
package com.nortator.games.sdk.commonlogin;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.nortator.games.sdk.account.base.BaseDialogFragment;
import com.nortator.games.sdk.account.bean.LoginBean;
import com.nortator.games.sdk.account.bean.account.AccountInfo;
import com.nortator.games.sdk.account.interfaces.FragmentHandleAble;
import com.nortator.games.sdk.account.interfaces.OnRequestCallback;
import com.nortator.games.sdk.account.storage.SqliteUtils;
import com.nortator.games.sdk.account.ui.fragment.LoadingDialogFragment;
import com.nortator.games.sdk.account.utils.AccLog;
import com.nortator.games.sdk.account.utils.AccUtils;
import com.nortator.games.sdk.commonlogin.network.CommonNetwork;
import com.nortator.games.sdk.commonlogin.ui.CommonLoginFragment;
import com.nortator.games.sdk.commonlogin.ui.ResetPasswordFragment;
import com.nortator.games.sdk.commonlogin.ui.SwitchAccountFragment;
import com.nortator.games.sdk.commonlogin.ui.VerifyPhoneFragment;

import java.util.List;

class CommonPlugin {

    private static void login(FragmentActivity activity, LoadingDialogFragment waitDialog, Bundle arguments, final FragmentHandleAble fragmentHandle) {

        String loginPage = arguments.getString("LOGIN_PAGE", "");
        // Both pages send whatever LOGIN_ACCOUNT and PASSWORD the arguments already hold;
        // CommonNetwork reads them with an empty-string default. Any other LOGIN_PAGE value,
        // including a missing one (read as ""), matches neither branch and does nothing.
        if ("COMMON_AUTO_LOGIN".equals(loginPage) || "COMMON_RE_LOGIN".equals(loginPage)) {
            CommonNetwork.getInstance().commonLogin(activity, arguments, waitDialog, fragmentHandle, new OnRequestCallback<LoginBean>() {
                // On a successful HTTP response CommonNetwork hands the body, with this listener,
                // to AccountNetwork.createLoginResult.
                @Override
                public void onRequestSuccess(LoginBean result, Bundle arguments) {
                }

                // Reached after CommonNetwork has already set IS_LOGIN to false and shown a toast;
                // it falls back to the LANDING dialog with the privacy flag set.
                @Override
                public void onRequestFailed(int code, String message) {
                    AccLog.e("通行证自动或重新登录失败:" + (TextUtils.isEmpty(message) ? "" : message));
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("IS_SHOW_PRIVACY", true);
                    fragmentHandle.switchDialog("LANDING", bundle);
                }
            });

        } else if ("COMMON_LOGIN".equals(loginPage)) {

            List<AccountInfo> accList = SqliteUtils.getInstance().getAccList();
            // A null or empty list opens the login form; with at least one saved account, for
            // example one, the account switcher opens instead.
            if (accList == null || accList.size() <= 0) {
                switchDialog(activity, "COMMON_LOGIN", arguments, fragmentHandle);
            } else {
                switchDialog(activity, "SWITCH_ACCOUNT", arguments, fragmentHandle);
            }
        }

    }

    private static void switchDialog(FragmentActivity activity, String tag, Bundle arguments, final FragmentHandleAble fragmentHandle) {
        // A fragment already added under this tag is reused rather than a second one being
        // created.
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
        // A non-null Bundle is needed because VERIFY_PHONE writes into it and the transaction
        // receives it.
        if (arguments == null) {
            arguments = new Bundle();
        }
        if (fragment == null) {
            AccLog.d("CommonPlugin-tag = " + tag);
            switch (tag) {
                case "COMMON_LOGIN":
                    fragment = new CommonLoginFragment();
                    break;
                case "SWITCH_ACCOUNT":
                    fragment = new SwitchAccountFragment();
                    break;
                case "VERIFY_PHONE": //找回密码-验证手机号
                    // Only this page records its own tag in the arguments.
                    arguments.putString("ACCOUNT_PAGE_TAG", tag);
                    fragment = new VerifyPhoneFragment();
                    break;
                case "REST_PASSWORD": //重置密码
                    fragment = new ResetPasswordFragment();
                    break;
            }
        }
        // Runs for reused and new fragments alike; a null fragment fails the instanceof check and
        // gets no handler.
        if (fragment instanceof BaseDialogFragment) {
            ((BaseDialogFragment) fragment).setFragmentHandleAble(fragmentHandle);
        }
        AccUtils.addBeginTransaction(activity, fragment, tag, arguments);
    }

    /**
     * 重新登录
     *
     * @param activity activity
     * @param fragment fragment
     * @param callback callback
     * @param account  account
     * @param password password
     */
    private static void reLogin(FragmentActivity activity, DialogFragment fragment, final FragmentHandleAble callback, String account, String password) {

        // A fresh Bundle carries only the credentials and a LOGIN_PAGE value that login() does not
        // branch on.
        Bundle arguments = new Bundle();
        arguments.putString("LOGIN_ACCOUNT", account);
        arguments.putString("PASSWORD", password);
        arguments.putString("LOGIN_PAGE", "COMMON_RE_LOGIN_2");

        CommonNetwork.getInstance().commonLogin(activity, arguments, fragment, callback, new OnRequestCallback<LoginBean>() {

            @Override
            public void onRequestSuccess(LoginBean result, Bundle arguments) {

            }

            // Failure is only logged here; unlike login(), no dialog is switched.
            @Override
            public void onRequestFailed(int c, String message) {
                AccLog.e("Token失效,通行证重新登录失败:" + (TextUtils.isEmpty(message) ? "" : message));
            }

        });
    }

    private static void commonLogin(Activity activity,
                                    Bundle arguments,
                                    DialogFragment fragment,
                                    FragmentHandleAble callback,
                                    OnRequestCallback<LoginBean> listener){

        // Passes every argument unchanged to the CommonNetwork singleton.
        CommonNetwork.getInstance().commonLogin(activity, arguments, fragment,callback, listener);

    }

}
