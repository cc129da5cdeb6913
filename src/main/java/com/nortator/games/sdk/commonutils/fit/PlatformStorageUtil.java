/*
 * Moves listed files from old directories into the app's own storage by copying each one and then
 * deleting the source, and stops at the first copy that fails.
 */
package com.nortator.games.sdk.commonutils.fit;

import android.app.Activity;

import com.nortator.games.sdk.core.utils.PlatformLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * 存储适配: 把游戏旧目录中的文件移动到应用专属目录
 */
public class PlatformStorageUtil {

    /**
     * 把 oldPaths[i] 目录下的 fileNames[i] 移到应用专属目录(getExternalFilesDir, 不可用时 getFilesDir)
     *
     * @return true = 全部移动成功(旧文件不存在的跳过)
     */
    public static boolean moveDataList(Activity activity, List<String> oldPaths, List<String> fileNames) {
        // The two lists are paired by index, so unequal sizes return false before any file is
        // touched.
        if (activity == null || oldPaths == null || fileNames == null || oldPaths.size() != fileNames.size()) {
            PlatformLog.e("同步旧文件参数错误");
            return false;
        }
        File dir = activity.getExternalFilesDir(null);
        if (dir == null) {
            dir = activity.getFilesDir();
        }
        for (int i = 0; i < oldPaths.size(); i++) {
            File source = new File(oldPaths.get(i), fileNames.get(i));
            // Missing sources, and entries that are directories, are skipped and still count as
            // success.
            if (!source.isFile()) {
                continue;
            }
            File target = new File(dir, fileNames.get(i));
            // FileOutputStream truncates an existing target, so a file already there is replaced,
            // and of two entries with the same name the later one wins.
            try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
                byte[] buf = new byte[8192];
                int len;
                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                }
            } catch (Exception e) {
                PlatformLog.e("同步旧文件失败: " + source + " " + e);
                // Files moved before the failure stay moved, and this source is not deleted.
                return false;
            }
            if (!source.delete()) {
                PlatformLog.e("旧文件删除失败: " + source);
            }
        }
        return true;
    }
}
