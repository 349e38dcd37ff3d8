package tutu;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * The app's Glide module: Glide's compiler generates the app's loading API from it as ImageLoaderApp (with
 * GlideRequests and GlideRequest), which ImageLoader2 loads through.
 */
@GlideModule(glideName = "ImageLoaderApp")
public final class ImageLoaderModule extends AppGlideModule {
}
