/*
 * Adds the two custom request options to a RequestOptions in place: a plain circle crop, or a
 * bordered circle crop through BorderCircleTransformation that uses one resource as both
 * placeholder and error image. GlideRequestOptions calls these after choosing which object to
 * change.
 */
package cn.com.ry.app.common.glide;

import android.annotation.SuppressLint;
import android.content.Context;

import cn.com.ry.app.common.R;
import cn.com.ry.app.common.util.ResourceUtils;

import com.bumptech.glide.request.RequestOptions;

public class GlideOptionsUtils {
    /**
     * The return value is ignored, so the crop sticks only on an options object that changes in
     * place instead of returning a copy.
     */
    @SuppressLint("CheckResult")
    public static void circleCrop(RequestOptions options) {
        options.circleCrop();
    }

    @SuppressLint("CheckResult")
    public static void applyBorder(RequestOptions options, Context context, int triggerResource) {
        // Border color and width come from the app's resources. The pixel width is passed as a
        // float stroke width, and alpha 255 keeps the border fully opaque.
        int borderColor = context.getResources().getColor(R.color.border_color);
        int boderSize = ResourceUtils.getDimensionPixelSize(context, R.dimen.boder_width);
        // The same resource is both the placeholder and the error image.
        options.transform(new BorderCircleTransformation(borderColor, boderSize, 255))
                .placeholder(triggerResource)
                .error(triggerResource)
        ;
    }
}
