/*
 * Singleton helper that wires a title bar inside a given root view: back and close visibility, one
 * shared click listener, and the title text. Views missing from the root are skipped, so the call
 * also works with layouts that lack any of the three.
 */
package com.nortator.games.sdk.core.ui;

import android.view.View;
import android.widget.TextView;

import com.nortator.games.sdk.core.utils.CustomClickListener;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

/**
 * 页面标题栏(布局 dl_sdk_core_base_title): 左返回, 中标题, 右关闭
 */
public class TitleUtils {

    private static class SingleHolder {
        private static final TitleUtils INSTANCE = new TitleUtils();
    }

    public static TitleUtils getInstance() {
        return SingleHolder.INSTANCE;
    }

    private TitleUtils() {
        if (getInstance() != null) {
            throw new RuntimeException("禁止使用反射来创建 TitleUtils 对象!");
        }
    }

    /**
     * @param showBack  是否显示返回按钮
     * @param hideClose 是否隐藏关闭按钮
     * @param listener  返回与关闭的点击监听
     */
    public void init(View root, boolean showBack, boolean hideClose, String title, CustomClickListener listener) {
        View back = root.findViewById(ResourcesUtil.getId("dl_sdk_core_base_title_back"));
        if (back != null) {
            back.setVisibility(showBack ? View.VISIBLE : View.GONE);
            // Back and close share one listener, so it has to tell them apart by view id when they
            // need different handling.
            back.setOnClickListener(listener);
        }
        View close = root.findViewById(ResourcesUtil.getId("dl_sdk_core_base_title_close"));
        if (close != null) {
            // The flags have opposite sense: showBack true shows back, while hideClose true hides
            // close.
            close.setVisibility(hideClose ? View.GONE : View.VISIBLE);
            close.setOnClickListener(listener);
        }
        TextView text = root.findViewById(ResourcesUtil.getId("dl_sdk_core_base_title_text"));
        if (text != null) {
            text.setText(title);
        }
    }
}
