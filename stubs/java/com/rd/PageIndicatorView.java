// Stand-in for PageIndicatorView 1.x (not served): a row of dots that follows the selected page of a ViewPager.
package com.rd;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class PageIndicatorView extends View implements ViewPager.OnPageChangeListener {

    private static final int DEFAULT_UNSELECTED_COLOR = Color.parseColor("#33ffffff");
    private static final int DEFAULT_SELECTED_COLOR = Color.parseColor("#ffffff");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int radius;
    private final int padding;
    private int count;
    private int selection;
    private ViewPager viewPager;

    public PageIndicatorView(Context context) {
        this(context, null);
    }

    public PageIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        radius = (int) (6 * density);
        padding = (int) (8 * density);
        paint.setStyle(Paint.Style.FILL);
    }

    public void setCount(int count) {
        if (count >= 0 && this.count != count) {
            this.count = count;
            if (selection >= count) {
                selection = 0;
            }
            requestLayout();
            invalidate();
        }
    }

    public void setSelection(int selection) {
        this.selection = count > 0 ? Math.max(0, selection) % count : 0;
        invalidate();
    }

    /** Follows the pager's page; a pager with more pages than dots is read modulo the count. */
    public void setViewPager(ViewPager pager) {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = pager;
        if (pager != null) {
            pager.addOnPageChangeListener(this);
            setSelection(pager.getCurrentItem());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int diameter = radius * 2;
        int width = count > 0 ? diameter * count + padding * (count - 1) : 0;
        width += getPaddingLeft() + getPaddingRight();
        int height = diameter + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int diameter = radius * 2;
        int total = count > 0 ? diameter * count + padding * (count - 1) : 0;
        int startX = getPaddingLeft() + Math.max(0, (getWidth() - getPaddingLeft() - getPaddingRight() - total) / 2);
        int y = getHeight() / 2;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == selection ? DEFAULT_SELECTED_COLOR : DEFAULT_UNSELECTED_COLOR);
            canvas.drawCircle(startX + radius + i * (diameter + padding), y, radius, paint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        setSelection(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
