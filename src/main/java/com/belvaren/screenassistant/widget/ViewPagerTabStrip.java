/*
 * Draws a rounded underline bar under the selected child of this horizontal row of tab views, and
 * slides it toward the neighbouring tab as a pager scrolls. onPageScrolled stores the page index
 * and scroll fraction, then requests a redraw. onDraw combines those with the setter-configured
 * width, thickness, colour, bottom margin, type and drawable width to work out the bar's bounds.
 * When a special index is set, a background-coloured rectangle is painted over that tab's bar
 * area. Setters only store values, so their effect appears on the next draw.
 */
package com.belvaren.screenassistant.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.view.ViewCompat;

import com.belvaren.screenassistant.R;

public class ViewPagerTabStrip extends LinearLayout {

    /**
     * Fills the sliding bar, using the colour given to setUnderlineColor.
     */
    private final Paint mSelectedUnderlinePaint;
    /**
     * Paints in the background colour over the special tab's bar area, so the bar is hidden there.
     */
    private final Paint mSpecialUnderlinePaint;
    private int mSelectedUnderlineThickness;

    private int mUnderlineColor;
    private int mBackgroundColor;
    //是否需要占位条,-1为无，否则为索引值
    private int specialIndex;
    private int mIndexForSelection;
    /**
     * Only updated while a neighbour is being blended in, so otherwise it keeps its last value.
     */
    private int mNextIndexForSelection;
    /**
     * Fraction scrolled from mIndexForSelection toward the next page, from 0 up to but not
     * including 1.
     */
    private float mSelectionOffset;

    private int mMarginBottom;

    //tabton类型
    private int type = 0;

    /**
     * Zero makes the bar span the whole child; any other value centres a bar of this width.
     */
    private int mUnderlineWidth;

    /**
     * Zero disables the extra narrowing applied to the special tab.
     */
    private int drawableWidth = 0;
    private boolean mNeedScale;
    private float mScale;

    public ViewPagerTabStrip(Context context) {
        this(context, null);
    }

    public ViewPagerTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        Resources res = context.getResources();

        mSelectedUnderlineThickness = res.getDimensionPixelSize(R.dimen.viewpager_underlineThick);
        mUnderlineColor = res.getColor(R.color.app_bule);
        mBackgroundColor = res.getColor(android.R.color.transparent);

        mSelectedUnderlinePaint = new Paint();
        mSelectedUnderlinePaint.setColor(mUnderlineColor);

        mSpecialUnderlinePaint = new Paint();
        mSpecialUnderlinePaint.setColor(mBackgroundColor);

        setBackgroundColor(mBackgroundColor);
        // Without this, LinearLayout skips onDraw and no bar would appear.
        setWillNotDraw(false);

        mMarginBottom = 0;
        // -1 means no tab is special.
        specialIndex = -1;
    }

    @Override
    public void setBackgroundColor(int bgColor) {
        super.setBackgroundColor(bgColor);
        mBackgroundColor = bgColor;
        // Keeps the overlay paint matched to the background so the overlay blends in.
        mSpecialUnderlinePaint.setColor(mBackgroundColor);
    }


    public void setUnderlineColor(int underLineColor) {
        mUnderlineColor = underLineColor;

        mSelectedUnderlinePaint.setColor(mUnderlineColor);
    }

    public void setSelectedUnderlineThickness(int thick) {
        mSelectedUnderlineThickness = thick;
    }

    public void setmMarginBottom(int marginBottom) {
        this.mMarginBottom = marginBottom;
    }


    /**
     * The position is the index of the page at the scroll's start, and positionOffset is the
     * fraction toward the next page.
     */
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        mIndexForSelection = position;
        mSelectionOffset = positionOffset;

        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final int childCount = getChildCount();
        // Must be a valid child index, because getChildAt is dereferenced without a check.
        int thisChildIndex = mIndexForSelection;
        if (childCount > 0) {
            View selectedTitle = getChildAt(thisChildIndex);
            int selectedLeft = selectedTitle.getLeft();
            int selectedRight = selectedTitle.getRight();
            int selectedPaddingLeft = 0;
            // Type 1 insets the bar by the child's left padding on both sides.
            if (type == 1) {
                selectedPaddingLeft = selectedTitle.getPaddingLeft();
            }

            //记录特殊位置的视图左右坐标
            int sl = 0;
            int sr = 0;

            if (mIndexForSelection == specialIndex) {
                sl = selectedLeft;
                sr = selectedRight;
            }

            int padding = 0;
            if (mUnderlineWidth != 0) {
                // For example, a 200px child with no padding and a 40px underline gives a padding
                // of 80, so the bar runs from left+80 to right-80.
                padding = (selectedTitle.getWidth() - selectedPaddingLeft * 2 - mUnderlineWidth) / 2;
                selectedLeft = selectedLeft + padding;
                selectedRight = selectedRight - padding;
            }

            if (mIndexForSelection == specialIndex) {
                if (drawableWidth != 0) {
                    // Narrows the bar further to drawableWidth. For example, width 200, underline
                    // 40 and drawable 20 give dPadding (200-20-160)/2 = 10, which leaves a 20px
                    // bar.
                    int dPadding = (selectedTitle.getWidth() - selectedPaddingLeft * 2 - drawableWidth - padding * 2) / 2;
                    selectedLeft = selectedLeft + dPadding;
                    selectedRight = selectedRight - dPadding;
                }
            }


            View nextTitle = null;

            // If we're in between two tabs, let's blend the position of the bar in between them
            final boolean isRtl = isRtl();
            boolean hasNextTab;
            // In RTL the next tab sits at the lower index.
            if (isRtl) {
                hasNextTab = mIndexForSelection > 0;
            } else {
                hasNextTab = mIndexForSelection < (getChildCount() - 1);
            }

            //记录下一位置的视图左右坐标
            int nsl = 0;
            int nsr = 0;
            if ((mSelectionOffset > 0f) && hasNextTab) {
                mNextIndexForSelection = mIndexForSelection + (isRtl ? -1 : 1);
                nextTitle = getChildAt(mNextIndexForSelection);

                if (mNextIndexForSelection == specialIndex) {
                    nsl = nextTitle.getLeft();
                    nsr = nextTitle.getRight();
                }

                int nextLeft = nextTitle.getLeft();
                int nextRight = nextTitle.getRight();
                int nextPadding = 0;
                if (mUnderlineWidth != 0) {
                    // Uses the selected tab's left padding, not the next tab's own padding.
                    nextPadding = (nextTitle.getWidth() - selectedPaddingLeft * 2 - mUnderlineWidth) / 2;
                    nextLeft = nextLeft + nextPadding;
                    nextRight = nextRight - nextPadding;
                }
                if (mNextIndexForSelection == specialIndex) {
                    if (drawableWidth != 0) {
                        int dPadding = (nextTitle.getWidth() - selectedPaddingLeft * 2 - drawableWidth - nextPadding * 2) / 2;
                        nextLeft = nextLeft + dPadding;
                        nextRight = nextRight - dPadding;
                    }
                }


                // Linear blend between the two tabs. For example, offset 0.25 with selectedLeft
                // 100 and nextLeft 300 gives 0.25*300 + 0.75*100 = 150.
                float th = 1.0f - mSelectionOffset;
                int finalLeft = (int) ((mSelectionOffset * nextLeft) + (th * selectedLeft));
                int finalRight = (int) ((mSelectionOffset * nextRight) + (th * selectedRight));
                selectedLeft = finalLeft;
                selectedRight = finalRight;
            }

            // The bar is mSelectedUnderlineThickness tall, sits mMarginBottom above the bottom
            // edge, and is inset by the padding from the type setting.
            RectF rectF = new RectF(selectedLeft + selectedPaddingLeft,
                    getHeight() - mMarginBottom - mSelectedUnderlineThickness,
                    selectedRight - selectedPaddingLeft,
                    getHeight() - mMarginBottom);

            // A corner radius of half the thickness (integer division) gives rounded ends.
            canvas.drawRoundRect(
                    rectF,
                    mSelectedUnderlineThickness / 2,
                    mSelectedUnderlineThickness / 2,
                    mSelectedUnderlinePaint);
            if (mNeedScale) {
                // The selected tab scales from 1 toward mScale as the offset grows. For example,
                // with mScale 0.8 and offset 0.5 it becomes 0.9.
                selectedTitle.setScaleX(1 + mSelectionOffset * (mScale - 1));
                selectedTitle.setScaleY(1 + mSelectionOffset * (mScale - 1));
                if (nextTitle != null) {
                    // The incoming tab scales from mScale back toward 1, mirroring the selected
                    // tab.
                    nextTitle.setScaleX(mScale + mSelectionOffset * (1 - mScale));
                    nextTitle.setScaleY(mScale + mSelectionOffset * (1 - mScale));
                }
            }
            // Drawn after the bar so it covers the bar across the special tab's full child width.
            if (mIndexForSelection == specialIndex) {
                canvas.drawRect(sl, getHeight() - mMarginBottom - mSelectedUnderlineThickness, sr, getHeight() - mMarginBottom,
                        mSpecialUnderlinePaint);
            }
            // nsl and nsr stay 0 unless the special tab was the blended neighbour during this
            // draw.
            if (mNextIndexForSelection == specialIndex) {
                canvas.drawRect(nsl, getHeight() - mMarginBottom - mSelectedUnderlineThickness, nsr, getHeight() - mMarginBottom,
                        mSpecialUnderlinePaint);
            }
        }
    }

    private boolean isRtl() {
        // Read on every draw, so a change of layout direction takes effect on the next frame.
        return ViewCompat.getLayoutDirection(this) == ViewCompat.LAYOUT_DIRECTION_RTL;
    }

    /**
     * 设置条目相对于标题的占位条索引
     */
    public void setSpecialIndex(int index) {
        // Applies from the next draw.
        this.specialIndex = index;
    }


    /**
     * 设置tabton 类型
     */
    public void setType(int type) {
        // Only the value 1 changes drawing, by enabling the padding inset.
        this.type = type;
    }

    public void setDrawableWidth(int drawableWidth) {
        // Only applies to the tab at specialIndex.
        this.drawableWidth = drawableWidth;
    }

    public void setNeedScale(boolean needScale) {
        // When enabled, onDraw rewrites the scale of the selected and next child views.
        this.mNeedScale = needScale;
    }

    public void setScale(float scale) {
        // Target scale; 1 leaves the views unchanged.
        this.mScale = scale;
    }

    public void setUnderlineWidth(int mUnderlineWidth) {
        // Zero restores the full-width bar.
        this.mUnderlineWidth = mUnderlineWidth;
    }
}
