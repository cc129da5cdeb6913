/*
 * Offers one shared entry point for login: app-level setup, module init, syncing saved account
 * records and files, logging in, re-login, showing the login panel and reading the OAID. Every
 * method except onAppCreate and getOAID passes its arguments to the same-named method on
 * Account.getInstance(). It calls that method directly when the current thread's id is 1 and
 * otherwise posts it to this handler on the main looper. The singleton and its guard against a
 * second instance work the same way as in DLAccount.
 */
package com.nortator.games.sdk.account;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.nortator.games.sdk.account.bean.account.AccountInfo;
import com.nortator.games.sdk.account.core.Account;
import com.nortator.games.sdk.account.core.LoginLifecycleImpl;
import com.nortator.games.sdk.account.interfaces.login.OnLoginCallback;
import com.nortator.games.sdk.account.plugins.ChannelSdk;
import com.nortator.games.sdk.account.utils.BiUtils;
import com.nortator.games.sdk.core.DLCore;

import java.util.List;

public class DLLogin extends Handler {

    /**
     * 初始化单例对象
     */
    private static class SingleHolder {
        private static final DLLogin INSTANCE = new DLLogin();
    }

    /**
     * 获取单例对象
     *
     * @return : 单例对象
     */
    public static DLLogin sharedInstance() {
        return SingleHolder.INSTANCE;
    }

    private DLLogin() {
        super(Looper.getMainLooper());
        // INSTANCE is still null while the holder builds the first object, so only a second
        // construction throws.
        if (sharedInstance() != null) {
            throw new RuntimeException("禁止使用反射来创建 DLLogin 对象!");
        }
    }

    /**
     * 初始化第三方SDK
     *
     * @param application : 应用上下文
     */
    public void onAppCreate(Application application) {
        // 登录模块的生命周期监听者
        DLCore.lifecycle().addObserver(new LoginLifecycleImpl());
        // onAppCreate has no thread check and runs fully on the calling thread. The login
        // lifecycle observer is registered before the channel SDK's own onAppCreate is called.
        ChannelSdk.getInstance().onAppCreate(application);
    }

    /**
     * 初始化登录模块
     */
    @SuppressWarnings("unused")
    public void loginInit(final Activity activity) {
        // Suppose init is posted from a background thread and a login call is then made directly
        // on the main thread. The login can run before init does, because only posted calls keep
        // their order among themselves.
        if (Thread.currentThread().getId() == 1) {
            Account.getInstance().init(activity);
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    Account.getInstance().init(activity);
                }
            });
        }
    }

    /**
     * 同步账户历史记录
     */
    public void syncRecordInfo(final List<AccountInfo> list, final int lastLoginType) {
        // The Runnable holds the same list object, not a copy. Changes the caller makes before the
        // posted task runs are seen by Account.
        if (Thread.currentThread().getId() == 1) {
            Account.getInstance().syncRecordInfo(list, lastLoginType);
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    Account.getInstance().syncRecordInfo(list, lastLoginType);
                }
            });
        }
    }

    /**
     * Both lists are passed on as given and captured by reference. This layer does not check them.
     */
    public void syncFileInfo(final List<String> sourceFilePaths, final List<String> targetFilePath) {
        if (Thread.currentThread().getId() == 1) {
            Account.getInstance().syncFileInfo(sourceFilePaths, targetFilePath);
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    Account.getInstance().syncFileInfo(sourceFilePaths, targetFilePath);
                }
            });
        }
    }

    /**
     * 指定登录方式登录
     */
    @SuppressWarnings("unused")
    public void login(final int loginType, final OnLoginCallback callback) {
        // This overload passes loginType through to Account. The overload below sends only the
        // callback.
        if (Thread.currentThread().getId() == 1) {
            Account.getInstance().login(loginType, callback);
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    Account.getInstance().login(loginType, callback);
                }
            });
        }
    }

    /**
     * 登录面板显示
     */
    @SuppressWarnings("unused")
    public void login(final OnLoginCallback callback) {
        if (Thread.currentThread().getId() == 1) {
            Account.getInstance().login(callback);
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    Account.getInstance().login(callback);
                }
            });
        }
    }

    /**
     * 重新登录
     */
    @SuppressWarnings("unused")
    public void reLogin(final OnLoginCallback callback) {
        if (Thread.currentThread().getId() == 1) {
            Account.getInstance().reLogin(callback);
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    Account.getInstance().reLogin(callback);
                }
            });
        }
    }

    /**
     * 显示登录面板
     */
    public void showLoginPanel(final boolean isLogin, final String showMessage, final boolean isToast, final OnLoginCallback callback) {
        // All four arguments reach Account unchanged, and showMessage is not checked here.
        if (Thread.currentThread().getId() == 1) {
            Account.getInstance().showLoginPanel(isLogin, showMessage, isToast, callback);
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    Account.getInstance().showLoginPanel(isLogin, showMessage, isToast, callback);
                }
            });
        }
    }

    /**
     * Unlike the other methods, getOAID runs on the calling thread and returns the value from
     * BiUtils directly, without posting to the handler.
     */
    @SuppressWarnings("unused")
    public String getOAID() {
        return BiUtils.getInstance().getOAID();
    }
}
