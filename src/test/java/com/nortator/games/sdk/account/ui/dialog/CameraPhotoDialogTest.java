/*
 * Walks the custom avatar flow from the game's call to the uploaded picture. The chooser offers
 * camera or album, and each path ends in an activity result handed to the game activity. The SDK
 * then starts the crop screen, and the crop helper builds that screen for real and passes its
 * result back under the crop request code. The SDK uploads the cropped picture and tells the game
 * the new avatar id and its URL. A picture file that does not exist must end in a failure toast
 * and no callback.
 */
package com.nortator.games.sdk.account.ui.dialog;

import static com.nortator.games.sdk.account.ui.PagesRun.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.k7k7.jniutil.PlatformFunction;
import com.k7k7.jniutil.ShadowPlatformFunction;
import com.k7k7.shuangkouhd.AppActivity;
import com.nortator.games.sdk.account.utils.CameraPhotoUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.ucrop.UCrop;
import com.nortator.games.sdk.ucrop.UCropActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** modifyCustomAvatar, the camera/album chooser, the crop screen and the upload, then the game's callback. */
@RunWith(RobolectricTestRunner.class)
public class CameraPhotoDialogTest {

    /**
     * Writes a blank JPEG of the given size, creating its folders first, so the SDK has a real
     * file to crop and upload.
     */
    private static File picture(File file, int w, int h) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** Plays the crop screen the SDK started and hands its result to the game activity. */
    private static void crop(AppActivity game) {
        // The crop request must target UCropActivity; otherwise the flow did not reach cropping.
        Intent request = started(game);
        assertEquals(UCropActivity.class.getName(), request.getComponent().getClassName());
        Activity crop = Robolectric.buildActivity(UCropActivity.class, request).setup().get();
        // Feeds the crop screen's own result code and intent to the game activity, as the system
        // would when that screen finishes.
        shadowOf(game).callOnActivityResult(UCrop.REQUEST_CROP, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
    }

    @Test
    public void albumPictureIsCroppedAndUploaded() throws Exception {
        AppActivity game = loginCommon(phone(), "abc123");
        call(PlatformFunction::modifyCustomAvatar);
        // The chooser dialog shows its title and both choices.
        shows("[更换头像, 拍照, 从相册选择]");
        click("dl_sdk_acc_page_camera_photo_album");
        assertEquals(Intent.ACTION_PICK, started(game).getAction());
        File album = picture(new File(game.getCacheDir(), "album.jpg"), 400, 600);
        // Answers the album pick with the URI of the file just written, using the SDK's photo
        // request code.
        shadowOf(game).callOnActivityResult(CameraPhotoUtils.REQUEST_PHOTO, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(album)));
        crop(game);
        Object[] avatar = await("onModifyAvatarComplete");
        // A custom avatar's id starts with "u".
        assertTrue(((String) avatar[1]).startsWith("u"));
        // The picture is fetched from the callback's URL: the 400 by 600 input comes back as a 300
        // by 300 square, so the crop and upload both ran.
        BufferedImage uploaded = ImageIO.read(new URL((String) avatar[2]));
        assertEquals(300, uploaded.getWidth());
        assertEquals(300, uploaded.getHeight());
    }

    @Test
    public void cameraPhotoIsUploadedAndAMissingPictureIsRefused() throws Exception {
        AppActivity game = loginCommon(phone(), "abc123");
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.android.camera";
        camera.activityInfo.name = "com.android.camera.Camera";
        // A resolvable activity is registered for the capture action, so the package manager
        // reports a camera app for the SDK's intent.
        shadowOf(game.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        call(PlatformFunction::modifyCustomAvatar);
        click("dl_sdk_acc_page_camera_photo_camera");
        // The SDK names the output location in EXTRA_OUTPUT; its last path segment is the file
        // name under the SDK's root folder.
        Uri output = started(game).getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // the camera writes its photo where the SDK's FileProvider URI points
        picture(new File(PlatformUtils.getRootFile(game), output.getLastPathSegment()), 640, 480);
        // The camera request code is read by reflection, and the result carries no data because
        // the photo is already at the output location.
        shadowOf(game).callOnActivityResult(ReflectionHelpers.getStaticField(CameraPhotoUtils.class, "REQUEST_CAMERA"), Activity.RESULT_OK, null);
        crop(game);
        assertTrue(((String) await("onModifyAvatarComplete")[1]).startsWith("u"));

        ShadowPlatformFunction.calls.clear();
        call(PlatformFunction::modifyCustomAvatar);
        click("dl_sdk_acc_page_camera_photo_album");
        started(game);
        // This file is never written, so the crop and upload have nothing to work on.
        File gone = new File(game.getCacheDir(), "gone.jpg");
        shadowOf(game).callOnActivityResult(CameraPhotoUtils.REQUEST_PHOTO, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(gone)));
        crop(game);
        toast("头像设置失败");
        // The failed attempt sends the game no callback at all.
        assertTrue(ShadowPlatformFunction.names().isEmpty());
    }
}
