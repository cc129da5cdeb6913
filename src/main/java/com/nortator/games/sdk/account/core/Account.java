/*
 * Implements the account module's single entry point for the game: it initialises the module,
 * imports legacy account data and files, starts login flows, and opens profile, real-name, safety,
 * feedback and unregister pages. Static state set by init (the activity, its application context
 * and the success flag) gates the later entry points, so init must run before them. Login entry
 * points wrap the game's callback, store it in the static loginCallback field, and then pick a
 * screen. They pick it from the requested or stored login type and from the components that
 * AccConfig reports. Each screen opens through AccUtils.startAccountActivity with a page key and
 * an optional Bundle. Profile edits go through AccountNetwork with anonymous callbacks that show a
 * toast and pass the server values back to the game.
 */
package com.nortator.games.sdk.account.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.nortator.games.sdk.account.Constants;
import com.nortator.games.sdk.account.bean.AccountSafetyInfo;
import com.nortator.games.sdk.account.bean.account.AccountInfo;
import com.nortator.games.sdk.account.bean.account.LoginResultInfo;
import com.nortator.games.sdk.account.code.Code;
import com.nortator.games.sdk.account.config.AccConfig;
import com.nortator.games.sdk.account.interfaces.OnRequestCallback;
import com.nortator.games.sdk.account.interfaces.OnUserInfoRequestCallback;
import com.nortator.games.sdk.account.interfaces.account.OnAvatarCallback;
import com.nortator.games.sdk.account.interfaces.account.OnGenderCallback;
import com.nortator.games.sdk.account.interfaces.account.OnNickCallback;
import com.nortator.games.sdk.account.interfaces.login.OnLoginCallback;
import com.nortator.games.sdk.account.network.AccountNetwork;
import com.nortator.games.sdk.account.plugins.AccountPluginsUtils;
import com.nortator.games.sdk.account.plugins.AceTp;
import com.nortator.games.sdk.account.plugins.ChannelSdk;
import com.nortator.games.sdk.account.storage.SqliteUtils;
import com.nortator.games.sdk.account.ui.AccountPageHandler;
import com.nortator.games.sdk.account.ui.dialog.CameraPhotoDialog;
import com.nortator.games.sdk.account.utils.AccLog;
import com.nortator.games.sdk.account.utils.AccSharedUtils;
import com.nortator.games.sdk.account.utils.AccUtils;
import com.nortator.games.sdk.account.utils.BiUtils;
import com.nortator.games.sdk.account.utils.CameraPhotoUtils;
import com.nortator.games.sdk.commonutils.fit.PlatformStorageUtil;
import com.nortator.games.sdk.commonutils.manager.SyncObserver;
import com.nortator.games.sdk.core.bean.login.RealNameInfo;
import com.nortator.games.sdk.core.code.ErrorResult;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.interfaces.OnRealNameCallback;
import com.nortator.games.sdk.core.network.HttpUtils;
import com.nortator.games.sdk.core.utils.ButtonUtils;
import com.nortator.games.sdk.core.utils.JsonParseUtils;
import com.nortator.games.sdk.core.utils.PlatformSharedUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;

import java.util.List;
import java.util.Map;

/**
 * 账号对外接口（Java)
 *
 */
public class Account {

    /**
     * Becomes true only when init finishes every step without throwing. Most public entry points
     * check it first and return early when it is false.
     */
    private static boolean initSuccess;

    /**
     * Activity from the last init that passed both checks. It is used to launch pages, dialogs,
     * toasts and web views.
     */
    private static Activity mActivity;

    /**
     * Application context taken from that same activity. It is used for local storage reads and
     * writes, database queries and the network check.
     */
    private static Context mContext;

    /**
     * Public and static so that code outside this class can reach it. Each login entry point
     * replaces it with a fresh wrapper from getLoginCallback.
     */
    public static OnLoginCallback loginCallback;

    /**
     * Both avatar methods assign it before their init check, so the game's callback is stored even
     * when the call then returns early.
     */
    public static OnAvatarCallback avatarCallback;

    /**
     * Holds only the latest dialog, because modifyCustomAvatar builds a new one on every accepted
     * call.
     */
    private CameraPhotoDialog dialog;

    public void init(Activity activity) {
        try {
            // A call rejected by isFastDoubleClick returns without touching initSuccess, so the
            // result of the previous init stands.
            if (ButtonUtils.isFastDoubleClick(Code.ID_1.getId())) return;
            if (activity == null) {
                AccLog.ee("初始化传入上下文对象为空,初始化失败");
                initSuccess = false;
                return;
            }
            // 通行证或微信组件存在的同时，多乐账号体系为关闭时，默认初始化失败，并弹出提示框
            if (!PlatformSdk.config().isAccountEnable() && (AccConfig.commonExists() || AccConfig.wechatExists())) {
                // This path leaves mActivity and mContext as they were, but initSuccess is false,
                // so later calls still refuse to run.
                AccLog.ee("通行证或微信组件存在,是否多乐账号体系配置错误,初始化失败");
                PlatformUtils.showToast(activity, "多乐账号体系配置错误，初始化失败");
                initSuccess = false;
                return;
            }
            // These are stored only after both checks pass. Later methods rely on them being
            // non-null together with initSuccess.
            mActivity = activity;
            mContext = activity.getApplicationContext();

            // 初始化数据库
            SqliteUtils.getInstance().initDB(mContext);
            // 初始化埋点
            BiUtils.getInstance().init(mContext);
            // 渠道初始化
            ChannelSdk.getInstance().init(activity);
            // 历史敏感数据加解密迁移
            AccUtils.encryptHistoryData(mContext);
            // 初始化AceTp
            AceTp.getInstance().initEx();

            // Reached only if every setup step above returns normally. An exception in any step
            // goes to the catch block, which leaves the flag false even though mActivity and
            // mContext may already be set.
            initSuccess = true;
            AccLog.d("账号SDK初始化完成");
        } catch (Exception e) {
            initSuccess = false;
            AccLog.e("账号SDK初始化异常:" + e.toString());
        }
    }

    /**
     * 获取游戏上下文
     *
     * @return Activity
     */
    public Activity getAppActivity() {
        return mActivity;
    }

    /**
     * 同步游戏账号数据
     *
     * 游戏端调用,作用：把游戏本地保存的账号数据同步过来
     *
     * @param list 游戏要同步的账号数据
     * @param loginType 游戏上次登录方式
     */
    public void syncRecordInfo(List<AccountInfo> list, int loginType) {
        if (ButtonUtils.isFastDoubleClick(Code.ID_2.getId())) return;
        if (!initSuccess || mContext == null) {
            AccLog.e("SDK初始化失败或Activity对象为空，无法同步数据");
            return;
        }
        // The sync runs only once. The flag is written after the first accepted call whether or
        // not the list had entries, so a call with a null or empty list still uses up the sync.
        if (!AccSharedUtils.getSyncData(mContext)) {
            // 游戏没有同步过，执行本次同步
            if (list != null && list.size() > 0) {
                AccLog.d("同步过来的账号个数:" + list.size());
                // Only types 5 and 1 write accounts to the database. For any other type the
                // accounts are dropped, but the type is still saved and the sync is still marked
                // done.
                if (loginType == 5) {
                    SqliteUtils.getInstance().syncWebcastAccounts(list);
                } else if (loginType == 1) {
                    SqliteUtils.getInstance().syncCommonAccounts(list);
                }
            } else {
                AccLog.e("同步账号数据为空，账号信息同步失败");
            }
            AccLog.i("游戏同步过来的登录方式 = " + loginType);
            // The type is saved even when the list was empty. login(callback) later reads it back
            // through getLoginType as the last login method.
            AccSharedUtils.setLoginType(mContext, loginType);
            AccSharedUtils.setSyncData(mContext);
        } else {
            // 游戏同步过，直接拦截，不再同步
            AccLog.e("游戏历史数据已同步过,本次同步无效.");
        }
    }

    /**
     * 同步旧文件
     *
     * 游戏端调用,作用：把游戏旧文件同步过来
     *
     * @param oldFilePathList 需要同步的游戏旧文件路径列表
     * @param fileNameList 需要同步的游戏文件名称列表
     */
    public void syncFileInfo(List<String> oldFilePathList, List<String> fileNameList) {
        // The done flag is set only when moveDataList returns true, so a failed move is tried
        // again on the next call.
        if (!AccSharedUtils.getSyncFile(mContext)) {
            if (PlatformStorageUtil.moveDataList(mActivity, oldFilePathList, fileNameList)) {
                // 修改同步文件的状态
                AccSharedUtils.setSyncFile(mContext);
            }
        } else {
            // 游戏同步过，直接拦截，不再同步
            AccLog.e("游戏旧文件数据已同步过,本次同步无效.");
        }
    }

    /**
     * 指定游戏中的登录入口
     *
     * 游戏端调用,作用：用于游戏的登录入口，优先唤出相应的登录方式
     *
     * @param loginType 登录类型,目前支持:(1-通行证登录,2-微信登录,0-本机登录,4-渠道登录,5-授权码的登录)
     * @param loginCallback 登录回调 OnLoginCallback
     */
    public void login(int loginType, final OnLoginCallback loginCallback) {
        if (ButtonUtils.isFastDoubleClick(Code.ID_3.getId())) return;
        // Recorded before the init and network checks, so the current type changes even when this
        // call fails.
        AccConfig.nowLoginType = loginType;
        // Stored before any check, so an early failure still leaves this call's wrapper as the
        // current static callback.
        Account.loginCallback = getLoginCallback(loginCallback);
        AccLog.i("自定义登录类型接口, loginType = " + loginType);
        if (!initSuccess || mActivity == null || mContext == null) {
            AccLog.e("SDK初始化失败或Activity对象为空，登录失败");
            AccUtils.loginFail();
            return;
        }
        // Resets the stored IS_LOGIN flag to false at the start of every attempt that passes the
        // init check.
        PlatformSharedUtils.putAndApply(mActivity, "IS_LOGIN", false);
        // 没有网络
        if (!HttpUtils.isNetworkConnected(mContext)) {
            PlatformUtils.showToastOne(mActivity, ErrorResult.NETWORK_EXCEPTION.getMessage());
            AccUtils.loginFail();
            return;
        }

        // A type opens its page only when its component exists. An unknown type, or a type whose
        // component is missing, matches no branch, and the method returns without opening
        // anything.
        if (loginType == 1 && AccConfig.commonExists()) {
            // 通行证登录
            AccUtils.startAccountActivity(mActivity,"COMMON_LOGIN", null);
        } else if (loginType == 2 && AccConfig.wechatExists()) {
            // 微信登录
            AccUtils.startAccountActivity(mActivity,"WECHAT_LOGIN", null);
        } else if (loginType == 0 && AccConfig.guestExists()) {
            // 游客登录
            AccUtils.startAccountActivity(mActivity,"CHANNEL_GUEST_LOGIN", null);
        } else if (loginType == 4 && AccConfig.channelExists()) {
            // 渠道登录
            AccConfig.channelAutoLogin = true;
            SyncObserver.getInstance().onSyncUpdate(2, true, 1);
            // Channel login calls ChannelSdk directly with the wrapped callback instead of opening
            // an account page.
            ChannelSdk.getInstance().login(Account.loginCallback);
        } else if (loginType == 5 && AccConfig.webcastExists()) {
            // 授权码登录
            AccUtils.startAccountActivity(mActivity,"SWITCH_WEBCAST_ACCOUNT", null);
        }
    }

    /**
     * 登录
     *
     * 游戏端调用,作用：用于游戏的登录入口，自动登录或拉起登录页面
     * <p>
     * 跳转逻辑顺序：
     * 1.根据本地是否有SDKToken进行判断
     * 2.有SDKToken的，按上次登录方式自动登录，登录方式不存在时显示着陆页
     * 3.没有SDKToken的，按上次登录方式做自动登录（分别：手机自动登录、微信自动登录、本机登录、指定渠道登录、授权码登录）
     *
     * @param loginCallback 登录回调 OnLoginCallback
     */
    public void login(final OnLoginCallback loginCallback) {
        if (ButtonUtils.isFastDoubleClick(Code.ID_4.getId())) return;
        Account.loginCallback = getLoginCallback(loginCallback);
        if (!initSuccess || mActivity == null || mContext == null) {
            AccLog.e("SDK初始化失败或Activity对象为空，登录失败");
            AccUtils.loginFail();
            return;
        }
        PlatformSharedUtils.putAndApply(mActivity, "IS_LOGIN", false);
        // 没有网络
        if (!HttpUtils.isNetworkConnected(mContext)) {
            // Without a network connection this overload still opens the landing page and shows
            // the toast. login(int) instead takes the loginFail path.
            startLandingPage();
            PlatformUtils.showToastOne(mActivity, ErrorResult.NETWORK_EXCEPTION.getMessage());
            return;
        }
        // The last login method is read from AccSharedUtils, where syncRecordInfo also writes it.
        AccConfig.nowLoginType = AccSharedUtils.getLoginType(mContext);
        // The flow splits on whether an SDK token is stored. Example: no token, stored type 1, the
        // common component present, a saved account and getCommonAuto true together open
        // COMMON_AUTO_LOGIN with that account's ref id and password.
        if (TextUtils.isEmpty(AccSharedUtils.getSdkToken(mContext))) {
            AccLog.e("本地没有SdkToken,上次登录方式 = " + AccConfig.nowLoginType);
            if (AccConfig.nowLoginType == 1 && AccConfig.commonExists()) {
                // 手机自动登录
                List<AccountInfo> list = SqliteUtils.getInstance().getAccList();
                if (list != null && list.size() > 0 && PlatformSharedUtils.getCommonAuto(mActivity)) {
                    Bundle bundle = new Bundle();
                    // The first row that getAccList returns is used as the account to log in
                    // automatically.
                    bundle.putString("LOGIN_ACCOUNT", list.get(0).getRefId());
                    bundle.putString("PASSWORD", list.get(0).getPassword());
                    AccUtils.startAccountActivity(mActivity,"COMMON_AUTO_LOGIN", bundle);
                } else {
                    AccLog.e("通行证自动登录,查询本地数据库账号为空");
                    startLandingPage();
                }
            } else if (AccConfig.nowLoginType == 2 && AccConfig.wechatExists()) {
                // 微信自动登录
                if (!PlatformSharedUtils.getDisAuthPrivacyTag(mActivity)) {
                    AccUtils.startAccountActivity(mActivity,"WECHAT_AUTO_LOGIN", null);
                } else {
                    startLandingPage();
                }
            } else if (AccConfig.nowLoginType == 0 && AccConfig.guestExists()) {
                // 游客登录（多乐账号体系开启时不允许）
                if (PlatformSdk.config().isAccountEnable()) {
                    startLandingPage();
                } else {
                    AccUtils.startAccountActivity(mActivity,"CHANNEL_GUEST_LOGIN", null);
                }
            } else if (AccConfig.nowLoginType == 4 && AccConfig.channelExists()) {
                // 指定渠道登录
                AccUtils.startAccountActivity(mActivity,"CHANNEL_LOGIN", null);
            } else if (AccConfig.nowLoginType == 5 && AccConfig.webcastExists()) {
                // 授权码自动登录
                List<AccountInfo> list = SqliteUtils.getInstance().getWebcastAccList();
                if (list != null && list.size() > 0 && !PlatformSharedUtils.getDisAuthPrivacyTag(mActivity)) {
                    Bundle bundle = new Bundle();
                    // The auth code is taken from the account's password field and sent under both
                    // bundle keys.
                    bundle.putString("WEBCAST_AUTH_CODE", list.get(0).getPassword());
                    bundle.putString("PASSWORD", list.get(0).getPassword());
                    AccLog.i("覆盖自动登录-授权码的登录 list:" + list);
                    AccUtils.startAccountActivity(mActivity,"WEBCAST_AUTO_LOGIN", bundle);
                } else {
                    startLandingPage();
                }
            } else if (AccConfig.channelExists()) {
                // 组件不匹配时修正
                AccConfig.nowLoginType = 4;
                AccUtils.startAccountActivity(mActivity,"CHANNEL_LOGIN", null);
            } else {
                startLandingPage();
            }
        } else {// 有SDKToken，按上次登录方式自动登录
            AccLog.i("本地有SdkToken,上次登录方式 = " + AccConfig.nowLoginType);
            // With a token, guest login is used only when the account system is disabled. When it
            // is enabled, the landing page opens instead.
            if (AccConfig.nowLoginType == 0 && AccConfig.guestExists()) {// 本机登录
                if (PlatformSdk.config().isAccountEnable()) {
                    startLandingPage();// 多乐不允许游客登录
                } else {
                    AccUtils.startAccountActivity(mActivity,"CHANNEL_GUEST_LOGIN", null);
                }
            } else if (AccConfig.nowLoginType == 4 && AccConfig.channelExists()) {
                AccUtils.startAccountActivity(mActivity,"CHANNEL_LOGIN", null);
            } else if ((AccConfig.nowLoginType == 0 && !AccConfig.guestExists())
                    || (AccConfig.nowLoginType == 1 && !AccConfig.commonExists())
                    || (AccConfig.nowLoginType == 2 && !AccConfig.wechatExists())
                    || (AccConfig.nowLoginType == 4 && !AccConfig.channelExists())
                    || (AccConfig.nowLoginType == 5 && !AccConfig.webcastExists())) {
                // Types 0 and 4 with their components present were handled above, so this test
                // catches a stored type whose component is missing. Example: stored type 2 with no
                // wechat component reaches this branch and shows the landing page.
                AccLog.e("本地有SdkToken,但对应登录方式不存在,显示着陆页,LOGIN_TYPE=" + AccConfig.nowLoginType);
                startLandingPage();
            } else {
                // Stored types 1, 2 and 5 with their components present, and any type value not
                // listed above such as 3, end here and open AUTO_LOGIN.
                AccUtils.startAccountActivity(mActivity,"AUTO_LOGIN", null);
            }
        }
    }

    /**
     * 重新登录(异常时使用)
     *
     * 游戏端调用,作用：因token等未知操作造成的异常，进入登录页重新登录
     *
     * 按上次登录方式重新登录，不支持时显示着陆页
     *
     * @param loginCallback 登录回调 OnLoginCallback
     */
    public void reLogin(OnLoginCallback loginCallback) {
        if (ButtonUtils.isFastDoubleClick(Code.ID_5.getId())) return;
        Account.loginCallback = getLoginCallback(loginCallback);
        if (!initSuccess || mActivity == null || mContext == null) {
            AccLog.e("重新登录-SDK初始化失败或Activity对象为空，登录失败");
            AccUtils.loginFail();
            return;
        }
        // 更新登录方式
        AccConfig.nowLoginType = AccSharedUtils.getLoginType(mContext);
        // 没有网络
        if (!HttpUtils.isNetworkConnected(mContext)) {
            startLandingPage();
            PlatformUtils.showToastOne(mActivity, ErrorResult.NETWORK_EXCEPTION.getMessage());
            return;
        }
        if (AccConfig.nowLoginType == 2) {
            if (AccConfig.wechatExists()) {
                // 微信登录
                AccUtils.startAccountActivity(mActivity,"WECHAT_LOGIN", null);
            } else {
                // 微信登录不支持,则显示着陆页
                AccLog.e("重新登录-微信登录不支持,显示着陆页");
                startLandingPage();
            }
        } else if (AccConfig.nowLoginType == 1) {
            if (AccConfig.commonExists()) {
                // 手机自动登录
                AccountSafetyInfo info = SqliteUtils.getInstance().getAccSafetyInfo(mContext);
                if (info != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("LOGIN_ACCOUNT", info.getLoginAccount());
                    bundle.putString("PASSWORD", info.getPassword());
                    AccUtils.startAccountActivity(mActivity,"COMMON_RE_LOGIN", bundle);
                } else {
                    // 手机自动登录,本地数据查询失败,则显示着陆页
                    AccLog.e("重新登录-本地数据查询失败,显示着陆页");
                    startLandingPage();
                }
            } else {
                // 通行证登录不支持,则显示着陆页
                AccLog.e("重新登录-通行证登录不支持,显示着陆页");
                startLandingPage();
            }
        } else if (AccConfig.nowLoginType == 0 && !PlatformSdk.config().isAccountEnable()) {
            // 本机登录
            AccLog.i("重新登录-Channel的本机账号(游客)登录");
            AccUtils.startAccountActivity(mActivity,"CHANNEL_GUEST_LOGIN", null);
        } else if (AccConfig.nowLoginType == 4 && AccConfig.channelExists()) {
            // 渠道登录
            AccLog.e("重新登录-Channel账号登录");
            // Set before handing control to ChannelSdk, just as login(int) does for channel login.
            AccConfig.channelAutoLogin = true;
            ChannelSdk.getInstance().login(Account.loginCallback);
        } else if (AccConfig.nowLoginType == 5 && AccConfig.webcastExists()) {
            // 授权码的登录
            AccLog.i("重新登录-授权码的登录");
            List<AccountInfo> list = SqliteUtils.getInstance().getWebcastAccList();
            // This branch requires getCommonAuto to be true, whereas the matching branch in
            // login(callback) requires the privacy tag to be unset.
            if (list != null && list.size() > 0 && PlatformSharedUtils.getCommonAuto(mActivity)) {
                Bundle bundle = new Bundle();
                bundle.putString("WEBCAST_AUTH_CODE", list.get(0).getPassword());
                bundle.putString("PASSWORD", list.get(0).getPassword());
                AccUtils.startAccountActivity(mActivity,"WEBCAST_RE_LOGIN", bundle);
            } else {
                startLandingPage();
            }
        } else {
            // 账号方式不存在,则显示着陆页
            startLandingPage();
        }
    }

    /**
     * 登录页
     *
     * 游戏端调用,作用：打开账号登录着陆页
     *
     * @param isLogin 登录状态
     * @param loginPanelMsg 自定义登录页面提示信息(可选)
     * @param isToast 是否提示
     * @param loginCallback 登录回调 OnLoginCallback
     */
    public void showLoginPanel(boolean isLogin, String loginPanelMsg, boolean isToast, OnLoginCallback loginCallback) {
        if (ButtonUtils.isFastDoubleClick(Code.ID_6.getId())) return;
        Account.loginCallback = getLoginCallback(loginCallback);
        if (!initSuccess || mActivity == null) {
            AccLog.e("SDK初始化失败或Activity对象为空，无法切换账号");
            AccUtils.loginFail();
            return;
        }
        // IS_LOGIN and IS_TOAST are always put in the bundle. The message key is added only when
        // TextUtils.isEmpty is false, so null and an empty message are treated the same.
        Bundle bundle = new Bundle();
        bundle.putBoolean("IS_LOGIN", isLogin);
        if (!TextUtils.isEmpty(loginPanelMsg)) {
            bundle.putString("LOGIN_PANEL_MSG", loginPanelMsg);
        }
        bundle.putBoolean("IS_TOAST", isToast);
        AccUtils.startAccountActivity(mActivity,"LANDING", bundle);
    }

    /**
     * 进入是否已实名页面
     *
     * 游戏端调用,作用：未实名用户进入实名认证页面，已实名用户进入实名结果页面
     *
     * @param callback 实名回调 OnRealNameCallback
     */
    public void authRealName(OnRealNameCallback callback) {
        if (ButtonUtils.isFastDoubleClick(Code.ID_7.getId())) return;

        if (!initSuccess || mActivity == null
                || mContext == null) {
            AccLog.e("SDK初始化失败或Activity为空，无法打开实名相关页面");
            return;
        }
        // The database record is preferred. JsonParseUtils is consulted only when the database
        // lookup returns null.
        RealNameInfo realNameInfo = SqliteUtils.getInstance().getRealNameInfo(mContext);
        if (realNameInfo == null) {
            realNameInfo = JsonParseUtils.getRealNameInfo(mContext);
        }
        // The callback is registered with AccountPageHandler before the page starts.
        AccountPageHandler.setOnRealNameCallback(callback);
        Bundle bundle = new Bundle();
        bundle.putInt("OPEN_AUTH_LOCATION", Constants.Params.OUT_OPEN);
        bundle.putString("SDK_TOKEN", AccSharedUtils.getSdkToken(mContext));
        // Status 0 opens the verification page, and any other status value opens the result page.
        String page = realNameInfo.getStatus() == 0 ? "AUTH_REAL_NAME" : "REAL_NAME_RESULT";
        AccUtils.startAccountActivity(mActivity,page, bundle);
    }

    /*================================== 账号相关 ==================================*/

    /**
     * 通行证升级
     *
     * 游戏端调用,作用：用于本机游客升级至通行证账号
     */
    public void upgradeGuest() {
        if (ButtonUtils.isFastDoubleClick(Code.ID_8.getId())) return;
        if (!initSuccess || mActivity == null) {
            AccLog.e("SDK初始化失败或Activity为空，无法进行通行证升级");
            return;
        }
        // Needs the account system to be enabled, and then both the guest and common components.
        // Otherwise a toast explains why nothing opened.
        if (!PlatformSdk.config().isAccountEnable()) {
            PlatformUtils.showToastOne(mActivity, "当前版本不支持该功能");
            return;
        }
        if (AccConfig.guestExists() && AccConfig.commonExists()) {
            AccUtils.startAccountActivity(mActivity,"UPGRADE_GUEST", null);
        } else {
            PlatformUtils.showToastOne(mActivity, "该功能已关闭");
        }
    }

    /**
     * 账号安全页
     *
     * 游戏端调用,作用：用于用户展示游戏账户安全信息
     */
    public void openAccountSafety() {
        if (ButtonUtils.isFastDoubleClick(Code.ID_9.getId())) return;
        if (!initSuccess || mActivity == null || mContext == null) {
            AccLog.e("SDK初始化失败或Activity为空，无法打开-账号安全-页面");
            return;
        }
        if (!PlatformSdk.config().isAccountEnable()) {
            PlatformUtils.showToastOne(mActivity, "当前版本不支持该功能");
            return;
        }
        int loginType = AccSharedUtils.getLoginType(mContext);
        if (1 == loginType && AccConfig.commonExists()) {
            // The safety info is only checked for presence here. The page itself opens with no
            // bundle.
            AccountSafetyInfo info = SqliteUtils.getInstance().getAccSafetyInfo(mContext);
            if (info == null) {// 库里没有就改用AccUtils获取
                // Falls back to AccUtils when the database has no row.
                info = AccUtils.getAccountSafetyInfo(mContext);
            }
            if (info != null) {
                AccUtils.startAccountActivity(mActivity,"ACCOUNT_SAFETY", null);
            } else {
                AccLog.e("账号安全接口->查询数据库信息为空");
                PlatformUtils.showToastOne(mActivity, "用户信息查询失败");
            }
        } else if (loginType == 0) {
            AccUtils.startAccountActivity(mActivity,"UPGRADE_GUEST_TIP", null);
        } else {
            PlatformUtils.showToastOne(mActivity, "账号安全功能不可用");
        }
    }

    /**
     * 修改系统头像
     *
     * @param avatarId 系统头像ID
     * @param avatarCallback 回调结果
     */
    public void modifySystemAvatar(String avatarId, final OnAvatarCallback avatarCallback) {
        if (ButtonUtils.isFastDoubleClick(Code.ID_10.getId())) return;
        Account.avatarCallback = avatarCallback;
        if (!initSuccess || mActivity == null) {
            AccLog.e("SDK初始化失败或Activity为空，无法设置系统头像");
            return;
        }
        AccountNetwork.getInstance().modifySystemAvatar(mActivity, avatarId, new OnUserInfoRequestCallback() {
            @Override
            public void onRequestSuccess(Map<String, Object> details, Bundle extras) {
                PlatformUtils.showToast(mActivity, "修改成功");
                if (Account.avatarCallback != null && details != null) {
                    // Values are read under the keys avatar and avatarurl through String.valueOf,
                    // so a missing key produces the text "null" rather than a null reference.
                    Account.avatarCallback.onResult(String.valueOf(details.get("avatar")), String.valueOf(details.get("avatarurl")));
                } else {
                    AccLog.e("系统头像上传成功,但回调接口为空");
                }
            }

            @Override
            public void onRequestFailed(int errCode, String errMessage) {
            }
        });
    }

    /**
     * 修改自定义头像
     *
     * 弹出拍照/相册选择框，选择图片后上传头像，结果通过头像回调返回
     *
     * @param avatarCallback 头像回调
     */
    public void modifyCustomAvatar(OnAvatarCallback avatarCallback) {
        if (ButtonUtils.isFastDoubleClick(Code.ID_11.getId())) return;
        Account.avatarCallback = avatarCallback;
        if (!initSuccess || mActivity == null) {
            AccLog.e("SDK初始化失败或Activity为空，无法自定义头像");
            return;
        }
        // The dialog is shown only while the stored activity is neither finishing nor destroyed.
        if (!mActivity.isFinishing()
                && !mActivity.isDestroyed()) {
            // A new dialog replaces the field on each call, so the isShowing check applies only to
            // this new instance.
            dialog = new CameraPhotoDialog(mActivity);
            if (dialog != null && !dialog.isShowing()) {
                dialog.show();
            }
        }
    }

    /**
     * 修改用户昵称
     *
     * 游戏端调用,作用：用于修改用户昵称
     *
     * @param canEdit true可编辑 false不可编辑
     * @param callback 昵称回调
     */
    public void modifyUserNick(final boolean canEdit, final OnNickCallback callback) {
        if (ButtonUtils.isFastDoubleClick(Code.ID_12.getId())) return;
        if (!initSuccess || mActivity == null
                || mContext == null) {
            AccLog.e("SDK初始化失败或Activity为空，无法修改昵称");
            return;
        }
        AccLog.d("修改昵称,是否可以自定义昵称:" + canEdit);

        // When the account system is enabled, a stored guest login opens the upgrade tip instead
        // of fetching user info.
        if (AccSharedUtils.getLoginType(mContext) == 0
                && PlatformSdk.config().isAccountEnable()) { // 多乐账号体系开启、且本机登录
            AccUtils.startAccountActivity(mActivity,"UPGRADE_GUEST_TIP", null);
        } else {
            // Both outcomes open MODIFY_USER_INFO with CAN_EDIT. Only success adds the server data
            // under USER_INFO_RESULT, so after a failure the page gets no user info.
            AccountNetwork.getInstance().userInfo(mActivity, new OnRequestCallback<String>() {
                @Override
                public void onRequestSuccess(String data, Bundle extras) {
                    // The nick callback is registered with AccountPageHandler just before the page
                    // is launched.
                    AccountPageHandler.setOnUserInfoCallback(callback);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("CAN_EDIT", canEdit);
                    bundle.putString("USER_INFO_RESULT", data);
                    AccUtils.startAccountActivity(mActivity,"MODIFY_USER_INFO", bundle);
                }

                @Override
                public void onRequestFailed(int errCode, String errMessage) {
                    AccountPageHandler.setOnUserInfoCallback(callback);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("CAN_EDIT", canEdit);
                    AccUtils.startAccountActivity(mActivity,"MODIFY_USER_INFO", bundle);
                }
            });
        }
    }

    /**
     * 修改用户性别
     *
     * 游戏端调用,作用：用于修改用户性别
     *
     * @param gender 性别
     * @param callback 回调
     */
    public void modifyUserGender(final int gender, final OnGenderCallback callback) {
        if (ButtonUtils.isFastDoubleClick(Code.ID_13.getId())) return;
        if (!initSuccess || mActivity == null) {
            AccLog.e("SDK初始化失败或Activity为空，无法修改性别");
            return;
        }
        AccountNetwork.getInstance().modifyUserGender(mActivity, gender, new OnUserInfoRequestCallback() {
            @Override
            public void onRequestSuccess(Map<String, Object> details, Bundle extras) {
                PlatformUtils.showToast(mActivity, "修改成功");
                if (callback != null) {
                    // The new gender is read from the response map under the key gender and cast
                    // to Integer.
                    callback.onResult((Integer) details.get("gender"));
                }
            }

            @Override
            public void onRequestFailed(int errCode, String errMessage) {
            }
        });
    }

    /**
     * 账号注销
     *
     * 游戏端调用,作用：获取账号注销页地址并打开
     */
    public void unregister() {
        if (ButtonUtils.isFastDoubleClick(Code.ID_14.getId())) return;
        if (!initSuccess || mActivity == null) {
            AccLog.e("SDK初始化失败或Activity为空，无法打开账号注销页面");
            return;
        }
        AccountNetwork.getInstance().getUnregisterUrl(mActivity, new OnRequestCallback<String>() {
            @Override
            public void onRequestSuccess(String data, Bundle extras) {
                // The platform config's orientation decides between the portrait and landscape web
                // view used to show the returned URL.
                if (PlatformSdk.config().isVertical()) {
                    AccUtils.startPortWebView(mActivity, data);
                } else {
                    AccUtils.startLandWebView(mActivity, data);
                }
            }

            @Override
            public void onRequestFailed(int errCode, String errMessage) {

            }
        });
    }

    /*================================== 反馈 ==================================*/

    /**
     * 意见反馈
     *
     * 游戏端调用,作用：用于接入意见反馈相关的h5页面
     */
    public void feedback() {
        if (ButtonUtils.isFastDoubleClick(Code.ID_16.getId())) return;
        if (!initSuccess || mActivity == null) {
            AccLog.e("SDK初始化失败或Activity为空，无法打开意见反馈页面");
            return;
        }
        AccountNetwork.getInstance().getFeedbackUrl(mActivity, new OnRequestCallback<String>() {
            @Override
            public void onRequestSuccess(String data, Bundle extras) {
                // Uses the same orientation choice as unregister to show the feedback URL.
                if (PlatformSdk.config().isVertical()) {
                    AccUtils.startPortWebView(mActivity, data);
                } else {
                    AccUtils.startLandWebView(mActivity, data);
                }
            }

            @Override
            public void onRequestFailed(int errCode, String errMessage) {

            }
        });
    }


    /**
     * 游戏Activity的onActivityResult中需调用此方法（处理拍照/相册结果）
     *
     * @param requestCode 请求码
     * @param resultCode 结果码
     * @param data 返回数据
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes the activity stored by init, not one supplied by the caller, to CameraPhotoUtils
        // together with the forwarded result.
        CameraPhotoUtils.onActivityResult(mActivity, requestCode, resultCode, data);
    }

    /**
     * 启动登录落地页
     */
    private void startLandingPage() {
        // Opens the landing page with no bundle, so none of the options that showLoginPanel sets
        // are present.
        AccUtils.startAccountActivity(mActivity, "LANDING", null);
    }

    /**
     * 获取登录回调接口，登录成功时先上报AceTp
     */
    private OnLoginCallback getLoginCallback(OnLoginCallback callback) {
        // On code 0 the wrapper first reports the login to AceTp with the mapped account type and
        // the stored login id. It then forwards the same info to the game's callback, for success
        // and failure alike.
        return new OnLoginCallback() {
            @Override
            public void onResult(LoginResultInfo info) {
                if (info.getCode() == 0) {
                    // The login id is read when the result arrives, not when the wrapper is
                    // created.
                    AceTp.getInstance().onUserLogin(getTpAccountType(info), AccSharedUtils.getLoginId(mContext));
                }
                callback.onResult(info);
            }
        };
    }

    /**
     * Maps the result's login type to the type reported to AceTp: 2 stays 2, and 4 becomes 10 only
     * when AccountPluginsUtils finds its plugin. Every other value, including 4 without that
     * plugin, becomes 99. Example: login type 1 gives 99.
     */
    private int getTpAccountType(LoginResultInfo info) {
        if (info.getLoginType() == 2) {
            return 2;
        } else if (info.getLoginType() == 4 && AccountPluginsUtils.getKuaishou() != null) {
            return 10;
        }
        return 99;
    }

    /*================================== 单例模式 ==================================*/
    private static class SingleHolder {
        /**
         * Created when SingleHolder is first loaded, which happens on the first getInstance call.
         * JVM class initialisation makes that creation happen exactly once across threads.
         */
        private static Account INSTANCE = new Account();
    }

    private Account() {
        // While the holder builds its own instance, INSTANCE is still null and construction
        // succeeds. Any later constructor call, for example through reflection, finds it set and
        // throws.
        if (SingleHolder.INSTANCE != null) {
            throw new RuntimeException("禁止使用反射来创建 Account 对象!");
        }
    }

    /**
     * Always returns the same holder instance. Because state is static, values set through it are
     * shared by all callers.
     */
    public static Account getInstance() {
        return SingleHolder.INSTANCE;
    }
}
