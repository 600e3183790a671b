/*
 * TextView that picks its text size by binary search from minTextSize up to just below
 * targetTextSize, keeping the largest size whose measured text fits the view's area after compound
 * padding. Text, size, line and spacing changes funnel into resizeText, which asks getCachedSize
 * for a size; that returns a cached value or runs binarySearchSize with sizeTester as the fit
 * check. The result is applied at 90 percent through super.setTextSize, leaving targetTextSize as
 * set. Size changes and the setters for line count, spacing, minimum and target size clear
 * sizeCache, and resizeText does nothing until initialize has run.
 */
package com.talvotro.motorcar.Address_Widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.RectF;
import android.os.Build;
import androidx.appcompat.widget.AppCompatTextView;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.widget.TextView;

public class AutoResizeTextAdress extends AppCompatTextView {

    /**
     * Width and height the text must fit in; right is widened to 5000 when unlimitedWidth is set.
     */
    private RectF availableArea;
    private int availableWidth;
    /**
     * Maps text length to a found size; 0 doubles as not cached, since SparseIntArray.get returns
     * 0 for a missing key.
     */
    private SparseIntArray sizeCache;
    private boolean cacheEnabled;
    private TextPaint textPaint;
    /**
     * Scratch bounds reused by every testSize call, so size tests must not run at the same time.
     */
    private RectF tempBounds = new RectF();
    private float lineSpacingMultiplier;
    private float lineSpacingExtra;

    private float minTextSize;
    private boolean unlimitedWidth = false;
    private double paddingCoefficient;
    private boolean initialized;
    private float targetTextSize;
    /**
     * -1 means no line limit; getMaxLines returns this field rather than the superclass value.
     */
    private int maxLines;
    private boolean unusedFlag = false;
    private final SizeTester sizeTester = new SizeTester() {
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public int testSize(final int suggestedSize, RectF availableSpace) {
            // Sets the size on the private paint copy, so trying sizes does not change the visible
            // text.
            textPaint.setTextSize(suggestedSize);
            String text = getText().toString();
            final boolean singleline = getMaxLines() == 1;
            if (singleline) {
                tempBounds.bottom = textPaint.getFontSpacing();
                tempBounds.right = textPaint.measureText(text);
            } else {
                // Wraps at availableWidth even when unlimitedWidth widens availableArea, so
                // multi-line text is still wrapped to the view.
                StaticLayout layout = new StaticLayout(text, textPaint, availableWidth, Layout.Alignment.ALIGN_NORMAL,
                        lineSpacingMultiplier, lineSpacingExtra, true);
                // Too many lines: the size does not fit
                if (getMaxLines() != -1 && layout.getLineCount() > getMaxLines()) {
                    return 1;
                }
                tempBounds.bottom = layout.getHeight();
                int maxWidth = -1;
                for (int i = 0; i < layout.getLineCount(); i++) {
                    if (maxWidth < layout.getLineWidth(i)) {
                        maxWidth = (int) layout.getLineWidth(i);
                    }
                }
                tempBounds.right = maxWidth;
            }
            // Moves the bounds to the origin so contains compares only width and height; -1 then
            // tells the search to grow and 1 to shrink.
            tempBounds.offsetTo(0, 0);
            if (availableSpace.contains(tempBounds)) {
                return -1;
            }
            return 1;
        }
    };

    public AutoResizeTextAdress(Context context) {
        super(context);
        this.setIncludeFontPadding(false);
        initialize();
    }

    public AutoResizeTextAdress(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setIncludeFontPadding(false);
        initialize();
    }

    public AutoResizeTextAdress(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.setIncludeFontPadding(false);
        initialize();
    }

    private int getCachedSize(int lowerlimit, int upperlimit, SizeTester tester, RectF availableSpace) {
        if (!cacheEnabled) {
            return binarySearchSize(lowerlimit, upperlimit, tester, availableSpace);
        }

        String text = getText().toString();
        // The key is the text length alone, so two texts of equal length share one result until
        // the cache is cleared.
        int length = text == null ? 0 : text.length();
        int size = sizeCache.get(length);
        if (size != 0) {
            return size;
        }

        size = binarySearchSize(lowerlimit, upperlimit, tester, availableSpace);
        sizeCache.put(length, size);
        return size;
    }

    private void initialize() {
        this.textPaint = new TextPaint(getPaint());
        this.targetTextSize = getTextSize();
        this.availableArea = new RectF();
        this.sizeCache = new SparseIntArray();
        this.lineSpacingMultiplier = 1.0f;
        this.lineSpacingExtra = 0.0f;
        this.minTextSize = 20f;
        this.cacheEnabled = true;

        // A nonzero maxLines already set is kept; otherwise -1 marks no limit.
        if (this.maxLines == 0) {
            this.maxLines = -1;
        }
        // resizeText returns early until this is set, which covers calls reaching it from the
        // superclass constructor.
        this.initialized = true;
    }

    private void resizeText(String text) {
        if (!initialized) {
            return;
        }
        int startSize = (int) minTextSize;
        // Both limits come from the last measured size minus compound padding, so before the first
        // measure they are zero or negative.
        final int heightLimit = getMeasuredHeight() - getCompoundPaddingBottom() - getCompoundPaddingTop();
        availableWidth = getMeasuredWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        availableArea.right = unlimitedWidth ? 5000 : availableWidth;
        availableArea.bottom = heightLimit;

        // The bounds are truncated to whole pixels by the int casts.
        double s = getCachedSize(startSize, (int) targetTextSize, sizeTester, availableArea);
        // Goes to super.setTextSize so targetTextSize stays as set and resizeText is not
        // re-entered; a found size of 40 is applied as 36 pixels.
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (0.9 * s));
    }

    private static int binarySearchSize(int start, final int upperlimit, final SizeTester sizeTester, RectF availableSpace) {
        int lastBest = start;
        int lower = start;
        // The upper limit itself is never tried: with limits 20 and 40 the search covers 20 to 39.
        int upper = upperlimit - 1;
        int middle = 0;

        while (lower <= upper) {
            // The unsigned shift keeps the midpoint correct even if lower + upper overflows int.
            middle = (lower + upper) >>> 1;
            switch (sizeTester.testSize(middle, availableSpace)) {
                case -1:
                    // If sizes up to 33 fit within 20 to 39: 29 fits, 34 fails and upper becomes
                    // 33, then 31, 32 and 33 fit and the loop ends returning 33. When even start
                    // fails, the result ends at start - 1.
                    lastBest = lower;
                    lower = middle + 1;
                    break;
                case 1:
                    upper = middle - 1;
                    lastBest = upper;
                    break;
                case 0:
                    // sizeTester only returns -1 or 1, so this exit is not reached with it.
                    return middle;
            }
        }
        return lastBest;
    }

    private void resizeToCurrentText() {
        resizeText(getText().toString());
    }

    @Override
    public int getMaxLines() {
        return this.maxLines;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Padding is a fraction of the shorter side of the previous measurement, set before
        // super.onMeasure so this pass uses it: a stored 0.1 on a 300 by 100 view gives 10 pixels
        // on each side, and 0 skips the step.
        if (paddingCoefficient != 0) {
            int height = getMeasuredHeight();
            int width = getMeasuredWidth();
            double addPadding;
            if (width > height)
                addPadding = height;
            else
                addPadding = width;
            addPadding *= paddingCoefficient;
            setPadding((int) addPadding, (int) addPadding, (int) addPadding, (int) addPadding);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Cached sizes were found for the old area, so any size change empties the cache.
        if (sizeCache.size() != 0)
            sizeCache.clear();
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw || h != oldh) {
            resizeToCurrentText();
        }
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start, final int before, final int after) {
        super.onTextChanged(text, start, before, after);
        // Resizes after every edit, so the cache lookup uses the new text length.
        resizeToCurrentText();
    }

    @Override
    public void setLineSpacing(float add, float mult) {
        super.setLineSpacing(add, mult);
        this.lineSpacingMultiplier = mult;
        this.lineSpacingExtra = add;
        // sizeCache stays null until initialize runs, hence the check.
        if (sizeCache != null) sizeCache.clear();
    }

    @Override
    public void setLines(int lines) {
        super.setLines(lines);
        this.maxLines = lines;
        if (sizeCache != null) sizeCache.clear();
        resizeToCurrentText();
    }

    @Override
    public void setMaxLines(int maxlines) {
        super.setMaxLines(maxlines);
        this.maxLines = maxlines;
        if (sizeCache != null) sizeCache.clear();
        resizeToCurrentText();
    }

    public void setMinTextSize(float minTextSize) {
        this.minTextSize = minTextSize;
        if (sizeCache != null) sizeCache.clear();
        resizeToCurrentText();
    }

    public void setMyCoaff(double paddingCoefficient) {
        // Stored doubled, so 0.05 becomes 0.1 of the shorter side; nothing is re-measured here, so
        // it applies at the next onMeasure.
        this.paddingCoefficient = paddingCoefficient * 2;
    }

    public void setMyEllipsize(boolean unlimitedWidth) {
        // Only widens the fit check's width; the wrapping width is unchanged, and nothing resizes
        // until the next resizeText call.
        this.unlimitedWidth = unlimitedWidth;
    }

    @Override
    public void setSingleLine() {
        super.setSingleLine();
        // Keeps the local maxLines in step so testSize switches to single-line measuring.
        this.maxLines = 1;
        resizeToCurrentText();
    }

    @Override
    public void setSingleLine(boolean singleLine) {
        super.setSingleLine(singleLine);
        this.maxLines = singleLine ? 1 : -1;
        resizeToCurrentText();
    }

    @Override
    public void setText(final CharSequence text, final TextView.BufferType type) {
        super.setText(text, type);
        resizeText(getText().toString());
    }

    @Override
    public void setTextSize(float size) {
        // Treated as scaled units and converted to pixels, like the overload taking a unit.
        this.targetTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
                getResources().getDisplayMetrics());

        // Cached sizes were searched against the old target, so they are dropped.
        this.sizeCache.clear();
        resizeText(getText().toString());
    }

    @Override
    public void setTextSize(int unit, float size) {
        Context c = getContext();
        Resources r;

        // Without a context, system display metrics are used for the unit conversion.
        if (c == null) {
            r = Resources.getSystem();
        } else {
            r = c.getResources();
        }
        this.targetTextSize = TypedValue.applyDimension(unit, size, r.getDisplayMetrics());

        this.sizeCache.clear();
        resizeText(getText().toString());
    }

    private interface SizeTester {
        /**
         * Returns -1 when the size fits and 1 when it does not; a 0 would end the search at that
         * size.
         */
        int testSize(int suggestedSize, RectF availableSpace);
    }
}
