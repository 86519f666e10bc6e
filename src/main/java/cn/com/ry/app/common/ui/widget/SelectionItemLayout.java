/*
 * Inflates a title and value row into itself and lets code set both texts or switch the row
 * between usable and dimmed. The constructor reads the title's first text from android:text in the
 * layout XML. setSelectable sets the enabled state on the row and both texts, and halves the alpha
 * when the row is off.
 */
package cn.com.ry.app.common.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.ry.app.common.R;

/**
 * 设置项：左侧标题（XML中的android:text），右侧取值；不可选时置灰且不响应点击
 */
public class SelectionItemLayout extends LinearLayout {
    private TextView titleView;
    private TextView valueView;

    public SelectionItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.widget_selection_item, this);
        titleView = (TextView) findViewById(R.id.tv_selection_item_title);
        valueView = (TextView) findViewById(R.id.tv_selection_item_value);

        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.SelectionItemLayout);
        try {
            titleView.setText(attributes.getText(R.styleable.SelectionItemLayout_android_text));
        } finally {
            // Recycling in finally returns the TypedArray even if setting the text throws.
            attributes.recycle();
        }
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setValue(String value) {
        valueView.setText(value);
    }

    public void setSelectable(boolean selectable) {
        setEnabled(selectable);
        titleView.setEnabled(selectable);
        valueView.setEnabled(selectable);
        // Enabled rows are fully opaque, disabled ones drawn at half opacity.
        setAlpha(selectable ? 1f : 0.5f);
    }
}
