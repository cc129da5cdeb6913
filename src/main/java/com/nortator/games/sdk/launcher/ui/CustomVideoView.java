/*
 * Overrides VideoView measuring to size the view from a scale ratio, optionally old video
 * dimensions and an orientation flag, all set by the caller. onMeasure takes the size offered by
 * the parent and, when the size and scale are positive, derives one or both sides from them.
 * Otherwise it keeps the parent's size.
 */
package com.nortator.games.sdk.launcher.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

import com.nortator.games.sdk.launcher.utils.LauncherLog;

/**
 * 自定义 VideoView,用于重新计算 VideoView 的尺寸
 */
public class CustomVideoView extends VideoView {

    /**
     * 判定图片比例为「折叠屏」比例的数值
     */
    public static final float FOLD_SCALE = 1.4f;

    /**
     * 缩放比例
     */
    private float mScale;

    /**
     * 旧的视频宽度
     */
    private float oldVideoWidth;

    /**
     * 旧的视频高度
     */
    private float oldVideoHeight;

    /**
     * 视频是否为竖屏视频
     */
    private boolean mIsVertical = true;

    public CustomVideoView(Context context) {
        super(context);

    }

    public CustomVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置缩放比例
     *
     * @param oldWidth  旧视频宽度
     * @param oldHeight 旧视频高度
     * @param scale     新的缩放比例
     */
    public void setScale(float oldWidth, float oldHeight, float scale) {
        // These values are read only in onMeasure and setScale does not request a layout, so they
        // take effect on the next measure pass.
        this.oldVideoWidth = oldWidth;
        this.oldVideoHeight = oldHeight;
        this.mScale = scale;
    }

    /**
     * 设置视频是否为竖屏视频
     */
    public void setIsVertical(boolean isVertical) {
        this.mIsVertical = isVertical;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // getDefaultSize with 0 returns 0 under UNSPECIFIED and the spec size otherwise, which
        // skips the scaling branch when the parent gives no size.
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);

        LauncherLog.d("视频适配," + "缩放比例= " + mScale + " ,width= " + width + " ,height= " + height);
        //满足条件，调整尺寸
        if (width > 0 && height > 0 && mScale > 0) {
            // Vertical: width 1080 with scale 0.5625 gives height 1920.
            if (mIsVertical) {
                // 竖屏视频, 按 高度 进行缩放
                height = (int) (width / mScale);
            } else {
                // 横屏视频，按 宽度 进行缩放
                if (mScale > FOLD_SCALE) {
                    // Scale 2.0 is above 1.4, so height 1080 gives width 2160.
                    width = (int) (height * mScale);
                } else {
                    // Here the parent's size is ignored. Old size 1280x720 with scale 1.2 gives
                    // 1536x864.
                    width = (int) (oldVideoWidth * mScale);
                    height = (int) (oldVideoHeight * mScale);
                }
            }
        }
        // Replaces the size computed by super.onMeasure with the result above.
        setMeasuredDimension(width, height);
    }
}
