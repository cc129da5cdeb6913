/*
 * Presents a two-choice avatar dialog: take a photo or pick one from the album. Each click first
 * dismisses the dialog. The camera choice is handed to CameraPhotoUtils.openCamera with the stored
 * Activity, while the album choice starts an ACTION_PICK intent from that Activity. The request is
 * started on the Activity rather than the dialog, which is why the result arrives in the host's
 * onActivityResult.
 */
package com.nortator.games.sdk.account.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.nortator.games.sdk.account.utils.AccLog;
import com.nortator.games.sdk.account.utils.CameraPhotoUtils;
import com.nortator.games.sdk.core.ui.TitleUtils;
import com.nortator.games.sdk.core.utils.CustomClickListener;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

/**
 * 自定义头像: 选择拍照或从相册选择. 结果回到游戏 Activity 的 onActivityResult,
 * 由 CameraPhotoUtils 裁剪并上传.
 */
public class CameraPhotoDialog extends Dialog {

    /**
     * Host whose startActivityForResult is used, so it receives both the camera and album results.
     */
    private final Activity mActivity;

    public CameraPhotoDialog(Activity activity) {
        super(activity, ResourcesUtil.getStyle(activity, "dl_sdk_core_dialog_style"));
        mActivity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ResourcesUtil is initialised with the dialog's own context before the layout and id
        // lookups below.
        ResourcesUtil.init(getContext());
        View view = getLayoutInflater().inflate(ResourcesUtil.getLayout(getContext(), "dl_sdk_acc_page_camera_photo"), null);
        setContentView(view);
        CustomClickListener click = new CustomClickListener() {
            @Override
            protected void onViewClick(View v) {
                // Dismissal comes first, for every click. A title-bar click matches neither id, so
                // it only closes the dialog.
                dismiss();
                if (v.getId() == ResourcesUtil.getId("dl_sdk_acc_page_camera_photo_camera")) {
                    CameraPhotoUtils.openCamera(mActivity);
                } else if (v.getId() == ResourcesUtil.getId("dl_sdk_acc_page_camera_photo_album")) {
                    openAlbum();
                }
            }
        };
        TitleUtils.getInstance().init(view, false, false, "更换头像", click);
        view.findViewById(ResourcesUtil.getId("dl_sdk_acc_page_camera_photo_camera")).setOnClickListener(click);
        view.findViewById(ResourcesUtil.getId("dl_sdk_acc_page_camera_photo_album")).setOnClickListener(click);
    }

    private void openAlbum() {
        try {
            Intent intent = new Intent(Intent.ACTION_PICK);
            // Restricts the picker to images in shared external media storage.
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            mActivity.startActivityForResult(intent, CameraPhotoUtils.REQUEST_PHOTO);
        } catch (Exception e) {
            AccLog.e("打开相册->异常:" + e.toString());
        }
    }
}
