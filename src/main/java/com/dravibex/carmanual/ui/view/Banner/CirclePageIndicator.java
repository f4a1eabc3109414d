/*
 * Draws a row of dots, one per pager page, with the current page's dot in the fill colour and the
 * rest in white. setViewPager makes this view the pager's page listener and caches the page count.
 * That count sets the measured width and the centering offset, while onDraw takes the number of
 * dots from the adapter each time. Every pager callback is forwarded to the listener set by
 * setOnPageChangeListener, which must be set before the pager starts calling in. Page selection
 * also triggers a redraw.
 */
package com.dravibex.carmanual.ui.view.Banner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.dravibex.carmanual.R;

public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener   {
    private int   whiteColor;
    private int  fillColor;
    private float density;
    private float radius;
    private Paint paint;
    /**
     * It is set in onMeasure and used by onDraw to centre the dots.
     */
    private int width;
    private int height;
    private int paddingTop;
    private int paddingLeft;
    private ViewPager viewPager;

    private ViewPager.OnPageChangeListener onPageChangeListener;
    /**
     * The page count is cached once by setViewPager. A later change in the adapter's size is not
     * seen by onMeasure.
     */
    private int count;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Any exception, such as a draw before setViewPager, leaves the dots undrawn and is not
        // reported.
        try{



            float dotSpacing = 20;

            // With radius 5, a centre at padding plus 5 puts each dot's top edge exactly at the
            // top padding.
            paddingTop = getPaddingTop() + 5;

            paddingLeft = getPaddingLeft() + 5;

            // The int += float assignment truncates. With width 61, no padding and 3 pages, the
            // result is (int)(5 + 30.5 - 30) = 5, so dots are drawn at x = 5, 25 and 45.
            paddingLeft += ((width - getPaddingLeft() - getPaddingRight()) / 2.0F - (float)count * dotSpacing/ 2);


            for (int i = 0; i < viewPager.getAdapter().getCount(); i++) {

                if (i == viewPager.getCurrentItem()) paint.setColor(fillColor);
                else paint.setColor( whiteColor );


                // Every dot has radius 5 px, and centres are 20 px apart.
                canvas.drawCircle( paddingLeft + (i) * dotSpacing , paddingTop,5, paint);

            }

        }catch (Exception e){

        }

    }

    public CirclePageIndicator(final Context context, final AttributeSet attrs, final int defStyle)  {
        super(context, attrs, defStyle);

        whiteColor = context.getResources().getColor(R.color.white);
        fillColor = context.getResources().getColor(R.color.banner_fill);

        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        density = displayMetrics.density;
        radius = 6 ;
        // onDraw recomputes paddingTop on every draw, so this value is never used for drawing.
        paddingTop = (int) ((getHeight() - radius) /2);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(fillColor);

    }



    public CirclePageIndicator(final Context context, final AttributeSet attrs)  {
        this(context, attrs, 0);
    }

    public CirclePageIndicator(final Context context)  {
        this(context, null);
    }

    public void setViewPager(ViewPager viewPager)  {

        this.viewPager = viewPager;

        // The old listener is cleared first. This view is installed only if the pager already has
        // an adapter, and the count read below needs that adapter in any case.
        if (this.viewPager != null) this.viewPager.setOnPageChangeListener(null);

        if (this.viewPager.getAdapter() != null) this.viewPager.setOnPageChangeListener(this);

        count = this.viewPager.getAdapter().getCount();

        // The redraw picks up the new pager and count.
        invalidate();
    }


    @Override
    public void onPageScrollStateChanged(int state) {
        // This throws a NullPointerException if setOnPageChangeListener has not been called yet,
        // as does each forwarding callback here.
        onPageChangeListener.onPageScrollStateChanged(state);
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        onPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }


    @Override
    public void onPageSelected(int position)  {
        onPageChangeListener.onPageSelected(position);
        // The redraw moves the filled dot to the newly selected page.
        invalidate();
    }


    public void setOnPageChangeListener(ViewPager.OnPageChangeListener onPageChangeListener)  {
        this.onPageChangeListener = onPageChangeListener;
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec)  {
        // Each dot takes 20 px, as onDraw spaces them, so 3 pages with no padding give a width of
        // 60 + 1 = 61. The height is 11 plus vertical padding, and the measure specs are ignored.
        width = getPaddingLeft() + getPaddingRight() + (count << 1) * 10 + 1;
        height = 10 + getPaddingTop() + getPaddingBottom() + 1;
        setMeasuredDimension(width, height);
    }
}
