// Stand-in for the uCrop image crop library (repackaged as com.nortator.games.sdk.ucrop): builds the intent for
// UCropActivity and starts it for result with REQUEST_CROP.
package com.nortator.games.sdk.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * The codes match uCrop. Unlike uCrop's crop screen, which also returns the cropped size, offsets
 * and aspect ratio, the screen this intent starts gives back only the output URI that getOutput
 * reads.
 */
public class UCrop {
    public static final int REQUEST_CROP = 69;
    public static final int RESULT_ERROR = 96;

    static final String EXTRA_INPUT_URI = "com.nortator.games.sdk.ucrop.InputUri";
    static final String EXTRA_OUTPUT_URI = "com.nortator.games.sdk.ucrop.OutputUri";
    static final String EXTRA_CAMERA_PHOTO_PATH = "com.nortator.games.sdk.ucrop.CameraPhotoPath";
    static final String EXTRA_ERROR = "com.nortator.games.sdk.ucrop.Error";
    static final String EXTRA_ASPECT_RATIO_X = "com.nortator.games.sdk.ucrop.AspectRatioX";
    static final String EXTRA_ASPECT_RATIO_Y = "com.nortator.games.sdk.ucrop.AspectRatioY";
    static final String EXTRA_MAX_SIZE_X = "com.nortator.games.sdk.ucrop.MaxSizeX";
    static final String EXTRA_MAX_SIZE_Y = "com.nortator.games.sdk.ucrop.MaxSizeY";

    private final Bundle extras = new Bundle();

    private UCrop(Uri source, Uri destination, String cameraPhotoPath) {
        extras.putParcelable(EXTRA_INPUT_URI, source);
        extras.putParcelable(EXTRA_OUTPUT_URI, destination);
        extras.putString(EXTRA_CAMERA_PHOTO_PATH, cameraPhotoPath);
    }

    /** cameraPhotoPath: the camera photo's file (read instead of the source URI when not empty). */
    public static UCrop of(Uri source, Uri destination, String cameraPhotoPath) {
        return new UCrop(source, destination, cameraPhotoPath);
    }

    public UCrop withAspectRatio(float x, float y) {
        extras.putFloat(EXTRA_ASPECT_RATIO_X, x);
        extras.putFloat(EXTRA_ASPECT_RATIO_Y, y);
        return this;
    }

    public UCrop withMaxResultSize(int width, int height) {
        extras.putInt(EXTRA_MAX_SIZE_X, width);
        extras.putInt(EXTRA_MAX_SIZE_Y, height);
        return this;
    }

    public UCrop withOptions(Options options) {
        extras.putAll(options.bundle);
        return this;
    }

    public void start(Activity activity) {
        activity.startActivityForResult(new Intent(activity, UCropActivity.class).putExtras(extras), REQUEST_CROP);
    }

    public static Uri getOutput(Intent result) {
        return result.getParcelableExtra(EXTRA_OUTPUT_URI);
    }

    public static class Options {
        final Bundle bundle = new Bundle();

        /** Kept for the crop screen; this stand-in shows no controls either way. */
        public void setHideBottomControls(boolean hide) {
            bundle.putBoolean("com.nortator.games.sdk.ucrop.HideBottomControls", hide);
        }
    }
}
