package cn.com.ry.app.common.glide;

import android.annotation.SuppressLint;
import android.content.Context;

import cn.com.ry.app.common.R;
import cn.com.ry.app.common.util.ResourceUtils;

import com.bumptech.glide.f.g;

public class GlideOptionsUtils {
    @SuppressLint("CheckResult")
    public static void disableAnimation(g options) {
        options.m();
    }

    @SuppressLint("CheckResult")
    public static void applyBorder(g options, Context context, int triggerResource) {
        int borderColor = context.getResources().getColor(R.color.border_color);
        // The pixel size becomes the float stroke width. Alpha 255 makes the border fully opaque.
        int boderSize = ResourceUtils.getDimensionPixelSize(context, R.dimen.boder_width);
        // The same resource goes to d and c, which GlideRequestOptions routes to errorResource and
        // placeholderResource.
        options.b(new BorderCircleTransformation(borderColor, boderSize, 255))
                .d(triggerResource)
                .c(triggerResource)
        ;
    }
}
