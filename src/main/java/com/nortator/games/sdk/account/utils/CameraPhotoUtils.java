/*
 * Drives custom avatar upload: an image is taken with the camera or picked from the gallery,
 * cropped to a 1:1 square, scaled, JPEG-compressed, Base64-encoded and sent through
 * AccountNetwork.modifyCustomAvatar. The host activity must forward its onActivityResult here, and
 * that method routes each request code to the next step. The config flag use_old_image_crop
 * chooses between the system crop intent and the UCrop screen. Static fields carry state between
 * these separate callbacks: the camera photo path from openCamera, and the crop output path or
 * media Uri from the crop launchers.
 */
package com.nortator.games.sdk.account.utils;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;

import com.nortator.games.sdk.account.core.Account;
import com.nortator.games.sdk.account.interfaces.OnUserInfoRequestCallback;
import com.nortator.games.sdk.account.network.AccountNetwork;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.utils.FileProviderUtils;
import com.nortator.games.sdk.core.utils.PlatformLog;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.ucrop.UCrop;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Map;

/**
 * 功能描述： 自定义头像上传操作公共方法
 */
public class CameraPhotoUtils {

    /**
     * Callers that open the gallery themselves must use this request code so that onActivityResult
     * routes the result to the crop step.
     */
    public static final int REQUEST_PHOTO = 23232; //打开相册请求码
    /**
     * Each request code must differ from the others and from UCrop.REQUEST_CROP so the switch in
     * onActivityResult can tell the results apart.
     */
    private static final int REQUEST_CAMERA = 32323; //打开相机请求码
    private static final int CROP_PHOTO = 22233; //裁剪图片
    /**
     * Target avatar size: both crop launchers ask for it, and uploadImage scales any other size
     * toward it.
     */
    private static int cropWidth = 300 , cropHeight = 300; //自定义图片裁剪大小


    /**
     * Set by openCamera and read when REQUEST_CAMERA returns, since the camera result carries no
     * path.
     */
    private static String cameraPhotoPath = ""; //拍摄的照片路径
    /**
     * Set by startCropActivity for the pre-API 30 system crop and read when CROP_PHOTO returns.
     */
    private static String cropPhotoPath = ""; //裁剪完的照片路径
    /**
     * Media store Uri of the crop output, set by createCropPhotoFile on API 30 and above and by
     * the UCrop result; read by startCropActivity and the CROP_PHOTO branch.
     */
    private static Uri cropFileUri;
    /**
     * 打开 相机
     */
    public static void openCamera(Activity activity){
        // If no app handles the capture intent, nothing is launched and no result arrives. The
        // photo path must be chosen before launch because the camera writes into the Uri given as
        // EXTRA_OUTPUT.
        try {
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            //判断是否有相机
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                File photoFile = null;
                try {
                    photoFile = createPhotoFile(activity); //创建用于保存照片的文件
                    if (photoFile==null){
                        AccLog.e("打开照相机->创建照片临时路径时,SD未挂载或不存在");
                        return;
                    }
                    cameraPhotoPath = photoFile.getAbsolutePath();
                    AccLog.i("打开照相机->图片预设位置:" + cameraPhotoPath);
                } catch (Exception ex) {
                    AccLog.e("打开照相机->异常:"+ex.toString());
                }
                if (photoFile != null) {
                    // A FileProvider Uri with read and write grants lets the camera app write into
                    // this app's file.
                    Uri photoUri = FileProviderUtils.getUriForFile(activity,photoFile);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                    activity.startActivityForResult(intent, REQUEST_CAMERA);
                }
            }
        } catch (Exception e) {
            AccLog.e("打开照相机->异常:"+e.toString());
        }
    }

    /**
     * 创建 本地图片 file
     */
    public static File createPhotoFile(Context context){
        // Only a path is returned, named by the current time in milliseconds plus .jpg. The file
        // itself is written later by whoever receives it. The directory comes from
        // PlatformUtils.getRootFile and is created if missing.
        File imgFilePath = PlatformUtils.getRootFile(context);
        if (!imgFilePath.exists()) { //判断文件夹是否存在,如果不存在则创建文件夹
            imgFilePath.mkdirs();
        }
        String imageFileName = System.currentTimeMillis()+".jpg";
        return new File(imgFilePath, imageFileName);
    }

    /**
     * 拍照和裁剪图片返回
     * @param requestCode 请求码
     * @param resultCode 返回码
     * @param data 意图
     */
    public static void onActivityResult(final Activity activity,int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK and UCrop.RESULT_ERROR are handled; any other result code, such as a
        // cancelled camera or gallery, is ignored without a toast.
        if (resultCode == Activity.RESULT_OK) { //-1
            switch (requestCode) {
                case REQUEST_CAMERA:

                    // Rebuilds the FileProvider Uri from the path saved by openCamera; the same
                    // path is passed on to the custom cropper.
                    if (!TextUtils.isEmpty(cameraPhotoPath)){
                        File cameraFile = new File(cameraPhotoPath);
                        Uri photoUri = FileProviderUtils.getUriForFile(activity,cameraFile);
                        if (photoUri!=null){

                            AccLog.i("拍照返回的图片路径:"+photoUri.getPath());

                            if (PlatformSdk.config().getConfigBoolValue("use_old_image_crop")) {
                                //启动自带裁剪
                                startCropActivity(activity,photoUri);
                            } else {
                                //启动自定义裁剪
                                startCustomCropActivity(activity,photoUri,cameraPhotoPath);
                            }
                            // Returning here skips the failure toast below, which is reached only
                            // when the path is empty or no Uri could be made.
                            return;
                        }
                    }

                    uploadImageError(activity);

                    break;

                case REQUEST_PHOTO:
                    // The gallery returns the chosen image's Uri in the result data; there is no
                    // camera path, so an empty one is passed on.
                    if (data != null && data.getData() != null) {

                        AccLog.i("相册选择图片返回信息:"+data.getData());
                        if (PlatformSdk.config().getConfigBoolValue("use_old_image_crop")){
                            //启动自带裁剪
                            startCropActivity(activity,data.getData());
                        }else {
                            //启动自定义裁剪
                            startCustomCropActivity(activity,data.getData(),"");
                        }
                    } else {

                        AccLog.e("相册选择图片返回信息为空");
                        uploadImageError(activity);
                    }
                    break;

                case CROP_PHOTO: //裁剪图片返回
                    String imgUri = "";
                    // On API 30 and above the system crop writes to a media store entry, so the
                    // file path is looked up from cropFileUri. Older versions write to the plain
                    // file path saved in cropPhotoPath.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        if (cropFileUri!=null){
                            // getCropFile returns null when the query yields no row, and the path
                            // then stays empty.
                            File cropFile = getCropFile(activity,cropFileUri);
                            if (cropFile != null) {
                                imgUri = cropFile.getAbsolutePath();
                            }
                        }
                    } else {
                        if (!TextUtils.isEmpty(cropPhotoPath)) {
                            imgUri = cropPhotoPath;
                        }
                    }
                    if (!TextUtils.isEmpty(imgUri)) {
                        AccLog.i("裁剪完的图片路径:"+imgUri);
                        uploadImage(activity, imgUri);
                    } else {
                        AccLog.e("裁剪完的图片路径为空");
                        uploadImageError(activity);
                    }
                    break;

                case UCrop.REQUEST_CROP:

                    //获取裁剪后图片的信息
                    Uri resultUri = UCrop.getOutput(data);
                    // UCrop returns the Uri of its output file. It is kept in cropFileUri, and its
                    // path, a file in the cache directory, is uploaded directly.
                    cropFileUri = resultUri;
                    String photoPath = resultUri.getPath();

                    if (!TextUtils.isEmpty(photoPath)) {
                        AccLog.i("裁剪完的图片路径:"+photoPath);
                        uploadImage(activity, photoPath);
                    } else {
                        AccLog.e("裁剪完的图片路径为空");
                        uploadImageError(activity);
                    }
                    break;


            }
        }else if (resultCode == UCrop.RESULT_ERROR) {
            // UCrop puts its error under this extra name; the error is logged and the user gets
            // the failure toast.
            PlatformLog.e("选择图片异常： "+data.getSerializableExtra("com.nortator.games.sdk.ucrop.Error"));

            uploadImageError(activity);
        }
    }

    /**
     * 安卓 api30 之后 获取裁剪后的文件
     */
    public static File getCropFile(Context context, Uri uri) {
        // Asks the content resolver for the DATA column, which holds the media entry's file path.
        // Only the first row is used. Null comes back when the cursor is null or has no rows, and
        // the cursor is closed after reading.
        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(uri, filePathColumn, null, null, null);
        File file = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int idx = cursor.getColumnIndexOrThrow(filePathColumn[0]);
                String path = cursor.getString(idx);
                file = new File(path);
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
        return file;
    }


    /**
     * 自定义 裁剪照片
     *
     * sourceUri ：需要裁剪的图片 Uri
     * sCameraPhotoPath ：拍照时文件路径
     */
    public static void startCustomCropActivity(final Activity activity,final Uri sourceUri, final String sCameraPhotoPath) {

        // UCrop is configured and started from a new background thread, and its result comes back
        // as UCrop.REQUEST_CROP. The output always goes to the same file name in the cache
        // directory, so each crop overwrites the previous one.
        new Thread(new Runnable() {
            @Override
            public void run() {

                //设置裁剪后，缓存的头像路径
                UCrop uCrop =  UCrop.of(sourceUri, Uri.fromFile(new File(activity.getCacheDir(), "nortator_cache_ucrop.jpg")),sCameraPhotoPath);
                UCrop.Options options = new UCrop.Options();
                options.setHideBottomControls(true);

                // Forces a 1:1 crop that is no larger than cropWidth x cropHeight.
                uCrop.withAspectRatio(1, 1).withMaxResultSize(cropWidth, cropHeight)
                        .withOptions(options)
                        .start(activity);
                PlatformUtils.startAnim(activity);
            }
        }).start();
    }

    /**
     * 启动系统自带的 裁剪图片
     * @param srcUri 原始的图片 Uri
     */
    public static void startCropActivity(final Activity activity,final Uri srcUri) {

        // Builds the system crop intent on a new background thread. The extras ask for a 1:1 frame
        // and a cropWidth x cropHeight JPEG written to an output Uri rather than returned as a
        // Bitmap. The result comes back as CROP_PHOTO.
        new Thread(new Runnable() {
            @Override
            public void run() {

                Intent intent = new Intent("com.android.camera.action.CROP");

                //只读取，临时访问权限
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                intent.setDataAndType(srcUri, "image/*");
                intent.putExtra("crop", true); //表示可裁剪
                intent.putExtra("aspectX", 1); // 裁剪框比例
                intent.putExtra("aspectY", 1);
                intent.putExtra("outputX", cropWidth); //输出图片最小宽度
                intent.putExtra("outputY", cropHeight); //输出图片最小高度
                intent.putExtra("scale", true); // 支持缩放
                intent.putExtra("return-data", false); // 是否将数据保留在Bitmap中返回（“data”）。如果将值设置为true，则不会将URI保存在ExtraOutput中。如果值为false，我们将Bitmap写入ExtraOutput中，而不返回到Intent中。否则，很多图片对象将无法加载程序，并造成异常。
                intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString()); //输出图片格式

                // On API 30 and above this call also inserts a media store entry and sets
                // cropFileUri, which the branch below depends on; the returned path is kept for
                // the older branch.
                File file = CameraPhotoUtils.createCropPhotoFile(activity);
                cropPhotoPath = file.getAbsolutePath();
                if (Build.VERSION.SDK_INT >=30) {

                    if (cropFileUri!=null) {
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropFileUri);
                        // The crop tool writes into this app's media store entry, so each one that
                        // can take the intent is given write access to it.
                        for (ResolveInfo info : activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)) {
                            activity.grantUriPermission(info.activityInfo.packageName, cropFileUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        }
                    }else {
                        // Without a media store Uri the crop has nowhere to write, so nothing is
                        // launched.
                        uploadImageError(activity);
                        return;
                    }

                } else {
                    // Before API 30 a plain file Uri is passed as the output.
                    if (file != null) {
                        //传递裁剪输出文件的uri
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                    }else {
                        uploadImageError(activity);
                        return;
                    }
                }

                activity.startActivityForResult(intent, CROP_PHOTO);

                PlatformUtils.startAnim(activity);
            }
        }).start();

    }

    /**
     * Decodes the cropped file, scales it when it is not exactly cropWidth x cropHeight, encodes
     * it and uploads it. A file that is missing or cannot be decoded yields a null Bitmap and the
     * failure toast.
     */
    private static void uploadImage(final Activity activity,String photoPath) {
        Bitmap bitmap = BitmapFactory.decodeFile(photoPath);
        String imgBase64 = "";
        if (bitmap!=null){

            AccLog.i("裁剪图片尺寸："+bitmap.getWidth()+","+bitmap.getHeight());
            //如果不是规定尺寸则缩放图片
            if (bitmap.getWidth()!=cropWidth || bitmap.getHeight()!=cropHeight){

                //对图片进行缩放
                bitmap = scaleBitmap(bitmap,cropWidth,cropHeight);
                AccLog.i("缩放后图片尺寸："+bitmap.getWidth()+","+bitmap.getHeight());
                imgBase64 = imageToBase64(bitmap); //将图片转换成base64

            }else {
                imgBase64 = imageToBase64(bitmap); //将图片转换成base64
            }

            AccountNetwork.getInstance().modifyCustomAvatar(activity, imgBase64, new OnUserInfoRequestCallback() {
                @Override
                public void onRequestFailed(int errorCode, String message) {
                }

                @Override
                public void onRequestSuccess(Map<String, Object> userInfo, Bundle userSession) {
                    PlatformUtils.showToast(activity, "修改成功");
                    // String.valueOf turns a missing avatar or avatarurl key into the text "null";
                    // without a registered Account.avatarCallback only an error is logged.
                    if (Account.avatarCallback!=null && userInfo!=null){
                        //自定义头像上传成功回调接口
                        Account.avatarCallback.onResult(String.valueOf(userInfo.get("avatar")),String.valueOf(userInfo.get("avatarurl")));
                    }else {

                        AccLog.e("自定义头像上传成功,但回调接口为空");
                    }
                }
            });
        }else {
            AccLog.e("上传图片的 Bitmap 图片为空,上传失败");
            uploadImageError(activity);
        }

    }

    /**
     * 等比缩放 bitmap
     * @param origin 原始图片
     * @param newWidth 缩放后 Width
     * @param newHeight 缩放后 Height
     * @return 缩放后的 bitmap
     */
    public static Bitmap scaleBitmap(Bitmap origin, int newWidth, int newHeight) {
        // Scales by the smaller of the two ratios so the whole image fits inside newWidth x
        // newHeight without distortion. For 150x300 into 300x300, the rates are 2.0 and 1.0, so
        // the result stays 150x300. If anything throws, the original bitmap is returned.
        try {
            int width = origin.getWidth();
            int height = origin.getHeight();
            float widthRate = (float) newWidth / width;
            float heightRate = (float) newHeight / height;
            float rate = Math.min(widthRate,heightRate);
            Matrix matrix = new Matrix();
            matrix.postScale(rate, rate);
            //产生缩放后的Bitmap对象
            return Bitmap.createBitmap(origin, 0, 0, width, height, matrix,true);
        } catch (Exception ex) {
            return origin;
        }
    }

    private static void uploadImageError(final Activity activity) {
        PlatformUtils.showToast(activity, "头像设置失败");
    }

    /**
     * 将 bitmap 转为  Base64 字符串
     * @param bit
     * @return
     */
    public static String imageToBase64(Bitmap bit) {
        // Compresses as JPEG at quality 75. Closing a ByteArrayOutputStream keeps its bytes, so
        // toByteArray still works. URL_SAFE uses '-' and '_' in place of '+' and '/', and NO_WRAP
        // leaves out line breaks, giving a single line of text.
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        //压缩图片大小，不压缩直接上传图片无法显示（上传到服务器显示不出图片）
        bit.compress(Bitmap.CompressFormat.JPEG, 75, byteArrayOutputStream);
        try {
            byteArrayOutputStream.flush();
            byteArrayOutputStream.close();
        } catch (IOException e) {
            AccLog.e("CameraPhotoUtils -> imageToBase64 异常："+e);
            e.printStackTrace();
        }
        return Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.URL_SAFE | Base64.NO_WRAP);
    }



    /**
     * On API 30 and above it registers a new entry in the shared Pictures collection, named by the
     * current millisecond time. As a side effect it stores the returned Uri in cropFileUri; if the
     * insert returns null, startCropActivity then shows the failure toast. The returned File is
     * only the intended path. Below API 30 it returns a path from createPhotoFile and leaves
     * cropFileUri unchanged.
     */
    public static File createCropPhotoFile(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            //定义生成文件的路径及文件名
            String cropFileName = System.currentTimeMillis() + ".jpg";
            File file = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES) + File.separator + cropFileName);
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
            values.put(MediaStore.Images.Media.DISPLAY_NAME, cropFileName);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpg");
            //将该cropFile添加到媒体库，获得一个外部的媒体Uri，需要注意的是，这里需要用户允许读写的权限
            cropFileUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

            AccLog.i("createCorpPhotoFile()-cropFileUri= " + cropFileUri);

            return file;

        } else {

            return createPhotoFile(context);
        }
    }

    /**
     * 删除拍照或者裁剪产生的缓存照片
     */
    private static void deleteCacheImage(String photoPath) {

        if (!TextUtils.isEmpty(photoPath)) {

            //处理自定义头像上传之后的缓存
            AccLog.i("自定义头像上传完成,photoPath= "+photoPath);
            File cropFile = new File(photoPath);
            if (cropFile.exists())
                AccLog.i("自定义头像上传完成,裁剪照片删除: "+cropFile.delete());
        }

        if (!TextUtils.isEmpty(cameraPhotoPath)) {
            //处理自定义头像上传之后的缓存
            File cameraFile = new File(cameraPhotoPath);
            if (cameraFile.exists())
                AccLog.i("自定义头像上传完成,拍照的照片删除: "+cameraFile.delete());
        }
    }
}
