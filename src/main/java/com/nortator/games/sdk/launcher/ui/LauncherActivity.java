/*
 * Runs the launch flow. onCreate loads the launcher and privacy config, shows a full-screen splash
 * image with an optional version label, then either plays the launch video or goes straight to the
 * privacy check. Video completion, a video error and a missing video resource all lead to
 * checkPrivacy. checkPrivacy skips the dialog when agreement is already stored; otherwise it shows
 * the agreement dialog and makes the agreement names in its text clickable. Only a positive click
 * stores agreement, asks the network for the privacy version and starts the game, and startGame
 * finishes this activity whether or not the game activity could be launched.
 */
package com.nortator.games.sdk.launcher.ui;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortator.games.sdk.core.utils.ResourcesUtil;
import com.nortator.games.sdk.launcher.config.DLLauncherPageType;
import com.nortator.games.sdk.launcher.config.LauncherConfig;
import com.nortator.games.sdk.launcher.config.PrivacyConfig;
import com.nortator.games.sdk.launcher.network.LauncherNetwork;
import com.nortator.games.sdk.launcher.utils.LauncherLog;
import com.nortator.games.sdk.launcher.utils.LauncherSharedUtils;
import com.nortator.games.sdk.launcher.utils.MyUtils;

/**
 * 启动页: (可选)启动视频 → 未同意隐私协议时弹隐私弹框 → 启动游戏 Activity
 */
public class LauncherActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any ResourcesUtil lookup and before the LauncherConfig fields are read
        // below.
        ResourcesUtil.init(this);
        LauncherConfig.init(this);
        PrivacyConfig.init(getApplicationContext());

        FrameLayout root = new FrameLayout(this);
        ImageView splash = new ImageView(this);
        splash.setScaleType(ImageView.ScaleType.CENTER_CROP);
        splash.setImageResource(ResourcesUtil.getDrawable("dl_sdk_launcher_splash"));
        // The splash stays underneath; the video view added later covers it, and when no video
        // plays it stays visible until the activity finishes.
        root.addView(splash, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        if (LauncherConfig.versionInfoIsShow) {
            TextView version = new TextView(this);
            version.setText("版本号：" + getVersionName());
            root.addView(version, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        }
        setContentView(root);

        if (LauncherConfig.loadVideo) {
            playVideo(root);
        } else {
            checkPrivacy();
        }
    }

    private String getVersionName() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
            // Any lookup failure yields an empty string, so the label shows only its prefix.
            return "";
        }
    }

    /**
     * 播放启动视频 (raw/dl_sdk_launcher_video), 结束或出错后继续
     */
    private void playVideo(FrameLayout root) {
        // getIdentifier returns 0 when the app package has no raw resource of that name, which is
        // treated as no video and falls through to the privacy check.
        int videoId = getResources().getIdentifier("dl_sdk_launcher_video", "raw", getPackageName());
        if (videoId == 0) {
            LauncherLog.e("启动视频资源不存在");
            checkPrivacy();
            return;
        }
        CustomVideoView videoView = new CustomVideoView(this);
        root.addView(videoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                checkPrivacy();
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                LauncherLog.e("启动视频播放出错: " + what);
                checkPrivacy();
                // Returning true marks the error as handled, so MediaPlayer does not call the
                // completion listener afterwards and checkPrivacy runs once for this error.
                return true;
            }
        });
        // An android.resource URI made of the package name and the numeric id addresses the raw
        // resource directly.
        videoView.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + videoId));
        videoView.start();
    }

    private void checkPrivacy() {
        // The stored flag defaults to false, so a first launch, or a launch after withdrawal,
        // shows the dialog.
        if (LauncherSharedUtils.getPrivacyIsAgree(this)) {
            startGame();
            return;
        }
        // With no close button the user must choose; disagreeing only finishes the launcher
        // without starting the game.
        CommonDialog dialog = new CommonDialog.Builder(this)
                .setContent(PrivacyConfig.privacyMessage)
                .setNegativeText("不同意")
                .setPositiveText("同意")
                .setIsShowClose(false)
                .setOnClickListener(new CommonDialog.OnCommonClickListener() {
                    @Override
                    public void onClickPositiveBtn() {
                        LauncherLog.i("用户同意隐私协议");
                        // Agreement is persisted before the game starts, so the next launch skips
                        // the dialog.
                        LauncherSharedUtils.setPrivacyIsAgree(LauncherActivity.this, true);
                        LauncherNetwork.getInstance().doGetPrivacyVersion(LauncherActivity.this);
                        startGame();
                    }

                    @Override
                    public void onClickNegativeBtn() {
                        LauncherLog.i("用户不同意隐私协议, 退出");
                        finish();
                    }
                })
                .build();
        if (dialog == null) {
            return;
        }
        dialog.show();
        // The lookup happens after show() because the dialog's content view is created when it is
        // shown; if the id is not found, the text stays plain.
        TextView content = dialog.findViewById(ResourcesUtil.getId("dl_sdk_content_text"));
        if (content != null) {
            setLinks(content);
        }
    }

    /**
     * 协议名 《用户协议》《隐私保护指引》《儿童隐私保护指引》 点击打开对应页面
     */
    private void setLinks(TextView content) {
        String text = content.getText().toString();
        SpannableString span = new SpannableString(text);
        String[] names = {"《用户协议》", "《隐私保护指引》", "《儿童隐私保护指引》"};
        final DLLauncherPageType[] pages = {DLLauncherPageType.POLICY, DLLauncherPageType.PRIVACY_GUIDE, DLLauncherPageType.PRIVACY_CHILDREN};
        for (int i = 0; i < names.length; i++) {
            // Captured for each pass so every span opens its own page, and the URL is read at
            // click time, so a replacement made through setUrl is honoured.
            final DLLauncherPageType page = pages[i];
            // Finds every occurrence by restarting indexOf one char after the last hit; for
            // example, a name found at 3 and at 20 gets two spans, and a result of -1 ends the
            // loop.
            for (int at = text.indexOf(names[i]); at >= 0; at = text.indexOf(names[i], at + 1)) {
                span.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        MyUtils.startWebView(LauncherActivity.this, page.getUrl());
                    }
                }, at, at + names[i].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        content.setText(span);
        // LinkMovementMethod is what delivers taps to the ClickableSpans.
        content.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void startGame() {
        LauncherLog.i("启动游戏界面: " + LauncherConfig.gameActivityName);
        try {
            Intent intent = new Intent();
            // The class name comes from config and is resolved in this app's package; an unknown
            // name throws, and the exception is only logged.
            intent.setClassName(this, LauncherConfig.gameActivityName);
            startActivity(intent);
        } catch (Exception e) {
            LauncherLog.e("启动游戏界面失败: " + e);
        }
        // Finishes in both cases, so the launcher does not stay on the back stack.
        finish();
    }
}
