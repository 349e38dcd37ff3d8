/*
 * Builds Typeface objects from font data that comes either through a content URI or from app
 * resources. Both paths first pick the closest style match with selectBestFont. They then copy the
 * chosen font's bytes into a temporary file from FileCacheUtils, load it with
 * Typeface.createFromFile and delete the file. Any failure along the way, such as no temp file, a
 * failed copy, an IOException or a RuntimeException while loading, ends in a null result rather
 * than a thrown exception.
 */
package tutu;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.CancellationSignal;
import android.support.annotation.RestrictTo;
import android.support.v4.content.res.FontResourcesParserCompat;
import android.support.v4.graphics.TypefaceCompat;
import android.support.v4.provider.FontsContractCompat;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Base implementation whose FontFilter adapters let one matching routine rank both FontInfo arrays
 * and resource file entries.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
@android.support.annotation.RequiresApi(14)
class FontCompatBaseImpl
{
  private static final String CACHE_PREFIX = "cached_font_";
  private static final String TAG = "TypefaceCompatBaseImpl";

  // Picks the entry whose weight and italic flag are closest to the requested style
  private static <T> T selectBestFont(T[] paramArrayOfT, int paramInt, FontCompatBaseImpl.FontFilter<T> paramFontFilter)
  {
    // Target weight is 400, or 700 when bit 0x1 of the style is set; bit 0x2 asks for italic.
    // Score = 2 × weight distance + 1 if the italic flag differs, so weight dominates. Example:
    // style 3 against (700, upright) and (400, italic) scores 1 and 600, so the upright 700 wins.
    // Only a strictly lower score replaces the pick, so ties keep the earlier entry, and an empty
    // array yields null.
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

  public Typeface createFromFontInfo(Context paramContext, @android.support.annotation.Nullable CancellationSignal paramCancellationSignal, @android.support.annotation.NonNull FontsContractCompat.FontInfo[] paramArrayOfFontInfo, int paramInt)
  {
    Typeface localObject = null;
    // An empty array returns null before findBestInfo runs.
    if (paramArrayOfFontInfo.length < 1)
      return localObject;
    FontsContractCompat.FontInfo localFontInfo = findBestInfo(paramArrayOfFontInfo, paramInt);
    InputStream localInputStream = null;
    try
    {
      // The stream is closed in finally whether or not loading worked; an IOException while
      // opening leaves the result null.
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

  @android.support.annotation.Nullable
  public Typeface createFromFontFamilyFilesResourceEntry(Context paramContext, FontResourcesParserCompat.FontFamilyFilesResourceEntry paramFontFamilyInfo, Resources paramResources, int paramInt)
  {
    FontResourcesParserCompat.FontFileResourceEntry localFontFileEntry = findBestEntry(paramFontFamilyInfo, paramInt);
    // No matching entry gives null; otherwise creation goes through TypefaceCompat with the
    // entry's resource id, file name and the requested style.
    if (localFontFileEntry == null)
      return null;
    return TypefaceCompat.createFromResourcesFontFile(paramContext, paramResources, localFontFileEntry.getResourceId(), localFontFileEntry.getFileName(), paramInt);
  }

  @android.support.annotation.Nullable
  public Typeface createFromResourcesFontFile(Context paramContext, Resources paramResources, int paramInt1, String paramString, int paramInt2)
  {
    Typeface localObject = null;
    // A null temp file ends the call with null before any copy is tried.
    File localFile = FileCacheUtils.createTempFile(paramContext);
    if (localFile == null)
      return localObject;
    try
    {
      if (FileCacheUtils.copyResource(localFile, paramResources, paramInt1))
        localObject = Typeface.createFromFile(localFile.getPath());
    }
    catch (RuntimeException localRuntimeException)
    {
      localObject = null;
    }
    finally
    {
      // The temp file is deleted on every path, including after a successful load.
      localFile.delete();
    }
    return localObject;
  }

  protected Typeface createTypefaceFromStream(Context paramContext, InputStream paramInputStream)
  {
    Typeface localObject = null;
    File localFile = FileCacheUtils.createTempFile(paramContext);
    if (localFile == null)
      return localObject;
    try
    {
      // Works like createFromResourcesFontFile, but the bytes come from the given stream; the
      // stream is not closed here, and createFromFontInfo closes it.
      if (FileCacheUtils.copyStream(localFile, paramInputStream))
        localObject = Typeface.createFromFile(localFile.getPath());
    }
    catch (RuntimeException localRuntimeException)
    {
      localObject = null;
    }
    finally
    {
      localFile.delete();
    }
    return localObject;
  }

  /**
   * Being protected, this can be overridden by a subclass; this version feeds each FontInfo's
   * weight and italic flag into selectBestFont.
   */
  protected FontsContractCompat.FontInfo findBestInfo(FontsContractCompat.FontInfo[] paramArrayOfFontInfo, int paramInt)
  {
    return selectBestFont(paramArrayOfFontInfo, paramInt, new FontCompatBaseImpl.FontFilter<FontsContractCompat.FontInfo>()
    {
      public int getWeight(FontsContractCompat.FontInfo paramFontInfo)
      {
        return paramFontInfo.getWeight();
      }

      public boolean isItalic(FontsContractCompat.FontInfo paramFontInfo)
      {
        return paramFontInfo.isItalic();
      }
    });
  }

  private FontResourcesParserCompat.FontFileResourceEntry findBestEntry(FontResourcesParserCompat.FontFamilyFilesResourceEntry paramFontFamilyInfo, int paramInt)
  {
    return selectBestFont(paramFontFamilyInfo.getEntries(), paramInt, new FontCompatBaseImpl.FontFilter<FontResourcesParserCompat.FontFileResourceEntry>()
    {
      public int getWeight(FontResourcesParserCompat.FontFileResourceEntry paramFontFileEntry)
      {
        return paramFontFileEntry.getWeight();
      }

      public boolean isItalic(FontResourcesParserCompat.FontFileResourceEntry paramFontFileEntry)
      {
        return paramFontFileEntry.isItalic();
      }
    });
  }

  /**
   * Supplies weight and italic for whatever element type selectBestFont is ranking.
   */
  private static abstract interface FontFilter<T>
  {
    public abstract int getWeight(T paramT);

    public abstract boolean isItalic(T paramT);
  }
}
