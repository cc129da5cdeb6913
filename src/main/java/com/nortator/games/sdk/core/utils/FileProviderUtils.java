/*
 * Converts between files and Uris. getUriForFile builds a FileProvider content Uri, and getPath
 * maps a file or content Uri back to a filesystem path, or to null.
 */
package com.nortator.games.sdk.core.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * 文件 Uri 工具, FileProvider 的 authority 为 包名 + ".fileprovider"
 */
public class FileProviderUtils {

    public static Uri getUriForFile(Context context, File file) {
        // The authority must match a provider declared in the manifest. FileProvider throws
        // IllegalArgumentException for a file outside its configured paths.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    /**
     * Uri 转文件路径, 无法解析时返回 null
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            // A file Uri carries the path directly.
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            String[] projection = {MediaStore.MediaColumns.DATA};
            try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    // getColumnIndexOrThrow throws when the provider has no DATA column; the catch
                    // below turns that into a null result.
                    return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
                }
            } catch (Exception e) {
                PlatformLog.e("获取文件路径异常:" + e);
            }
        }
        // Reached for a null cursor, an empty result, a failed query and any other scheme.
        return null;
    }
}
