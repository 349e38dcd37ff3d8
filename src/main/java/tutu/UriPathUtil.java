package tutu;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

public class UriPathUtil {

    /**
     * The file path behind a file or media content uri, or null when it has none.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            // Reads only the DATA column; the first row's value is returned, and it can itself be
            // null.
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        return cursor.getString(0);
                    }
                } finally {
                    // finally closes the cursor on the early return as well.
                    cursor.close();
                }
            }
        }
        return null;
    }

    /**
     * Like getPathFromUri, and also the file behind a document a picker hands back: one on external storage
     * ("primary:dir/name") or a media document ("image:12"); null when there is none.
     */
    public static String getPathFromUriStrict(Context context, Uri uri) {
        // DocumentsContract exists from API 19; older systems and non-document uris take the plain
        // lookup.
        if (uri == null || Build.VERSION.SDK_INT < 19 || !DocumentsContract.isDocumentUri(context, uri)) {
            return getPathFromUri(context, uri);
        }
        // Limit 2 keeps later colons in the path: "primary:dir/a:b" gives ["primary", "dir/a:b"].
        String[] parts = DocumentsContract.getDocumentId(uri).split(":", 2);
        if (parts.length < 2) {
            return null;
        }
        if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
            // Only the primary volume maps to a path; other volumes give null.
            return "primary".equalsIgnoreCase(parts[0]) ? Environment.getExternalStorageDirectory() + "/" + parts[1] : null;
        }
        Uri media = "image".equals(parts[0]) ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                : "video".equals(parts[0]) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : null;
        return media == null ? null : getPathFromUri(context, Uri.withAppendedPath(media, parts[1]));
    }
}
