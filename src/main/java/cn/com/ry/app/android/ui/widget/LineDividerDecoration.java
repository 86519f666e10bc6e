/*
 * Draws a horizontal line under every child currently attached to a RecyclerView, using the
 * line_divider drawable loaded once in the constructor. It paints only in onDraw and reserves no
 * space, so the line lies in the child's bottom margin or over whatever sits directly beneath it.
 */
package cn.com.ry.app.android.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.com.ry.app.android.R;

/**
 * 横向线型间隔分隔线
 */
public class LineDividerDecoration extends RecyclerView.ItemDecoration {
    private Drawable divider;

    public LineDividerDecoration(Context context) {
        divider = ContextCompat.getDrawable(context, R.drawable.line_divider);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // The line spans the list's padded width. For example, a width of 1080 with 16 px padding
        // on each side gives left 16 and right 1064.
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // For example, a child bottom of 300, a bottom margin of 4 and an intrinsic height of
            // 2 give bounds from 304 to 306.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + divider.getIntrinsicHeight();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }
}
