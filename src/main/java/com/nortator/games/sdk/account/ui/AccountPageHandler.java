/*
 * A process-wide singleton routes login and account requests to dialog fragments hosted by one
 * FragmentActivity. loadPage stores the activity and a bundle, then doLoadPage maps the bundle's
 * LOGIN_PAGE string either to a login flow or to a page name. switchDialog either reuses or builds
 * the fragment for that name, gives it this handler as its FragmentHandleAble, and adds it through
 * AccUtils. Fragments and login plugins report back through loginSuccess, the loading methods,
 * finishActivity and the result callbacks. onCreate creates the shared loading dialog and
 * registers sync listener 0, and onDestroy undoes both, so the two bracket the page calls.
 */
package com.nortator.games.sdk.account.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.nortator.games.sdk.account.DLLogin;
import com.nortator.games.sdk.account.base.BaseDialogFragment;
import com.nortator.games.sdk.account.bean.LoginBean;
import com.nortator.games.sdk.account.config.AccConfig;
import com.nortator.games.sdk.account.core.Account;
import com.nortator.games.sdk.account.interfaces.FragmentHandleAble;
import com.nortator.games.sdk.account.interfaces.OnRequestCallback;
import com.nortator.games.sdk.account.interfaces.account.OnNickCallback;
import com.nortator.games.sdk.account.network.AccountNetwork;
import com.nortator.games.sdk.account.plugins.ChannelSdk;
import com.nortator.games.sdk.account.plugins.LoginCommon;
import com.nortator.games.sdk.account.plugins.LoginGuest;
import com.nortator.games.sdk.account.plugins.LoginWeChat;
import com.nortator.games.sdk.account.plugins.LoginWebcast;
import com.nortator.games.sdk.account.ui.accountsafety.AccountSafetyFragment;
import com.nortator.games.sdk.account.ui.accountsafety.BindMobileFragment;
import com.nortator.games.sdk.account.ui.accountsafety.ChangeBindMobileFragment;
import com.nortator.games.sdk.account.ui.accountsafety.ChangePasswordFragment;
import com.nortator.games.sdk.account.ui.accountsafety.SafetyVerifyFragment;
import com.nortator.games.sdk.account.ui.accountsafety.SetAccountFragment;
import com.nortator.games.sdk.account.ui.accountsafety.SetAccountTipFragment;
import com.nortator.games.sdk.account.ui.auth.AuthCloseTipFragment;
import com.nortator.games.sdk.account.ui.auth.AuthFragment;
import com.nortator.games.sdk.account.ui.auth.AuthResultFragment;
import com.nortator.games.sdk.account.ui.fragment.LoadingDialogFragment;
import com.nortator.games.sdk.account.ui.fragment.LoginFragment;
import com.nortator.games.sdk.account.ui.fragment.LoginSuccessFragment;
import com.nortator.games.sdk.account.ui.fragment.ModifyUserInfoFragment;
import com.nortator.games.sdk.account.ui.fragment.ModifyUserInfoTipFragment;
import com.nortator.games.sdk.account.ui.fragment.ReLoginFragment;
import com.nortator.games.sdk.account.ui.fragment.RegisterFragment;
import com.nortator.games.sdk.account.ui.fragment.SuitableAgeFragment;
import com.nortator.games.sdk.account.ui.tip.PasswordErrorTip;
import com.nortator.games.sdk.account.ui.tip.TipFragment;
import com.nortator.games.sdk.account.ui.tip.UpdateGuestTipFragment;
import com.nortator.games.sdk.account.utils.AccLog;
import com.nortator.games.sdk.account.utils.AccUtils;
import com.nortator.games.sdk.commonutils.manager.SyncObserver;
import com.nortator.games.sdk.core.bean.login.RealNameInfo;
import com.nortator.games.sdk.core.code.ErrorResult;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.interfaces.OnRealNameCallback;
import com.nortator.games.sdk.core.ui.SdkToast;
import com.nortator.games.sdk.core.utils.PlatformLog;
import com.nortator.games.sdk.core.utils.PlatformSharedUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;

import java.util.Map;

/**
 * 功能模块主要UI控制器
 * 连接被调用和功能fragment的桥梁
 */
public class AccountPageHandler implements FragmentHandleAble, SyncObserver.OnSyncListener {
    /**
     * Bound to the main looper, so the delayed TIP switch posted from the LANDING branch of
     * switchDialog runs on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * The holder class is initialised only on the first getInstance call, and the JVM's
     * class-initialisation rules make that creation happen once.
     */
    private static class SingleHolder {
        private static AccountPageHandler INSTANCE = new AccountPageHandler();
    }

    public static AccountPageHandler getInstance() {
        return AccountPageHandler.SingleHolder.INSTANCE;
    }

    /**
     * switchDialog, showLoading and finishActivity all use this activity, and it stays null until
     * loadPage runs. Each loadPage call replaces it.
     */
    private FragmentActivity mActivity; // 连接fragment的桥梁--fragment传递信息的载体
    /**
     * Created in onCreate and reused by every LOADING switch, so the text set by showLoading
     * applies to the fragment that is added.
     */
    private LoadingDialogFragment loadingDialog; // 统一的loading框，loading出现的时，会被复用
    /**
     * Set by showLoading and cleared by dismissLoading and onDestroy. It stops a second
     * showLoading before the first fragment reports isAdded.
     */
    private boolean isShowLoading = false;
    /**
     * Both callbacks are static, so a setter call applies to whatever instance later reports
     * real-name or nickname results.
     */
    private static OnRealNameCallback onRealNameCallback;
    private static OnNickCallback onNickCallback;
    /**
     * The bundle from loadPage. The webcast auto-login and re-login branches of switchDialog pass
     * this bundle on, not the one switchDialog was given.
     */
    private Bundle loginBundle;
    /**
     * The first TIP_RE_LOGIN request may start a silent re-login instead of a page. Nothing in
     * this class sets the flag back to true.
     */
    private boolean isFirstAccountAutoLogin = true;

    public void loadPage(FragmentActivity activity, Bundle bundle) {
        mActivity = activity;
        loginBundle = bundle;
        doLoadPage();
    }

    public void onCreate() {
        // Listener id 0 matches the unRegisterSyncListener(0) call in onDestroy. Updates arrive in
        // onSyncUpdate.
        SyncObserver.getInstance().registerSyncListener(this, 0);
        loadingDialog = new LoadingDialogFragment();
    }

    /**
     * 切换ui页面的入口
     */
    public void doLoadPage() {
        // Without a bundle nothing is shown.
        if (loginBundle != null) {
            // A missing key gives "", which matches no case. type then stays -1, and the default
            // branch calls switchDialog("", bundle).
            String tag = loginBundle.getString("LOGIN_PAGE", "");
            AccLog.d("AccountPageHandler--->loginBundle=" + loginBundle.toString());
            int type = -1;
            // Known login tags map to flow numbers 0 to 5. Any other tag is treated as a page
            // name, so for example "ACCOUNT_SAFETY" reaches the default branch and opens
            // AccountSafetyFragment.
            switch (tag) {
                case "AUTO_LOGIN":
                    type = 0;
                    break;
                case "COMMON_AUTO_LOGIN":
                    type = 1;
                    break;
                case "COMMON_RE_LOGIN":
                    type = 2;
                    break;
                case "COMMON_LOGIN":
                    type = 3;
                    break;
                case "CHANNEL_GUEST_LOGIN":
                    type = 4;
                    break;
                case "CHANNEL_LOGIN":
                    type = 5;
                    break;
            }

            switch (type) {
                case 0:
                    // 多乐自动登录
                    if (AccConfig.nowLoginType == 1 ||
                            AccConfig.nowLoginType == 5 ||
                            AccConfig.nowLoginType == 2) {
                        updateLandingState(false, true);
                    }
                    AccountNetwork.getInstance().autoLogin(mActivity, loadingDialog, loginBundle, this, new OnRequestCallback<LoginBean>() {
                        @Override
                        public void onRequestSuccess(LoginBean data, Bundle bundle) {
                        }

                        @Override
                        public void onRequestFailed(int errorCode, String msg) {
                            AccLog.e("自动登录失败:" + (TextUtils.isEmpty(msg) ? "" : msg) + ",errorCode:" + errorCode);
                            // On failure the landing page is reopened. The privacy flag is true
                            // for every error code except -124.
                            updateLandingState(errorCode != -124);
                        }
                    });
                    break;
                case 1:
                    // 通用自动登录，先显示登录面板
                    updateLandingState(false, true);
                case 2:
                case 3:
                    // 通用登录
                    LoginCommon.getInstance().login(mActivity, loadingDialog, loginBundle, this);
                    break;
                case 4:
                    // 游客登录
                    LoginGuest.getInstance().guestLogin(mActivity, null, loginBundle, this, new OnRequestCallback() {
                        @Override
                        public void onRequestSuccess(Object data, Bundle bundle) {
                        }

                        @Override
                        public void onRequestFailed(int errorCode, String msg) {
                            AccLog.e("非多乐账号体系的游客登录失败:" + (TextUtils.isEmpty(msg) ? "" : msg));
                            finishActivity();
                        }
                    });
                    break;
                case 5:
                    // 渠道登录，只触发一次
                    if (AccConfig.channelAutoLogin) {
                        return;
                    }
                    AccConfig.channelAutoLogin = true;
                    // The landing page is shown in its auto-login state while the channel SDK
                    // works. The channel result goes to Account.loginCallback, not to this
                    // handler.
                    loginBundle.putBoolean("IS_SHOW_AUTO_LOGIN", true);
                    switchDialog("LANDING", loginBundle);
                    ChannelSdk.getInstance().login(mActivity, Account.loginCallback);

                    break;
                default:
                    switchDialog(tag, loginBundle);
                    break;
            }

        }
    }

    /**
     * 切换fragment的入口
     */
    @Override
    public void switchDialog(String tag, Bundle bundle) {
        // A fragment already added under this tag is reused. A new one is built only when the
        // lookup finds none.
        Fragment fragmentByTag = mActivity.getSupportFragmentManager().findFragmentByTag(tag);
        // A null bundle is replaced so that the puts below and the transaction always get a
        // bundle.
        if (bundle == null) {
            bundle = new Bundle();
        }
        if (fragmentByTag == null) {
            AccLog.d("tag = " + tag);
            switch (tag) {
                case "LANDING":
                    fragmentByTag = new LoginFragment();
                    // If IS_TOAST is false and the message is non-empty, the message is shown as a
                    // TIP 100 ms later, once the landing fragment has been added. Otherwise it
                    // goes to a toast. For example, IS_TOAST false with message "x" adds LANDING
                    // now, and later puts ERROR_MSG "x" into the same bundle and opens TIP.
                    String showMessage = bundle.getString("LOGIN_PANEL_MSG", "");
                    if (!bundle.getBoolean("IS_TOAST", true) && !TextUtils.isEmpty(showMessage)) {
                        final Bundle finalBundle = bundle;
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finalBundle.putString("ERROR_MSG", showMessage);
                                switchDialog("TIP", finalBundle);
                            }
                        }, 100);
                    } else {
                        PlatformUtils.showToast(mActivity, showMessage);
                    }
                    // The key is cleared so the same bundle does not repeat the message. The
                    // posted runnable keeps its own copy in showMessage.
                    bundle.putString("LOGIN_PANEL_MSG", "");
                    break;
                case "TIP":
                    fragmentByTag = new TipFragment();
                    break;
                case "AUTH_REAL_NAME":
                    fragmentByTag = new AuthFragment();
                    break;
                case "REAL_NAME_RESULT":
                    fragmentByTag = new AuthResultFragment();
                    break;
                case "TIP_CLOSE_AUTH":
                    fragmentByTag = new AuthCloseTipFragment();
                    break;
                case "LOADING":
                    // The shared dialog is reused. A new one is built only if onDestroy has
                    // already set the field to null.
                    fragmentByTag = loadingDialog;
                    if (fragmentByTag == null) {
                        fragmentByTag = new LoadingDialogFragment();
                    }
                    break;
                case "LOGIN_SUCCESS":
                    fragmentByTag = new LoginSuccessFragment();
                    break;
                case "ACCOUNT_SAFETY":
                    fragmentByTag = new AccountSafetyFragment();
                    break;
                case "CHANGE_PWD":
                    fragmentByTag = new ChangePasswordFragment();
                    break;
                case "SAFETY_VERIFY":
                    fragmentByTag = new SafetyVerifyFragment();
                    break;
                case "BIND_MOBILE":
                    fragmentByTag = new BindMobileFragment();
                    break;
                case "CHANGE_BIND_MOBILE":
                    fragmentByTag = new ChangeBindMobileFragment();
                    break;
                case "SET_ACCOUNT":
                    fragmentByTag = new SetAccountFragment();
                    break;
                case "SET_ACCOUNT_TIP":
                    fragmentByTag = new SetAccountTipFragment();
                    break;
                case "TIP_RE_LOGIN":
                    // The first request, with no stored IS_LOGIN flag, runs DLLogin's re-login and
                    // builds no page. In that case fragmentByTag stays null and is still passed to
                    // AccUtils.addBeginTransaction below. Later requests get ReLoginFragment.
                    if (isFirstAccountAutoLogin && !(Boolean) PlatformSharedUtils.get(mActivity,
                            "IS_LOGIN", Boolean.valueOf(false))) {
                        isFirstAccountAutoLogin = false;
                        DLLogin.sharedInstance().reLogin(Account.loginCallback);
                    } else {
                        fragmentByTag = new ReLoginFragment();
                    }
                    break;
                case "UPGRADE_GUEST_TIP":
                    fragmentByTag = new UpdateGuestTipFragment();
                    break;
                case "UPGRADE_GUEST":
                case "REGISTER_COMMON":
                    // Both tags use RegisterFragment. ACCOUNT_PAGE_TAG tells it which of the two
                    // flows it is serving.
                    bundle.putString("ACCOUNT_PAGE_TAG", tag);
                    fragmentByTag = new RegisterFragment();
                    break;
                case "MODIFY_USER_INFO":
                    fragmentByTag = new ModifyUserInfoFragment();
                    break;
                case "MODIFY_USER_INFO_TIP":
                    fragmentByTag = new ModifyUserInfoTipFragment();
                    break;
                case "GUEST_LOGIN":
                    // The guest, WeChat and webcast cases start a plugin flow with this handler as
                    // its target and leave fragmentByTag null.
                    LoginGuest.getInstance().login(mActivity, bundle, this);
                    break;
                case "WECHAT_LOGIN":
                    LoginWeChat.login(mActivity, this);
                    break;
                case "WEBCAST_LOGIN":
                case "SWITCH_WEBCAST_ACCOUNT":
                    LoginWebcast.getInstance().switchDialog(mActivity, tag, bundle, this);
                    break;
                case "PASSWORD_ERROR_TIP":
                    fragmentByTag = new PasswordErrorTip();
                    break;
                case "WEBCAST_AUTO_LOGIN":
                    // The landing page is shown without privacy or the auto-login flag before the
                    // webcast login runs.
                    updateLandingState(false);
                    LoginWebcast.getInstance().login(mActivity, loadingDialog, loginBundle, this);
                    break;
                case "WEBCAST_RE_LOGIN":
                    LoginWebcast.getInstance().login(mActivity, loadingDialog, loginBundle, this);
                    break;
                case "WECHAT_AUTO_LOGIN":
                    updateLandingState(false);
                    LoginWeChat.login(mActivity, this);
                    break;
                case "SUITABLE_AGE":
                    fragmentByTag = new SuitableAgeFragment();
                    break;
                default:
                    // Tags not listed here are passed to LoginCommon, which decides what they
                    // open.
                    LoginCommon.getInstance().switchDialog(mActivity, tag, bundle, this);
                    break;
            }
        } else {
            // An existing TIP is replaced only for the two game-time error codes: the old one is
            // closed and a new TipFragment is built. Any other code re-adds the existing tip.
            if ("TIP".equals(tag)) {
                int errorCode = bundle.getInt("ERROR_CODE");
                if (errorCode == ErrorResult.REMAIN_GAME_TIME.getCode() || errorCode == ErrorResult.NO_GAME_TIME.getCode()) {
                    AccUtils.closeFragment(mActivity, "TIP");
                    fragmentByTag = new TipFragment();
                }
            } else if ("LANDING".equals(tag)) {
                // LANDING is always rebuilt, even when one exists. The message handling here is
                // the same as in the not-found branch.
                fragmentByTag = new LoginFragment();
                String showMessage = bundle.getString("LOGIN_PANEL_MSG", "");
                if (!bundle.getBoolean("IS_TOAST", true) && !TextUtils.isEmpty(showMessage)) {
                    final Bundle finalBundle = bundle;
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finalBundle.putString("ERROR_MSG", showMessage);
                            switchDialog("TIP", finalBundle);
                        }
                    }, 100);
                } else {
                    PlatformUtils.showToast(mActivity, showMessage);
                }
                bundle.putString("LOGIN_PANEL_MSG", "");
            }
        }

        // Every BaseDialogFragment, whether reused or new, gets this handler before it is added.
        if (fragmentByTag instanceof BaseDialogFragment) {
            ((BaseDialogFragment) fragmentByTag).setFragmentHandleAble(this);
        }
        // Every branch ends here, including those where fragmentByTag was left null.
        AccUtils.addBeginTransaction(mActivity, fragmentByTag, tag, bundle);
        AccLog.i("switchDialog fragmentByTag:" + fragmentByTag + ",tag:" + tag + ",bundle:" + bundle);
    }

    public void updateLandingState(boolean isPrivacy) {
        // Shows the landing page without the auto-login state.
        updateLandingState(isPrivacy, false);
    }

    public void updateLandingState(boolean isPrivacy, boolean isAutoLogin) {
        // A fresh bundle has no LOGIN_PANEL_MSG, so the landing branch of switchDialog takes its
        // toast path with an empty message.
        Bundle bundle = new Bundle();
        bundle.putBoolean("IS_SHOW_PRIVACY", isPrivacy);
        bundle.putBoolean("IS_SHOW_AUTO_LOGIN", isAutoLogin);
        switchDialog("LANDING", bundle);
    }

    @Override
    public void loginSuccess(Bundle bundle) {
        AccLog.e("SDK登录成功:" + bundle.toString());
        // When the account system is disabled, a non-empty VERIFY_TOKEN is reported through
        // AccUtils.loginCallback with the login-success code. Then the bundle is cleared, all
        // fragments are closed and the activity finishes. Otherwise the LOGIN_SUCCESS page opens.
        if (!PlatformSdk.config().isAccountEnable()) {
            String verifyToken = bundle.getString("VERIFY_TOKEN");
            PlatformLog.d("channel login success result verifyToken: " + verifyToken);
            if (!TextUtils.isEmpty(verifyToken)) {
                AccUtils.loginCallback(0, verifyToken, ErrorResult.LOGIN_SUCCESS.getCode(), ErrorResult.LOGIN_SUCCESS.getMessage());
            }
            bundle.clear();
            AccUtils.closeAllFragmentAndFinish(mActivity);
        } else {
            switchDialog("LOGIN_SUCCESS", bundle);
        }
    }

    @Override
    public void modifyUserNikeSuccess(Map<String, Object> map) {
        AccLog.e("修改昵称成功");
        if (onNickCallback != null) {
            // time, cost and coin must be stored as Long, or the casts throw ClassCastException. A
            // missing nick becomes the string "null" through String.valueOf.
            onNickCallback.onResult(String.valueOf(map.get("nick")), (Long) map.get("time"),
                    (Long) map.get("cost"), (Long) map.get("coin"));
        }
    }

    @Override
    public void realNameResult(RealNameInfo realNameInfo) {
        if (onRealNameCallback != null) {
            onRealNameCallback.onResult(realNameInfo);
        }
    }

    @Override
    public void showLoading(String msg) {
        // The dialog is shown only when it exists, is neither visible nor added, has no pending
        // show, and the activity is not finishing. Any other call does nothing, including calls
        // made before onCreate.
        if (loadingDialog != null && !loadingDialog.isVisible() && !loadingDialog.isAdded()
                && !isShowLoading && !mActivity.isFinishing()) {
            loadingDialog.setTipText(msg);
            switchDialog("LOADING", null);
            isShowLoading = true;
        }
    }

    @Override
    public void dismissLoading() {
        if (isShowLoading && loadingDialog != null) {
            // dismissAllowingStateLoss lets the dismissal commit even after the activity has saved
            // its state.
            loadingDialog.dismissAllowingStateLoss();
            isShowLoading = false;
        }
    }

    @Override
    public void finishActivity() {
        AccUtils.closeAllFragmentAndFinish(mActivity);
    }

    public void onDestroy() {
        AccLog.d("AccountPageHandler onDestroy()");
        // Listener 0 is unregistered, matching onCreate.
        SyncObserver.getInstance().unRegisterSyncListener(0);
        isShowLoading = false;
        if (loadingDialog != null) {
            // The loading dialog is dropped only while the activity is still alive. If the
            // activity is finishing or destroyed, the field keeps its old dialog.
            if (mActivity != null && !mActivity.isFinishing() && !mActivity.isDestroyed()) {
                if (loadingDialog.isVisible()) {
                    loadingDialog.dismissAllowingStateLoss();
                }
                loadingDialog = null;
            }
        }
        // A toast dialog that is still showing is closed and released, and the platform-level
        // loading indicator is dismissed as well.
        if (SdkToast.isToastShowing()) {
            SdkToast.toastDialog.dismiss();
            SdkToast.toastDialog = null;
        }
        PlatformSdk.dismissLoading();
    }

    /**
     * Static setters, so the callback is shared by every caller until it is replaced.
     */
    public static void setOnRealNameCallback(OnRealNameCallback onRealNameCallback) {
        AccountPageHandler.onRealNameCallback = onRealNameCallback;
    }

    public static void setOnUserInfoCallback(OnNickCallback onNickCallback) {
        AccountPageHandler.onNickCallback = onNickCallback;
    }

    @Override
    public void onSyncUpdate(int what, Object result) {
        AccLog.d("AccountPageHandler onSyncUpdate type: " + what + " object: " + result);
        // what 0 carries the landing page's privacy flag. A null or non-Boolean result makes the
        // cast throw, and the exception is only logged. what 1 closes all fragments. Other values
        // are ignored.
        switch (what) {
            case 0:
                try {
                    updateLandingState((boolean) result);
                } catch (Exception e) {
                    AccLog.e("AccountPageHandler onSyncUpdate Login error");
                }
                break;
            case 1:
                try {
                    AccUtils.closeAllFragment(mActivity);
                } catch (Exception e) {
                    AccLog.e("AccountPageHandler onSyncUpdate Login error");
                }
                break;
            default:
                break;
        }
    }
}
