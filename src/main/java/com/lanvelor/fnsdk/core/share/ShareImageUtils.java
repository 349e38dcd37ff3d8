/*
 * Loads, scales and compresses images for sharing, from assets, URLs, file paths or Android
 * resources. isResourceName decides whether a string names a resource, either as a numeric id or
 * as an "R.drawable."/"R.raw." name. The thumbnail extractors return small files unchanged.
 * Otherwise they try decodeScaledBitmap at shrinking square sizes and compress each result with
 * bitmapToBytesForPath until the bytes drop under 32 KB. The file readers return null instead of
 * throwing on a bad path, offset or length.
 */
package com.lanvelor.fnsdk.core.share;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import com.lanvelor.fnsdk.core.SdkLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URL;

public class ShareImageUtils {
    /**
     * Asset folder prefix for share icons; getShareIcon appends the icon name and ".png" to it.
     */
    public static final String IMAGE_DIR = "fnres/share/";

    public static Bitmap getShareIcon(Context context, String iconName) {
        return loadAssetBitmap(context, IMAGE_DIR + iconName + ".png");
    }

    /**
     * Decodes imgPath toward a width x height box. With isfill true the image is scaled to cover
     * the box and then centre-cropped to exactly that size. With isfill false it is scaled to fit
     * inside the box, keeping its aspect ratio. Returns null for a null or empty path, a
     * non-positive size, a failed decode or an OutOfMemoryError.
     */
    public static Bitmap decodeScaledBitmap(Context context, String imgPath,
            int width, int height, boolean isfill) {

        Bitmap bitmap = null;

        if (imgPath == null || imgPath.equals("") || width <= 0 || height <= 0) {
            return bitmap;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();

        try {
            // The first pass only fills options.outWidth and outHeight; no pixels are allocated.
            options.inJustDecodeBounds = true;
            boolean isRes = isResourceName(imgPath);
            int resId = 0;

            // A path that parses as an integer is used directly as the resource id; other resource
            // names are resolved through getResourceId below.
            try {
                resId = Integer.valueOf(imgPath.trim());
                isRes = true;
            } catch (NumberFormatException e) {
            }

            if (isRes) {
                // 数字形式的路径直接作为资源 id 使用
                if (resId == 0) {
                    resId = getResourceId(context, imgPath);
                }
                bitmap = BitmapFactory.decodeResource(context.getResources(),
                        resId, options);
            } else {
                bitmap = BitmapFactory.decodeFile(imgPath, options);
            }

            // With inJustDecodeBounds set, decoding does not return pixels; anything returned is
            // recycled so the bounds pass holds no bitmap.
            if (bitmap != null) {
                bitmap.recycle();
                bitmap = null;
            }

            // Each scale factor is source size over target size. Example: a 1000x500 source into
            // 220x220 gives hscale 2.27 and wscale 4.55. Fill takes the smaller, giving sample
            // size 2, so the short side still covers the box. Fit takes the larger, giving sample
            // size 4, so both sides fit.
            double hscale = options.outHeight * 1.0 / height;
            double wscale = options.outWidth * 1.0 / width;
            double scalevalue;

            if (isfill) {
                scalevalue = hscale > wscale ? wscale : hscale;
            } else {
                scalevalue = hscale < wscale ? wscale : hscale;
            }

            // The factor is truncated to an int and floored at 1, since a sample size below 1
            // means no subsampling.
            options.inSampleSize = (int) scalevalue;

            if (options.inSampleSize <= 1) {
                options.inSampleSize = 1;
            }

            // Raises the sample size while outHeight*outWidth divided by it exceeds 2764800.
            // Example: a 4000x3000 image (12,000,000) gives 3,000,000 at 4, still over, and stops
            // at 5 with 2,400,000.
            while (options.outHeight * options.outWidth / options.inSampleSize > 2764800) {
                options.inSampleSize++;
            }

            int newWidth;
            int newHeight;

            // Target sizes come from the original aspect ratio, not the sampled size. In the
            // 1000x500 into 220x220 example, fill gives 440x220 and fit gives 220x110.
            if (isfill) {
                if (hscale > wscale) {
                    newHeight = (int) (width * 1.0 * options.outHeight / options.outWidth);
                    newWidth = width;
                } else {
                    newWidth = (int) (height * 1.0 * options.outWidth / options.outHeight);
                    newHeight = height;
                }
            } else {
                if (hscale < wscale) {
                    newHeight = (int) (width * 1.0 * options.outHeight / options.outWidth);
                    newWidth = width;
                } else {
                    newWidth = (int) (height * 1.0 * options.outWidth / options.outHeight);
                    newHeight = height;
                }
            }

            // The second pass decodes real pixels at the chosen sample size.
            options.inJustDecodeBounds = false;

            Bitmap decodeBitmap = null;

            if (isRes) {
                decodeBitmap = BitmapFactory.decodeResource(
                        context.getResources(), resId, options);
            } else {
                decodeBitmap = BitmapFactory.decodeFile(imgPath, options);
            }

            // bitmap is still null here, so a failed decode returns null.
            if (decodeBitmap == null) {
                SdkLog.logError("bitmap decode failed");
                return bitmap;
            }

            bitmap = Bitmap.createScaledBitmap(decodeBitmap, newWidth,
                    newHeight, true);

            if (bitmap == null) {
                bitmap = decodeBitmap;
            }

            // Fill mode crops the centred width x height region; in the 440x220 example statx is
            // 110 and staty is 0.
            if (isfill) {
                int statx = (bitmap.getWidth() - width) >> 1;
                int staty = (bitmap.getHeight() - height) >> 1;
                Bitmap cb = Bitmap.createBitmap(bitmap, statx, staty, width,
                        height);

                if (cb != null) {
                    bitmap = cb;
                }
            }

        } catch (OutOfMemoryError e) {
            // Running out of memory is caught and turned into a null result.
            e.printStackTrace();
            bitmap = null;
        }

        return bitmap;
    }

    /**
     * 将Drawable转化为Bitmap
     * */
    public static Bitmap drawableToBitmap(Drawable drawable) {

        // Uses the drawable's intrinsic size, which must be positive. It picks ARGB_8888 unless
        // the drawable reports itself opaque, in which case it uses RGB_565.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(),
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                        : Bitmap.Config.RGB_565);

        Canvas mCanvas = new Canvas(bitmap);

        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight());

        drawable.draw(mCanvas);

        return bitmap;

    }

    /**
     * Same conversion, but the drawable is stretched to the given width and height instead of its
     * intrinsic size.
     */
    public static Bitmap drawableToBitmap(Drawable drawable, int width,
            int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height,
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                        : Bitmap.Config.RGB_565);

        Canvas mCanvas = new Canvas(bitmap);

        drawable.setBounds(0, 0, width, height);

        drawable.draw(mCanvas);

        return bitmap;
    }

    /**
     * 根据图片路径，获取缩略图
     * 
     * @param makeSquare
     *            是否切成正方形
     * */
    public static byte[] extractThumbnail(Context context, String imgPath,
            boolean makeSquare) {
        // Returns thumbnail bytes for a file path or resource, or null for a blank path or a
        // missing file. Files under 32 KB are returned unchanged, without decoding.
        if (imgPath == null || imgPath.trim().length() == 0) {
            return null;
        }

        byte[] buf = null;

        // A resource has no file to measure, so it always goes through the scaling loop.
        if (!isResourceName(imgPath)) {
            File file = new File(imgPath);

            if (!file.exists()) {
                return null;
            }

            // 如果图片已经小于32kb，直接读取返回
            if (file.length() < 32 * 1024) {
                buf = readFileFully(imgPath);

                if (buf != null) {
                    SdkLog.logDebug("extract buf, size = " + buf.length);
                    return buf;
                }
            }
        }

        long start = System.currentTimeMillis();

        Bitmap scaleBmp = null;

        // Candidate edge sizes, largest first. Square crops and PNG sources start lower, and a PNG
        // made square starts lowest, at 160.
        int[] scales = new int[] { 220, 192, 160, 144, 128, 114, 96, 72, 64,
                48 };

        if (makeSquare) {
            scales = new int[] { 192, 160, 144, 128, 114, 96, 72, 64, 48 };
        }

        if (imgPath.toLowerCase().endsWith("png")) {
            if (makeSquare) {
                scales = new int[] { 160, 144, 128, 114, 96, 72, 64, 48 };
            } else {
                scales = new int[] { 192, 160, 144, 128, 114, 96, 72, 64, 48 };
            }
        }

        // 尝试缩放到适合大的 size，如果大于32kb就使用小一级的缩放
        for (int i = 0; i < scales.length; i++) {
            // Each size is decoded and compressed: PNG for png paths and resources, else JPEG at
            // quality 50. The loop stops at the first result under 32 KB or the first failed one.
            // If every size stays at or above 32 KB, the bytes for 48 are returned.
            scaleBmp = ShareImageUtils.decodeScaledBitmap(context, imgPath,
                    scales[i], scales[i], makeSquare);

            buf = bitmapToBytesForPath(scaleBmp, imgPath, 50);

            // Each scaled bitmap is recycled right after compression, so one attempt's bitmap is
            // released before the next decode.
            if (scaleBmp != null && !scaleBmp.isRecycled()) {
                scaleBmp.recycle();
                scaleBmp = null;
            }

            SdkLog.logDebug("extract " + scales[i] + ", size = "
                    + (buf == null ? 0 : buf.length));

            if (buf != null && buf.length >= 32 * 1024) {
                continue;
            } else {
                break;
            }
        }

        SdkLog.logDebug("extract use " + (System.currentTimeMillis() - start)
                + "ms");

        return buf;
    }

    /**
     * 将图片Bitmap转化成Byte数组(JPEG)
     * */
    public static byte[] bitmapToJpegBytes(Bitmap img) {
        return compressBitmap(img, CompressFormat.JPEG, 50);
    }

    /**
     * 将图片Bitmap转化成Byte数组
     * */
    public static byte[] compressBitmap(Bitmap img, CompressFormat compressType,
            int quality) {
        // Returns null for a null or recycled bitmap or when compression throws; PNG ignores the
        // quality value.
        byte[] bytes = null;

        if (img != null) {
            if (img.isRecycled()) {
                SdkLog.logError("ERROR: bitmapToByte -> bitmap isRecycled");
                return null;
            }

            try {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                img.compress(compressType, quality, bos);
                bytes = bos.toByteArray();
                bos.close();
            } catch (Exception e) {
            }
        }

        return bytes;
    }

    /**
     * 根据文件名获取byte数组。根据文件名后缀，如果是 png 使用 png 编码，其余的使用 jpeg编码
     * */
    public static byte[] bitmapToBytesForPath(Bitmap img, String path,
            int quality) {
        CompressFormat compressType = CompressFormat.JPEG;

        // Any resource name, numeric or R.-prefixed, is compressed as PNG, as is a path ending in
        // "png" in any case.
        if (path.toLowerCase().endsWith("png") || isResourceName(path)) {
            compressType = CompressFormat.PNG;
        }

        return compressBitmap(img, compressType, quality);
    }

    public static byte[] readFile(String filename) {
        return readFileFully(filename);
    }

    public static byte[] readFileFully(String filename) {
        // A length of -1 asks readFileRange for the whole file.
        return readFileRange(filename, 0, -1);
    }

    /**
     * 从文件读取数据
     * */
    public static byte[] readFileRange(String filename, int offset, int len) {
        byte[] buf = null;

        if (filename == null) {
            return null;
        }

        File f = new File(filename);

        if (!f.exists()) {
            return null;
        }

        // A len of -1 is replaced by the file length cast to int, so the range checks assume files
        // under 2 GB.
        if (len == -1) {
            len = (int) f.length();
        }

        // Rejects a negative offset, a non-positive length and a range past the end, logging each
        // and returning null; an empty file therefore reads as null. Example: reading 20 bytes at
        // offset 90 from a 100-byte file fails, since 110 > 100.
        if (offset < 0) {
            SdkLog.logError("readFromFile invalid offset:" + offset);
            return buf;
        } else if (len <= 0) {
            SdkLog.logError("readFromFile invalid len:" + len);
            return buf;
        } else if ((offset + len) > (int) f.length()) {
            SdkLog.logError("readFromFile invalid file len:" + f.length());
            return buf;
        }

        RandomAccessFile file = null;

        try {
            file = new RandomAccessFile(filename, "r");
            buf = new byte[len];
            file.seek(offset);
            file.readFully(buf);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The file is closed after the try, whether or not reading succeeded.
        if (file != null) {
            try {
                file.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return buf;
    }

    /***
     * 从assets加载图片
     */
    public static Bitmap loadAssetBitmap(Context context, String assetfn) {
        // Returns null if the asset is missing or cannot be decoded; the stream is closed in both
        // cases.
        Bitmap bmp = null;
        AssetManager am = context.getResources().getAssets();
        InputStream is = null;

        try {
            is = am.open(assetfn);
            bmp = BitmapFactory.decodeStream(is);
        } catch (IOException e) {
            SdkLog.logError("not found " + assetfn + " in assets");
        }

        if (is != null) {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return bmp;
    }

    /**
     * 加载网路上的图片
     * 
     * @param width
     *            宽
     * @param height
     *            高
     * @return bitmap
     */
    public static Bitmap loadUrlBitmap(String imageurl, int width, int height) {
        // Returns null on any error opening the URL. When width and height are both negative, the
        // image is decoded at full size from one stream. Otherwise the image is fetched twice,
        // once for bounds and once for the real decode.
        InputStream istr = null;
        BitmapFactory.Options options = null;
        Bitmap bitmap = null;

        try {
            istr = new URL(imageurl).openStream();
        } catch (Exception e) {
            SdkLog.logError("image: " + imageurl);
            SdkLog.logError("load failed: " + e.getMessage());
            return bitmap;
        }

        if (width < 0 && height < 0) {
            bitmap = BitmapFactory.decodeStream(istr);

            if (istr != null) {
                try {
                    istr.close();
                } catch (IOException e) {
                }
            }
        } else {
            // 设置为true,decodeBitmap的时候,并不会加载到内存,而只是加载这个Bitmap的一些属性。
            options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // Reading the bounds consumes the stream, so it is closed below and the URL is opened
            // again for the real decode.
            BitmapFactory.decodeStream(istr, null, options);

            // 加载原始图片的宽高
            int bw = options.outWidth;
            int bh = options.outHeight;

            // 根据实际需要,设置缩放比例
            int be = 1;
            // The sample size is the larger of the two rounded-up ratios. Example: 1000x600 into
            // 300x300 gives 4 and 2, so 4 is used; when neither ratio exceeds 1 it stays 1.
            int bssw = (int) Math.ceil((float) bw / width);
            int bssh = (int) Math.ceil((float) bh / height);

            if (bssw > 1 || bssh > 1) {
                if (bssw > bssh) {
                    be = bssw;
                } else {
                    be = bssh;
                }
            }

            // 只缩放比例
            options.inSampleSize = be;

            // 设置可以真实的加载图片。
            options.inJustDecodeBounds = false;

            if (istr != null) {
                try {
                    istr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            try {
                istr = new URL(imageurl).openStream();
            } catch (Exception e) {
                SdkLog.logError("image: " + imageurl);
                SdkLog.logError("load failed: " + e.getMessage());
                return bitmap;
            }

            bitmap = BitmapFactory.decodeStream(istr, null, options);

            if (istr != null) {
                try {
                    istr.close();
                } catch (IOException e) {
                }
            }
        }

        return bitmap;
    }

    /**
     * 获取资源 id
     * */
    public static int getResourceId(Context context, String res) {
        // Strips the "R.drawable." or "R.raw." prefix and looks the name up in the app's own
        // package. The type is raw for an R.raw. name and drawable otherwise.
        if (!isResourceName(res))
            return 0;

        String name = res.replace("R.drawable.", "");
        name = name.replace("R.raw.", "");

        String resType = res.startsWith("R.raw.") ? "raw" : "drawable";

        return context.getResources().getIdentifier(name, resType,
                context.getPackageName());
    }

    /**
     * True for a string that parses as an integer after trimming, or that starts with
     * "R.drawable." or "R.raw."; false for null.
     */
    public static boolean isResourceName(String res) {
        boolean bRet = false;

        if (res != null) {
            try {
                Integer.valueOf(res.trim());
                bRet = true;
            } catch (NumberFormatException e) {
                if (res.startsWith("R.drawable.")
                        || res.startsWith("R.raw."))
                    bRet = true;
            }
        }

        return bRet;
    }

    /**
     * 根据图片路径，获取小图缩略图
     * */
    public static byte[] extractSmallThumbnail(Context context, String imgPath) {
        // Variant of extractThumbnail that returns files under 16 KB unchanged. Otherwise it
        // always crops square, trying 96, 72, 64 then 48, and accepts the first result under 32
        // KB.
        if (imgPath == null || imgPath.trim().length() == 0) {
            return null;
        }

        byte[] buf = null;

        if (!isResourceName(imgPath)) {
            File file = new File(imgPath);

            if (!file.exists()) {
                return null;
            }

            // 如果图片已经小于 16kb，直接读取返回
            if (file.length() < 16 * 1024) {
                buf = readFileFully(imgPath);

                if (buf != null) {
                    SdkLog.logDebug("extract buf, size = " + buf.length);
                    return buf;
                }
            }
        }

        long start = System.currentTimeMillis();

        Bitmap scaleBmp = null;
        boolean isSqare = true;

        int[] scales = new int[] { 96, 72, 64, 48 };

        // 尝试缩放到适合大的 size，如果大于 32kb就使用小一级的缩放
        for (int i = 0; i < scales.length; i++) {
            scaleBmp = ShareImageUtils.decodeScaledBitmap(context, imgPath,
                    scales[i], scales[i], isSqare);

            buf = bitmapToBytesForPath(scaleBmp, imgPath, 50);

            if (scaleBmp != null && !scaleBmp.isRecycled()) {
                scaleBmp.recycle();
                scaleBmp = null;
            }

            SdkLog.logDebug("extract " + scales[i] + ", size = "
                    + (buf == null ? 0 : buf.length));

            if (buf != null && buf.length >= 32 * 1024) {
                continue;
            } else {
                break;
            }
        }

        SdkLog.logDebug("extract use " + (System.currentTimeMillis() - start)
                + "ms");

        return buf;
    }

    /**
     * Asks PackageManager whether this app's own package holds the permission.
     */
    public static boolean hasPermission(Context context, String permission) {
        PackageManager pm = context.getPackageManager();

        if (pm.checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }
}
