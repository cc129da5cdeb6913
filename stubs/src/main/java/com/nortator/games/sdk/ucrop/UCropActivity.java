// Stand-in for the uCrop library's crop screen (com.nortator.games.sdk.ucrop.UCropActivity): no UI; crops the
// source image centred to the aspect ratio, scales it to fit the max result size, writes a JPEG to the output URI
// and finishes with RESULT_OK (output URI) or UCrop.RESULT_ERROR (the Throwable under the error extra).
package com.nortator.games.sdk.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri output = intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        try {
            Bitmap src = decode(intent);
            int w = src.getWidth(), h = src.getHeight();
            float rx = intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0), ry = intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0);
            int cw = w, ch = h;
            if (rx > 0 && ry > 0) {
                if (w * ry > h * rx) {
                    cw = Math.max(1, Math.round(h * rx / ry));
                } else {
                    ch = Math.max(1, Math.round(w * ry / rx));
                }
            }
            Bitmap crop = Bitmap.createBitmap(src, (w - cw) / 2, (h - ch) / 2, cw, ch);
            int maxW = intent.getIntExtra(UCrop.EXTRA_MAX_SIZE_X, 0), maxH = intent.getIntExtra(UCrop.EXTRA_MAX_SIZE_Y, 0);
            if (maxW > 0 && maxH > 0 && (cw > maxW || ch > maxH)) {
                float scale = Math.min((float) maxW / cw, (float) maxH / ch);
                crop = Bitmap.createScaledBitmap(crop, Math.max(1, Math.round(cw * scale)), Math.max(1, Math.round(ch * scale)), true);
            }
            // A file URI is written directly (the resolver's file descriptor path needs more than a plain JVM allows).
            try (OutputStream out = "file".equals(output.getScheme()) ? new FileOutputStream(output.getPath())
                    : getContentResolver().openOutputStream(output)) {
                if (out == null || !crop.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                    throw new IOException("cannot write " + output);
                }
            }
            // Only the output URI is returned. uCrop also returns the crop's aspect ratio, width,
            // height and offset.
            setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        } catch (Exception e) {
            setResult(UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, e));
        }
        finish();
    }

    private Bitmap decode(Intent intent) throws IOException {
        String path = intent.getStringExtra(UCrop.EXTRA_CAMERA_PHOTO_PATH);
        Uri source = intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        Bitmap bitmap;
        try (InputStream stream = !TextUtils.isEmpty(path) ? new FileInputStream(path)
                : getContentResolver().openInputStream(source)) {
            bitmap = BitmapFactory.decodeStream(stream);
        }
        if (bitmap == null) {
            throw new IOException("cannot decode the source image");
        }
        return bitmap;
    }
}
