// Stand-in for ViewPagerIndicator's CirclePageIndicator (not served for androidx): one dot per page of a ViewPager, the current one filled.
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Dots in a centred row, one per page of the pager's adapter (counted when drawn), the selected page's dot filled
 * white, the others outlined. Follows the pager through its page change listener.
 */
public class CirclePageIndicator extends View {

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Only onPageSelected moves the filled dot here; the library's indicator also follows
     * onPageScrolled, sliding the fill between dots unless snap is set.
     */
    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            currentPage = position;
            invalidate();
        }
    };
    private ViewPager viewPager;
    private int currentPage;
    private float radius;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    /**
     * The attribute set reaches only the View constructor; the library also reads its own styled
     * attributes (colours, radius, centred, snap, orientation) from it.
     */
    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        radius = 3 * density;
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(0xFFFFFFFF);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(0xFFDDDDDD);
        strokePaint.setStrokeWidth(density);
    }

    /** @throws IllegalStateException when the pager has no adapter yet */
    public void setViewPager(ViewPager pager) {
        if (viewPager == pager) {
            return;
        }
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        viewPager = pager;
        viewPager.addOnPageChangeListener(pageChangeListener);
        currentPage = pager.getCurrentItem();
        requestLayout();
        invalidate();
    }

    public float getRadius() {
        return radius;
    }

    /** Dot radius in pixels. */
    public void setRadius(float radius) {
        this.radius = radius;
        requestLayout();
        invalidate();
    }

    private int pageCount() {
        if (viewPager == null) {
            return 0;
        }
        PagerAdapter adapter = viewPager.getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = pageCount();
        int wantedWidth = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * radius
                + Math.max(0, count - 1) * radius + 1);
        int wantedHeight = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius + 1);
        setMeasuredDimension(resolveSize(wantedWidth, widthMeasureSpec), resolveSize(wantedHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = pageCount();
        if (count == 0) {
            return;
        }
        float step = 3 * radius;
        float rowWidth = (count - 1) * step;
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - rowWidth) / 2f;
        float centreY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            float centreX = left + i * step;
            if (i == currentPage) {
                canvas.drawCircle(centreX, centreY, radius, fillPaint);
            }
            canvas.drawCircle(centreX, centreY, radius, strokePaint);
        }
    }
}
