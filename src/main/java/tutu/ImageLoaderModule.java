package tutu;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * The app's Glide module: Glide's compiler generates from it the API ImageLoader2 loads through,
 * GlideApp.with(...).
 */
@GlideModule
public final class ImageLoaderModule extends AppGlideModule {
}
