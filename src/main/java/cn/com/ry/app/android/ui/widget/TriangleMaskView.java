/*
 * Paints two filled triangles in one colour, one against each bottom corner of the view. Both
 * paths are rebuilt in onSizeChanged from the new size and the triangleInset attribute, and onDraw
 * only fills them, so nothing is drawn before the first size change.
 */
package cn.com.ry.app.android.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import cn.com.ry.app.android.R;

/**
 * 左下角及右下角各一个直角三角形蒙层
 */
public class TriangleMaskView extends View {
    private int fillColor;
    private int triangleInset;

    private Paint paint;
    private Path leftPath;
    private Path rightPath;

    public TriangleMaskView(Context context) {
        this(context, null);
    }

    public TriangleMaskView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TriangleMaskView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initAttributes(context, attrs, defStyleAttr);
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        // The colour defaults to opaque white and the inset defaults to 0. With an inset of 0 each
        // triangle collapses to a vertical edge and nothing visible is drawn.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TriangleMaskView, 0, 0);
        try {
            fillColor = typedArray.getColor(R.styleable.TriangleMaskView_triangleColor, 0xFFFFFFFF);
            triangleInset = typedArray.getDimensionPixelSize(R.styleable.TriangleMaskView_triangleInset, 0);
        } finally {
            typedArray.recycle();
        }

        paint = new Paint();
        paint.setColor(fillColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);

        leftPath = new Path();
        rightPath = new Path();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawPath(leftPath, paint);
        canvas.drawPath(rightPath, paint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        leftPath.reset();
        // The left triangle runs from the top-left corner down to inset pixels along the bottom
        // edge, then back to the bottom-left corner. For example, a 400 by 100 view with an inset
        // of 30 gives (0,0), (30,100), (0,100) on the left and (400,0), (370,100), (400,100) on
        // the right.
        leftPath.moveTo(0, 0);
        leftPath.lineTo(triangleInset, h);
        leftPath.lineTo(0, h);
        leftPath.close();

        rightPath.reset();
        // Right triangle, the mirror image: (w,0), (w-inset,h), (w,h).
        rightPath.moveTo(w, 0);
        rightPath.lineTo(w - triangleInset, h);
        rightPath.lineTo(w, h);
        rightPath.close();
    }
}
