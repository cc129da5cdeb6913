/*
 * Static helpers for the account module: they open AccountActivity at a named page, show and
 * dismiss its DialogFragment pages, pass login results to Account.loginCallback, and read or write
 * stored login data. Most close paths go through dismissAll and then finishIfEmpty. finishIfEmpty
 * waits 300 ms on the main-thread HANDLER and then finishes the host through finishHost only if no
 * fragment is still added, so a page opened just after a close keeps it open;
 * closeAllFragmentAndFinish finishes the host at once. Profile data is read back from the JSON
 * login result saved under DL_SDK_LOGIN_RESULT, and insertDao writes a successful login's Bundle
 * through SqliteUtils.
 */
package com.nortator.games.sdk.account.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.nortator.games.sdk.account.bean.AccountSafetyInfo;
import com.nortator.games.sdk.account.bean.ChangeDataBean;
import com.nortator.games.sdk.account.bean.account.AccountInfo;
import com.nortator.games.sdk.account.bean.account.LoginResultInfo;
import com.nortator.games.sdk.account.bean.account.UserInfo;
import com.nortator.games.sdk.account.config.AccConfig;
import com.nortator.games.sdk.account.core.Account;
import com.nortator.games.sdk.account.interfaces.FragmentHandleAble;
import com.nortator.games.sdk.account.plugins.AccountPluginsUtils;
import com.nortator.games.sdk.account.storage.SqliteUtils;
import com.nortator.games.sdk.account.ui.AccountActivity;
import com.nortator.games.sdk.account.ui.AccountPageHandler;
import com.nortator.games.sdk.core.base.WebViewActivityLand;
import com.nortator.games.sdk.core.base.WebViewActivityPort;
import com.nortator.games.sdk.core.bean.login.RealNameInfo;
import com.nortator.games.sdk.core.utils.PlatformSharedUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

import org.json.JSONObject;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 账号模块工具：页面的打开与关闭、登录结果回调、本地数据
 */
public class AccUtils {

    /**
     * Bound to the main looper, so delayed dismissals and host checks run on the UI thread
     * whichever thread schedules them.
     */
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    /**
     * Pages that run a login with no page of their own on screen; their request listener is told
     * about errors so it can bring up the landing page.
     */
    private static final List<String> NO_PAGE = Arrays.asList("AUTO_LOGIN", "COMMON_AUTO_LOGIN", "COMMON_RE_LOGIN",
            "COMMON_RE_LOGIN_2", "WECHAT_AUTO_LOGIN", "WEBCAST_AUTO_LOGIN", "WEBCAST_RE_LOGIN", "CHANNEL_GUEST_LOGIN", "CHANNEL_LOGIN");

    /**
     * 打开 AccountActivity 并显示 page 页面
     */
    public static void startAccountActivity(Context context, String page, Bundle bundle) {
        if (context == null) {
            AccLog.e("跳转到AccountActivity失败,上下文为空,page = " + page);
            return;
        }
        // Copying the bundle keeps the caller's own bundle unchanged when LOGIN_PAGE is added; a
        // null bundle yields one that holds only the page.
        Bundle extras = bundle == null ? new Bundle() : new Bundle(bundle);
        extras.putString("LOGIN_PAGE", page);
        Intent intent = new Intent(context, AccountActivity.class);
        intent.putExtras(extras);
        // Starting an activity from a non-Activity context such as the application needs
        // FLAG_ACTIVITY_NEW_TASK, or Android throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        AccLog.d("跳转到AccountActivity,page = " + page);
        context.startActivity(intent);
    }

    /**
     * Reports resultCode 1, an empty token and code -1; because resultCode is not 0, loginCallback
     * uses AccConfig.nowLoginType.
     */
    public static void loginFail() {
        loginCallback(1, "", -1, "登录失败");
    }

    /**
     * 把登录结果交给 Account.loginCallback（游戏的登录回调）
     */
    public static void loginCallback(int resultCode, String verifyToken, int code, String msg) {
        AccLog.i("登录结果回调: resultCode = " + resultCode + ", code = " + code + ", msg = " + msg);
        // With no game callback registered, the result is only logged and then dropped.
        if (Account.loginCallback == null) {
            AccLog.e("登录回调接口为空");
            return;
        }
        // The app activity is needed only to read the stored login type, so a success with a null
        // activity also falls back to nowLoginType.
        Context context = Account.getInstance().getAppActivity();
        // A successful login has stored its type; the current type is used otherwise.
        int loginType = resultCode == 0 && context != null ? AccSharedUtils.getLoginType(context) : AccConfig.nowLoginType;
        Account.loginCallback.onResult(new LoginResultInfo(resultCode, loginType, verifyToken, code, msg));
    }

    /**
     * 显示页面；同 tag 的旧页面先关闭，已显示的页面不重复添加
     */
    public static void addBeginTransaction(FragmentActivity activity, Fragment fragment, String tag, Bundle bundle) {
        if (activity == null || fragment == null || activity.isFinishing()) {
            return;
        }
        // A fragment instance that is already added cannot be added again, so a repeated call with
        // the same page does nothing.
        if (fragment.isAdded() || fragment.isVisible()) {
            return;
        }
        Fragment old = activity.getSupportFragmentManager().findFragmentByTag(tag);
        // A different page under the same tag is dismissed first, so the manager does not end up
        // holding two pages with one tag.
        if (old instanceof DialogFragment && old != fragment && old.isAdded()) {
            ((DialogFragment) old).dismissAllowingStateLoss();
        }
        // A null bundle becomes an empty one, so the page can read its arguments without a null
        // check.
        fragment.setArguments(bundle == null ? new Bundle() : bundle);
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        // Adding with a tag and no container lets the DialogFragment show itself as a dialog
        // window.
        ft.add(fragment, tag);
        // commitAllowingStateLoss avoids an IllegalStateException when the activity has already
        // saved its state, but the add is not kept if that state is restored.
        ft.commitAllowingStateLoss();
        AccLog.d(tag + ",添加显示成功");
    }

    public static void closeFragment(FragmentActivity activity, String tag) {
        if (activity == null) {
            return;
        }
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
        // When no added DialogFragment has this tag, nothing is dismissed and the host is not
        // checked.
        if (fragment instanceof DialogFragment && fragment.isAdded()) {
            ((DialogFragment) fragment).dismissAllowingStateLoss();
            finishIfEmpty(activity);
        }
    }

    /**
     * 关闭所有页面；稍后没有新页面打开时关闭 AccountActivity
     */
    public static void closeAllFragment(FragmentActivity activity) {
        if (activity == null) {
            return;
        }
        dismissAll(activity, null);
        finishIfEmpty(activity);
    }

    /**
     * 登录完成后关闭所有页面并立即关闭 AccountActivity；仍在显示的提示页(TIP, 如防沉迷剩余时长)保留到用户关闭
     */
    public static void closeAllFragmentAndFinish(FragmentActivity activity) {
        if (activity == null) {
            return;
        }
        Fragment tip = activity.getSupportFragmentManager().findFragmentByTag("TIP");
        // Only an added TIP page is kept. While it stays, the host stays open until a later close,
        // such as closeDialog on the tip, finds no page left.
        Fragment keep = tip != null && tip.isAdded() ? tip : null;
        dismissAll(activity, keep);
        if (keep == null) {
            finishHost(activity);
        }
    }

    /**
     * 关闭提示页，没有其他页面时关闭 AccountActivity
     */
    public static void closeDialog(DialogFragment dialog, Bundle bundle) {
        if (dialog == null) {
            return;
        }
        AccLog.d("关闭页面:" + dialog + ",数据:" + bundle);
        // The activity is read before dismissing, so the delayed host check still has it after the
        // fragment detaches.
        FragmentActivity activity = dialog.getActivity();
        dialog.dismissAllowingStateLoss();
        if (activity != null) {
            finishIfEmpty(activity);
        }
    }

    /**
     * 延迟关闭，让接着打开的页面先显示出来
     */
    public static void delayedDismiss(final DialogFragment dialog) {
        if (dialog == null) {
            return;
        }
        HANDLER.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The dialog may already have been closed during the 200 ms wait, for example by
                // closeAllFragment, so it is dismissed only if still added.
                if (dialog.isAdded()) {
                    dialog.dismissAllowingStateLoss();
                }
            }
        }, 200);
    }

    /**
     * 标题栏：左返回关闭当前页，右关闭关闭所有页面
     */
    public static void setTitleClick(DialogFragment dialog, View view, FragmentActivity activity) {
        if (view == null) {
            return;
        }
        // ResourcesUtil.getId looks up ids by resource name at run time; a view with neither id is
        // ignored.
        if (view.getId() == ResourcesUtil.getId("dl_sdk_core_base_title_back")) {
            if (dialog != null) {
                dialog.dismissAllowingStateLoss();
            }
            if (activity != null) {
                finishIfEmpty(activity);
            }
        } else if (view.getId() == ResourcesUtil.getId("dl_sdk_core_base_title_close")) {
            // closeAllFragment returns at once for a null activity, so the close button then does
            // nothing.
            closeAllFragment(activity);
        }
    }

    public static void showLoading(FragmentHandleAble handleAble, String msg) {
        if (handleAble != null) {
            handleAble.showLoading(msg);
        }
    }

    public static void dismissLoading(FragmentHandleAble handleAble) {
        if (handleAble != null) {
            handleAble.dismissLoading();
        }
    }

    /**
     * 从本地保存的登录结果读取用户资料，没有登录结果时返回 null
     */
    public static ChangeDataBean getChangeDataBean(Context context) {
        JSONObject result = loginResult(context);
        if (result == null) {
            return null;
        }
        // child never returns null, so a missing or malformed userinfo block gives zeros and empty
        // strings rather than a null bean.
        JSONObject user = child(result, "userinfo");
        return new ChangeDataBean(user.optLong("gender"), user.optString("nick"), user.optLong("userinfotime"),
                user.optLong("userinfocost"), user.optLong("coin"), user.optString("avatar"), user.optString("avatarurl"));
    }

    /**
     * 从本地保存的登录结果读取登录账号（账号名或绑定手机），结果中没有密码
     */
    public static AccountSafetyInfo getAccountSafetyInfo(Context context) {
        JSONObject result = loginResult(context);
        if (result == null) {
            return null;
        }
        String account = child(result, "userinfo").optString("refid");
        if (TextUtils.isEmpty(account)) {
            // Falls back to bindinfo.mobile.mobilenum, and each level accepts a missing block. A
            // result holding only bindinfo with a mobile entry yields that mobile number.
            account = child(child(result, "bindinfo"), "mobile").optString("mobilenum");
        }
        // Null when neither source gives an account; the password slot is filled with an empty
        // string.
        return TextUtils.isEmpty(account) ? null : new AccountSafetyInfo(account, "");
    }

    /**
     * Null-safe lookup in NO_PAGE: "AUTO_LOGIN" gives true, while "COMMON_LOGIN" and null give
     * false.
     */
    public static boolean isNoPage(String loginPage) {
        return loginPage != null && NO_PAGE.contains(loginPage);
    }

    /**
     * 登录成功后保存账号记录、用户资料与实名信息（登录类型与用户ID已先行保存）
     */
    public static void insertDao(Context context, Bundle bundle) {
        // Without USER_ID nothing at all is written, not even the user profile or real-name data.
        if (context == null || bundle == null || TextUtils.isEmpty(bundle.getString("USER_ID"))) {
            AccLog.e("登录数据为空,不写入数据库");
            return;
        }
        SqliteUtils sqlite = SqliteUtils.getInstance();
        // The database is initialised with this context before any of the writes below.
        sqlite.initDB(context);
        // The account name is taken from LOGIN_ACCOUNT, then REF_ID, then MOBILE_NUMBER, and can
        // still end up empty.
        String account = bundle.getString("LOGIN_ACCOUNT", "");
        if (TextUtils.isEmpty(account)) {
            account = bundle.getString("REF_ID", "");
        }
        if (TextUtils.isEmpty(account)) {
            account = bundle.getString("MOBILE_NUMBER", "");
        }
        List<AccountInfo> info = Collections.singletonList(new AccountInfo(account, bundle.getString("PASSWORD", ""),
                bundle.getString("USER_ID"), bundle.getString("NICK", ""), bundle.getString("AVATAR_URL", ""), bundle.getString("SDK_TOKEN", "")));
        // Only login types 1 and 5 store an account record, in the common list and the webcast
        // list; other types still save the profile and real-name data below.
        int loginType = AccSharedUtils.getLoginType(context);
        if (loginType == 1) {
            sqlite.syncCommonAccounts(info);
        } else if (loginType == 5) {
            sqlite.syncWebcastAccounts(info);
        }
        sqlite.updateUserInfo(context, new UserInfo(bundle.getLong("GENDER"), bundle.getString("NICK", ""), bundle.getLong("USER_INFO_TIME"),
                bundle.getLong("USER_INFO_COST"), bundle.getLong("COIN"), bundle.getString("AVATAR", ""), bundle.getString("AVATAR_URL", "")));
        // STATUS and TIMES are narrowed to int. ADULT counts only when it is exactly the string
        // true. Numbers absent from the bundle read as 0.
        sqlite.setRealNameInfo(context, new RealNameInfo(bundle.getString("ID_NUMBER", ""), bundle.getString("NAME", ""),
                bundle.getString("FRESH_TIME", ""), (int) bundle.getLong("STATUS"), bundle.getString("DESC_MESSAGE", ""),
                (int) bundle.getLong("TIMES"), "true".equals(bundle.getString("ADULT")), bundle.getLong("ANTI_ADDICTION_STATUS"),
                bundle.getLong("ANTI_ADDICTION_INTERVAL"), bundle.getLong("ANTI_ADDICTION_LEFT_TIME"), bundle.getString("ANTI_ADDICTION_DESC", "")));
        AccLog.d("登录数据写入数据库,登录方式 = " + loginType);
    }

    /**
     * 上传推送token（推送组件 sdk.push.PushPlugin 存在时）
     */
    public static void uploadPushToken(Activity activity, String opToken) {
        Class<?> push = AccountPluginsUtils.getPush();
        if (push == null || activity == null || TextUtils.isEmpty(opToken)) {
            return;
        }
        try {
            // Found by reflection; invoking with a null receiver needs a static method whose
            // parameters are exactly (Activity, String).
            Method md = push.getDeclaredMethod("uploadPushToken", Activity.class, String.class);
            md.setAccessible(true);
            md.invoke(null, activity, opToken);
        } catch (Exception e) {
            AccLog.e("推送组件-uploadPushToken()->异常:" + e.toString());
        }
    }

    /**
     * 历史敏感数据加密迁移（只做一次）：数据库中明文保存的通行证密码改为AES密文
     */
    public static void encryptHistoryData(Context context) {
        if (context == null || AccSharedUtils.getEncryptHistoryData(context)) {
            return;
        }
        SqliteUtils sqlite = SqliteUtils.getInstance();
        // Reads every stored common account and writes the list back through syncCommonAccounts.
        // The flag is set only afterwards, so an exception here leaves it unset and a later call
        // runs the migration again.
        sqlite.syncCommonAccounts(sqlite.getAccList());
        AccSharedUtils.setEncryptHistoryData(context);
        AccLog.d("历史敏感数据加密迁移完成");
    }

    public static void startPortWebView(Activity activity, String url) {
        startWebView(activity, WebViewActivityPort.class, url);
    }

    public static void startLandWebView(Activity activity, String url) {
        startWebView(activity, WebViewActivityLand.class, url);
    }

    /**
     * 手机号中间四位打码，如 138****0000；其他账号原样返回
     */
    public static String maskPhone(String phone) {
        if (phone == null) {
            return "";
        }
        // Only 11 digits starting with 1 are masked. Digits 0–2 and 7–10 are kept, so 13912345678
        // becomes 139****5678.
        return phone.matches("1\\d{10}") ? phone.substring(0, 3) + "****" + phone.substring(7) : phone;
    }

    /**
     * 账号只能包含字母和数字
     */
    public static boolean isValidAccount(String account) {
        // matches needs the whole string to fit, so an empty string, spaces and underscores fail:
        // abc123 passes, abc_123 does not.
        return account != null && account.matches("[A-Za-z0-9]+");
    }

    public static void showOrHidePassword(CheckBox checkBox, final EditText editText) {
        if (checkBox == null || editText == null) {
            return;
        }
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked shows plain text and unchecked masks it. The cursor is moved to the end
                // because swapping the transformation resets the selection.
                editText.setTransformationMethod(isChecked ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
                editText.setSelection(editText.getText().length());
            }
        });
    }

    /**
     * 勾选框与文字之间留出间距
     */
    public static void setCheckBoxPadding(Context context, CheckBox checkBox) {
        if (context == null || checkBox == null) {
            return;
        }
        // 6 dp converted to pixels, so a density of 3.0 gives 18 px; only the left padding
        // changes.
        int padding = (int) (6 * context.getResources().getDisplayMetrics().density);
        checkBox.setPadding(padding, checkBox.getPaddingTop(), checkBox.getPaddingRight(), checkBox.getPaddingBottom());
    }

    /**
     * 切换到通行证登录：本地有账号时显示切换账号页，否则显示账号密码登录页
     */
    public static void switchCommonLogin(FragmentHandleAble handleAble, Bundle bundle) {
        if (handleAble == null) {
            return;
        }
        List<AccountInfo> list = SqliteUtils.getInstance().getAccList();
        // A null or empty stored list selects COMMON_LOGIN; any stored account selects
        // SWITCH_ACCOUNT.
        handleAble.switchDialog(list == null || list.isEmpty() ? "COMMON_LOGIN" : "SWITCH_ACCOUNT", bundle);
    }

    /**
     * 当前时间 yyyy-MM-dd HH:mm:ss
     */
    public static String getTime() {
        // SimpleDateFormat keeps mutable state, so a fresh one per call lets threads use this at
        // the same time; the device time zone applies.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    private static void startWebView(Activity activity, Class<?> page, String url) {
        if (activity == null || TextUtils.isEmpty(url)) {
            AccLog.e("打开网页失败,url = " + url);
            return;
        }
        // The URL travels under the extra key CORE_WEBVIEW_UEL; starting from an activity context
        // needs no NEW_TASK flag.
        activity.startActivity(new Intent(activity, page).putExtra("CORE_WEBVIEW_UEL", url));
    }

    private static void dismissAll(FragmentActivity activity, Fragment keep) {
        // The AccountPageHandler loading indicator is closed along with the pages.
        AccountPageHandler.getInstance().dismissLoading();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // keep is compared by identity, and a null keep dismisses every added DialogFragment.
            // Non-dialog fragments stay, and finishIfEmpty then keeps the host open while any of
            // them is added.
            if (fragment != keep && fragment instanceof DialogFragment && fragment.isAdded()) {
                ((DialogFragment) fragment).dismissAllowingStateLoss();
            }
        }
    }

    /**
     * Checked a moment later, so a page opened right after the close (for example the landing
     * page after a cancelled WeChat authorization) keeps the host open.
     */
    private static void finishIfEmpty(final FragmentActivity activity) {
        HANDLER.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Any added fragment, dialog or not, keeps the host open; null entries in the list
                // are skipped.
                for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                    if (fragment != null && fragment.isAdded()) {
                        return;
                    }
                }
                finishHost(activity);
            }
        }, 300);
    }

    private static void finishHost(FragmentActivity activity) {
        // Only the account host is finished; a game activity passed in is left alone.
        if (activity instanceof AccountActivity && !activity.isFinishing()) {
            AccLog.d("没有页面显示了,关闭AccountActivity");
            activity.finish();
        }
    }

    private static JSONObject loginResult(Context context) {
        // A missing key, an empty value or JSON that fails to parse all give null, and both
        // readers above then return null.
        String result = (String) PlatformSharedUtils.get(context, "DL_SDK_LOGIN_RESULT", "");
        try {
            return TextUtils.isEmpty(result) ? null : new JSONObject(result);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Nested blocks of the login result may be objects or JSON strings.
     */
    private static JSONObject child(JSONObject parent, String key) {
        try {
            // optString turns a nested object into its JSON text, so both forms parse. A missing
            // key gives "{}", and a value that is not JSON gives an empty object.
            return new JSONObject(parent.optString(key, "{}"));
        } catch (Exception e) {
            return new JSONObject();
        }
    }
}
