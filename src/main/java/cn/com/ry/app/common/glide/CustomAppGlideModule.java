/*
 * Sets the defaults Glide applies to every request: no animations, RGB_565 decoding where
 * possible, and no memory cache; it also turns off manifest module parsing.
 */
package cn.com.ry.app.common.glide;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;

/**
 * @describe: 全局配置
 */
@GlideModule
public class CustomAppGlideModule extends AppGlideModule {
    /**
     * RGB_565 bitmaps have no alpha, so BorderCircleTransformation copies them to ARGB_8888 before
     * cropping. skipMemoryCache(true) means each load is served from the disk cache or the source
     * rather than from memory.
     */
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        //设置图片质量为RGB_565
        builder.setDefaultRequestOptions(new RequestOptions()
                .dontAnimate()
                .format(DecodeFormat.PREFER_RGB_565)
                .skipMemoryCache(true)
        );
    }

    /**
     * Returning false stops Glide from looking for modules declared in the manifest, so only
     * annotated modules such as this one are picked up.
     */
    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }
}
