package cn.com.ry.app.common.glide;

import android.content.Context;

import com.bumptech.glide.f.g;
import com.bumptech.glide.f_2;

/**
 * @describe: 全局配置
 */
public class CustomAppGlideModule extends com.bumptech.glide.d.a_2 {
    @Override
    public void a(Context context, f_2 builder) {
        //设置图片质量为RGB_565
        builder.a(new g()
                .l()
                .b(com.bumptech.glide.load.b_2.PREFER_RGB_565)
                .c(true)
        );
    }

    @Override
    public boolean a() {
        return false;
    }
}
