/*
 * Callbacks a login page uses to switch to another page by tag, report login, nickname and
 * real-name results, show or hide a loading indicator and close the hosting activity.
 */
package com.nortator.games.sdk.account.interfaces;

import android.os.Bundle;

import com.nortator.games.sdk.core.bean.login.RealNameInfo;

import java.util.Map;

/**
 * 页面切换与登录结果的处理接口，由 AccountPageHandler 实现
 */
public interface FragmentHandleAble {

    void switchDialog(String tag, Bundle bundle);

    void loginSuccess(Bundle bundle);

    void modifyUserNikeSuccess(Map<String, Object> map);

    void realNameResult(RealNameInfo realNameInfo);

    void showLoading(String msg);

    void dismissLoading();

    void finishActivity();
}
