/*
 * Memory-maps a file, a content Uri or a raw resource as a read-only ByteBuffer, returning null
 * instead of throwing on I/O failure. A raw resource cannot be mapped directly, so mapResource
 * copies it into a uniquely named file in the app cache directory with copyResource and
 * copyStream, maps that file and then deletes it. closeQuietly closes streams without letting
 * close errors escape.
 */
package tutu;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.support.annotation.RestrictTo;
import android.support.annotation.RequiresApi;
import android.util.Log;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class FileCacheUtils
{
    private static final String FONT_SUFFIX = ".font";
    private static final String TAG = "TypefaceCompatUtil";

    private FileCacheUtils()
    {
        super();
    }

    public static File createTempFile(final Context context)
    {
        // The name joins the FONT_SUFFIX text, the process id, the thread id and an attempt index;
        // for pid 42 and tid 57 the first try is ".font42-57-0".
        final String string = FileCacheUtils.FONT_SUFFIX + android.os.Process.myPid() + "-" + android.os.Process.myTid() + "-";
        // Up to 100 names are tried; createNewFile returns false when the name already exists and
        // an IOException just moves on, so null means all 100 attempts failed.
        for (int i = 0; i < 100; ++i)
        {
            final File file = new File(context.getCacheDir(), string + i);
            try
            {
                if (file.createNewFile())
                {
                    return file;
                }
            }
            catch (IOException ex)
            {
                continue;
            }
        }
        return null;
    }

    @RequiresApi(19)
    private static ByteBuffer mapFile(final File file)
    {
        // Closing the stream at the end of the try does not invalidate the returned mapping, which
        // stays valid once created.
        try (final FileInputStream fileInputStream = new FileInputStream(file))
        {
            final FileChannel channel = fileInputStream.getChannel();
            final long size = channel.size();
            return channel.map(FileChannel.MapMode.READ_ONLY, 0L, size);
        }
        catch (IOException ex)
        {
            return null;
        }
    }

    @RequiresApi(19)
    public static ByteBuffer mapUri(final Context context, final CancellationSignal signal, final Uri uri)
    {
        final ContentResolver contentResolver = context.getContentResolver();
        // Both the descriptor and the stream are closed on exit while the returned mapping stays
        // usable; signal lets the caller cancel the open.
        try (final ParcelFileDescriptor descriptor = contentResolver.openFileDescriptor(uri, "r", signal);
             final FileInputStream stream = new FileInputStream(descriptor.getFileDescriptor()))
        {
            final FileChannel channel = stream.getChannel();
            final long size = channel.size();
            return channel.map(FileChannel.MapMode.READ_ONLY, 0L, size);
        }
        catch (IOException ex)
        {
            return null;
        }
    }

    @RequiresApi(19)
    public static ByteBuffer mapResource(final Context context, final Resources resources, final int n)
    {
        final File tempFile = createTempFile(context);
        Object ret = null;
        if (tempFile == null)
        {
            return null;
        }
        try
        {
            if (copyResource(tempFile, resources, n))
            {
                ret = mapFile(tempFile);
            }
            return (ByteBuffer)ret;
        }
        finally
        {
            // Deletion is attempted on every path, whether the copy or the mapping succeeded or
            // not.
            tempFile.delete();
        }
    }

    public static boolean copyResource(final File file, final Resources resources, final int n)
    {
        InputStream openRawResource = null;
        try
        {
            openRawResource = resources.openRawResource(n);
            // Exceptions from openRawResource, such as one for a missing id, are not caught here;
            // the finally still closes any stream that was opened.
            return copyStream(file, openRawResource);
        }
        finally
        {
            closeQuietly(openRawResource);
        }
    }

    public static boolean copyStream(final File file, final InputStream inputStream)
    {
        FileOutputStream outputStream = null;
        try
        {
            // Opened without append, so any existing content is replaced.
            outputStream = new FileOutputStream(file, false);
            final byte[] buffer = new byte[1024];
            int read;
            while ((read = inputStream.read(buffer)) != -1)
            {
                outputStream.write(buffer, 0, read);
            }
            return true;
        }
        catch (IOException ex)
        {
            Log.e("TypefaceCompatUtil", "Error copying resource contents to temp file: " + ex.getMessage());
            return false;
        }
        finally
        {
            closeQuietly(outputStream);
        }
    }

    public static void closeQuietly(final Closeable closeable)
    {
        if (closeable != null)
        {
            try
            {
                closeable.close();
            }
            catch (IOException ex)
            {
            }
        }
    }
}
