/*
 * Hosts the account pages: on creation and on every new intent it hands itself and the intent
 * extras to the AccountPageHandler singleton, which chooses the page to show.
 */
package com.nortator.games.sdk.account.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.nortator.games.sdk.account.utils.AccLog;

/**
 * 账号页面的宿主（透明），页面由 AccountPageHandler 按 LOGIN_PAGE 显示
 */
public class AccountActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AccLog.d("AccountActivity onCreate()");
        AccountPageHandler.getInstance().loadPage(this, getIntent().getExtras());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent() calls return this intent, so they see the new extras
        // instead of the launch extras.
        setIntent(intent);
        AccLog.d("AccountActivity onNewIntent()");
        AccountPageHandler.getInstance().loadPage(this, intent.getExtras());
    }
}
