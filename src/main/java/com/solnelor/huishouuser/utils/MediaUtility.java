/*
 * Maps a picked Uri to a file system path.
 */
package com.solnelor.huishouuser.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class MediaUtility {
    /**
     * 选中的 content: 或 file: 地址对应的文件路径
     */
    public static String getPath(Context context, Uri uri) {
        // file: Uris carry the path themselves, so no query is needed.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.MediaColumns.DATA};
        // Try-with-resources skips close when the query returns null. A null cursor or an empty
        // result ends in the null return. A provider without the DATA column makes
        // getColumnIndexOrThrow throw IllegalArgumentException.
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
        }
        return null;
    }
}
