/*
 * Shows a question or answer as a vertical stack of child views created on demand. Every setter
 * starts with clear, so each call replaces the previous content instead of adding to it. setEmpty
 * and setContent both route through setText or setImage, and each image is requested through
 * GlideRequestUtils into its own full-width ImageView.
 */
package cn.com.ry.app.common.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.ry.app.common.glide.GlideRequestUtils;

import java.util.ArrayList;

/**
 * 显示题目或答案：文字，或一张、多张图片
 */
public class QaDisplayView extends LinearLayout {

    public QaDisplayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void clear() {
        removeAllViews();
    }

    public void setText(String text) {
        clear();
        TextView textView = new TextView(getContext());
        textView.setText(text);
        addView(textView);
    }

    public void setEmpty(int textRes) {
        setText(getContext().getString(textRes));
    }

    public void setImage(String url) {
        clear();
        addImage(url);
    }

    public void setImages(ArrayList<String> urls) {
        clear();
        // An empty list leaves the view blank, since clear has already run.
        for (String url : urls) {
            addImage(url);
        }
    }

    /**
     * content是文字（isText为true）或图片地址
     */
    public void setContent(String content, boolean isText) {
        if (isText) {
            setText(content);
        } else {
            setImage(content);
        }
    }

    private void addImage(String url) {
        ImageView imageView = new ImageView(getContext());
        // With full width and WRAP_CONTENT height, adjusting view bounds lets each image's height
        // follow its aspect ratio once it has loaded.
        imageView.setAdjustViewBounds(true);
        addView(imageView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        GlideRequestUtils.with(getContext()).load(url).into(imageView);
    }
}
