package tutu;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.CancellationSignal;
import android.support.annotation.RestrictTo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Builds typefaces by copying font data into a temporary file and loading it from there. The
 * temporary file is deleted whether or not loading succeeds.
 */
@RestrictTo(a = RestrictTo.Scope.LIBRARY_GROUP)
@android.support.annotation.ai(a=14)
class FontCompatBaseImpl
  implements FontProviderHelper.FontProviderCallback
{
  private static final String CACHE_PREFIX = "cached_font_";
  private static final String TAG = "TypefaceCompatBaseImpl";

  // Picks the entry whose weight and italic flag are closest to the requested style
  private static <T> T selectBestFont(T[] paramArrayOfT, int paramInt, FontCompatBaseImpl.FontFilter<T> paramFontFilter)
  {
    int i = (paramInt & 0x1) == 0 ? 400 : 700;
    boolean bool1 = (paramInt & 0x2) != 0;
    T localObject = null;
    int j = 2147483647;
    for (T localObject2 : paramArrayOfT)
    {
      int i1 = 2 * Math.abs(paramFontFilter.getWeight(localObject2) - i);
      int m = i1 + (paramFontFilter.isItalic(localObject2) == bool1 ? 0 : 1);
      if ((localObject == null) || (j > m))
      {
        j = m;
        localObject = localObject2;
      }
    }
    return localObject;
  }

  @Override
  public Typeface createFromFontInfo(Context paramContext, @android.support.annotation.ae CancellationSignal paramCancellationSignal, @android.support.annotation.ad FontRequest.FontInfo[] paramArrayOfFontInfo, int paramInt)
  {
    Typeface localObject = null;
    // With no candidates there is nothing to pick, so null is returned.
    if (paramArrayOfFontInfo.length < 1)
      return localObject;
    FontRequest.FontInfo localFontInfo = findBestInfo(paramArrayOfFontInfo, paramInt);
    InputStream localInputStream = null;
    try
    {
      localInputStream = paramContext.getContentResolver().openInputStream(localFontInfo.getUri());
      localObject = createTypefaceFromStream(paramContext, localInputStream);
    }
    catch (IOException localIOException)
    {
    }
    finally
    {
      FileCacheUtils.closeQuietly(localInputStream);
    }
    return localObject;
  }

  @Override
  @android.support.annotation.ae
  public Typeface createFromFontFamilyFilesResourceEntry(Context paramContext, FontResourceEntries.FontFamilyInfo paramFontFamilyInfo, Resources paramResources, int paramInt)
  {
    FontResourceEntries.FontFileEntry localFontFileEntry = findBestEntry(paramFontFamilyInfo, paramInt);
    // Null when the family has no entries.
    if (localFontFileEntry == null)
      return null;
    return FontProviderHelper.createFromResources(paramContext, paramResources, localFontFileEntry.getResourceId(), localFontFileEntry.getFileName(), paramInt);
  }

  @Override
  @android.support.annotation.ae
  public Typeface createFromResourcesFontFile(Context paramContext, Resources paramResources, int paramInt1, String paramString, int paramInt2)
  {
    Typeface localObject = null;
    File localFile = FileCacheUtils.getTempFile(paramContext);
    if (localFile == null)
      return localObject;
    try
    {
      if (FileCacheUtils.copyResourceToFile(localFile, paramResources, paramInt1))
        localObject = Typeface.createFromFile(localFile.getPath());
    }
    catch (RuntimeException localRuntimeException)
    {
      localObject = null;
    }
    finally
    {
      // The temporary file is removed even when loading fails, so no cached copy is left behind.
      localFile.delete();
    }
    return localObject;
  }

  protected Typeface createTypefaceFromStream(Context paramContext, InputStream paramInputStream)
  {
    Typeface localObject = null;
    File localFile = FileCacheUtils.getTempFile(paramContext);
    if (localFile == null)
      return localObject;
    try
    {
      if (FileCacheUtils.copyToFile(localFile, paramInputStream))
        localObject = Typeface.createFromFile(localFile.getPath());
    }
    catch (RuntimeException localRuntimeException)
    {
      localObject = null;
    }
    finally
    {
      // Deleting after load is fine because the typeface has already been created from the path.
      localFile.delete();
    }
    return localObject;
  }

  protected FontRequest.FontInfo findBestInfo(FontRequest.FontInfo[] paramArrayOfFontInfo, int paramInt)
  {
    return selectBestFont(paramArrayOfFontInfo, paramInt, new FontCompatBaseImpl.FontFilter<FontRequest.FontInfo>()
    {
      public int getWeight(FontRequest.FontInfo paramFontInfo)
      {
        return paramFontInfo.getWeight();
      }

      public boolean isItalic(FontRequest.FontInfo paramFontInfo)
      {
        return paramFontInfo.isItalic();
      }
    });
  }

  private FontResourceEntries.FontFileEntry findBestEntry(FontResourceEntries.FontFamilyInfo paramFontFamilyInfo, int paramInt)
  {
    return selectBestFont(paramFontFamilyInfo.getEntries(), paramInt, new FontCompatBaseImpl.FontFilter<FontResourceEntries.FontFileEntry>()
    {
      public int getWeight(FontResourceEntries.FontFileEntry paramFontFileEntry)
      {
        return paramFontFileEntry.getWeight();
      }

      public boolean isItalic(FontResourceEntries.FontFileEntry paramFontFileEntry)
      {
        return paramFontFileEntry.isItalic();
      }
    });
  }

  private static abstract interface FontFilter<T>
  {
    public abstract int getWeight(T paramT);

    public abstract boolean isItalic(T paramT);
  }
}
