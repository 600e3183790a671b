/*
 * Shrinks a text view's font until its text fits the measured content area, searching between a
 * minimum size and the requested target size. Every change that can alter the fit (text, view
 * size, target size, line limits, minimum size) leads to autoResizeText. That method measures the
 * area, looks up or computes a size and applies 90% of it in pixels. findFittingTextSize does a
 * binary search on a private TextPaint copy, measuring one line directly or several through a
 * StaticLayout. Results are cached by text length until a size or setting change clears the cache.
 * A local receiver for an update-color action is registered while attached.
 */
package com.talvotro.motorcar.SupportClass;

import app.receivers.MultiBroadcastReceiver;

import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class AutoResizeTextView extends AppCompatTextView {

    /**
     * Always this view; it is passed to the static search, which reads and writes the view's paint
     * and bounds.
     */
    public final AutoResizeTextView viewRef;

    /**
     * -1 means no line limit; 1 selects the single-line measurement in the search.
     */
    public int maxLines;
    public float lineSpacingMultiplier;
    public float lineSpacingExtra;
    /**
     * Requested size in pixels, used as the exclusive upper bound of the search.
     */
    public float targetTextSize;
    /**
     * Lower bound of the search in pixels; the constructor sets 20.
     */
    public float minTextSize;
    public final boolean cacheEnabled;
    /**
     * Stays false until the constructor ends, so autoResizeText does nothing when overridden
     * setters run inside the superclass constructor.
     */
    public final boolean isReady;

    /**
     * Scratch rectangle reused by every probe of the search.
     */
    public final RectF textBounds;
    /**
     * Its left and top stay 0, so a contains test compares measured width and height against this
     * area.
     */
    public final RectF availableArea;

    public final TextPaint textPaint;
    public final SparseIntArray sizeCache;
    /**
     * Content width, recomputed on each resize and also used as the wrap width for multi-line
     * layouts.
     */
    public int availableWidth;
    public boolean ellipsize;
    private final MultiBroadcastReceiver colorReceiver;

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.textBounds = new RectF();
        // A line spacing set through setLineSpacing during the superclass constructor is kept.
        if (this.lineSpacingMultiplier == 0) {
            this.lineSpacingMultiplier = 1.0f;
        }
        this.minTextSize = 20.0f;
        this.cacheEnabled = true;
        this.ellipsize = false;
        this.viewRef = this;

        setIncludeFontPadding(false);
        // A separate copy, so trying sizes during the search never changes the paint the view
        // draws with.
        this.textPaint = new TextPaint(getPaint());
        this.targetTextSize = getTextSize();
        this.availableArea = new RectF();
        this.sizeCache = new SparseIntArray();
        // A line limit set during the superclass constructor is kept; otherwise there is no limit.
        if (this.maxLines == 0) {
            this.maxLines = -1;
        }
        this.isReady = true;
        this.colorReceiver = new MultiBroadcastReceiver(20, this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(this.colorReceiver, new IntentFilter("com.talvotro.motorcar.update_color"));
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregisters before the superclass detach, matching the registration made on attach.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(this.colorReceiver);
        super.onDetachedFromWindow();
    }

    @Override
    public int getMaxLines() {
        return this.maxLines;
    }

    public void setMinTextSize(float minTextSize) {
        this.minTextSize = minTextSize;
        if (this.sizeCache != null) this.sizeCache.clear();
        refitText();
    }

    public void setMyEllipsize(boolean ellipsize) {
        this.ellipsize = ellipsize;
    }

    public final void refitText() {
        getText().toString();
        autoResizeText();
    }

    public final void autoResizeText() {
        if (this.isReady) {
            int minTextSize = (int) this.minTextSize;
            int height = getMeasuredHeight() - getCompoundPaddingBottom();
            int availableHeight = height - getCompoundPaddingTop();
            this.availableWidth = getMeasuredWidth() - getCompoundPaddingLeft();
            this.availableWidth -= getCompoundPaddingRight();
            // Returns without changing the size when the paddings exceed the measured width.
            if (this.availableWidth < 0) {
                return;
            }
            if (this.ellipsize) {
                // A 5000-pixel width stops width from limiting a single line; multi-line layouts
                // still wrap at availableWidth.
                this.availableArea.right = 5000f;
            } else {
                this.availableArea.right = this.availableWidth;
            }
            this.availableArea.bottom = availableHeight;
            RectF rectF = this.availableArea;
            // Truncated to int, so the search covers whole pixel sizes from minTextSize up to one
            // below this value.
            int maxTextSize = (int) (this.targetTextSize);
            int textSize;
            if (!this.cacheEnabled) {
                textSize = findFittingTextSize(minTextSize, maxTextSize, this.viewRef, rectF);
            } else {
                String text = getText().toString();
                // sizes are cached by text length
                int textLength;
                if (text == null) {
                    textLength = 0;
                } else {
                    textLength = text.length();
                }
                // SparseIntArray returns 0 for a missing key, so 0 means not cached yet; texts of
                // equal length share one entry.
                textSize = this.sizeCache.get(textLength);
                if (textSize == 0) {
                    textSize = findFittingTextSize(minTextSize, maxTextSize, this.viewRef, rectF);
                    this.sizeCache.put(textLength, textSize);
                }
            }
            // Unit 0 is pixels, and calling super leaves targetTextSize unchanged; a fitted size
            // of 40 is applied as 36 px.
            super.setTextSize(0, (float) (textSize * 0.9));
        }
    }

    @Override
    public final void onTextChanged(final CharSequence text, final int start, final int before, final int after) {
        super.onTextChanged(text, start, before, after);
        refitText();
    }

    @Override
    public final void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        // The cache is cleared before the size change because cached sizes depend on the old area.
        this.sizeCache.clear();
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw || h != oldh) {
            refitText();
        }
    }

    @Override
    public final void setTextSize(final int unit, final float size) {
        final Context context = getContext();
        Resources resources = Resources.getSystem();
        if (context != null) {
            resources = context.getResources();
        }
        // Converts to pixels with the current display metrics, falling back to system resources
        // without a context; 16 sp at a scaled density of 2 gives a 32 px target.
        this.targetTextSize = TypedValue.applyDimension(unit, size, resources.getDisplayMetrics());
        this.sizeCache.clear();
        getText().toString();
        autoResizeText();
    }

    @Override
    public void setTextSize(final float size) {
        // Treated as scaled units and converted to pixels, like the overload taking a unit.
        this.targetTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics());
        this.sizeCache.clear();
        getText().toString();
        autoResizeText();
    }

    @Override
    public final void setText(final CharSequence text, final TextView.BufferType type) {
        super.setText(text, type);
        getText().toString();
        autoResizeText();
    }

    @Override
    public void setLines(final int lines) {
        super.setLines(lines);
        this.maxLines = lines;
        // The null check covers calls made by the superclass constructor before sizeCache is
        // assigned.
        if (this.sizeCache != null) this.sizeCache.clear();
        refitText();
    }

    @Override
    public void setMaxLines(final int maxlines) {
        super.setMaxLines(maxlines);
        this.maxLines = maxlines;
        if (this.sizeCache != null) this.sizeCache.clear();
        refitText();
    }

    @Override
    public void setSingleLine(final boolean singleLine) {
        super.setSingleLine(singleLine);
        if (singleLine) {
            this.maxLines = 1;
        } else {
            this.maxLines = -1;
        }
        if (this.sizeCache != null) this.sizeCache.clear();
        refitText();
    }

    @Override
    public final void setSingleLine() {
        super.setSingleLine();
        this.maxLines = 1;
        if (this.sizeCache != null) this.sizeCache.clear();
        refitText();
    }

    @Override
    public final void setLineSpacing(final float add, final float mult) {
        super.setLineSpacing(add, mult);
        this.lineSpacingMultiplier = mult;
        this.lineSpacingExtra = add;
        // The cache is cleared but no refit runs, so the new spacing applies at the next resize.
        if (this.sizeCache != null) this.sizeCache.clear();
    }

    // binary search for the largest text size in [start, end) that fits the available space
    public static int findFittingTextSize(final int start, final int end, final AutoResizeTextView sizeTester, final RectF availableSpace) {
        // Trace for start 20 and end 24: lo 20, hi 23; 21 fits so lastBest 20 and lo 22; 22 does
        // not fit so hi 21 and lastBest 21; lo now passes hi and 21 is returned.
        int lastBest = start;
        int lo = start;
        int hi = end - 1;
        while (lo <= hi) {
            // The unsigned shift halves the sum without going negative on overflow.
            int targetSize = (lo + hi) >>> 1;

            final AutoResizeTextView view = sizeTester;
            view.textPaint.setTextSize((float) targetSize);

            final String text = view.getText().toString();
            final boolean singleLine = view.getMaxLines() == 1;

            int direction;
            if (singleLine) {
                // A single line is one font-spacing high and as wide as the measured text.
                view.textBounds.bottom = view.textPaint.getFontSpacing();
                view.textBounds.right = view.textPaint.measureText(text);
                view.textBounds.offsetTo(0.0F, 0.0F);
                direction = availableSpace.contains(view.textBounds) ? -1 : 1;
            } else {
                // Wraps at availableWidth with the view's spacing and padding included, so height
                // reflects every wrapped line.
                final StaticLayout layout = new StaticLayout(text, view.textPaint, view.availableWidth, Layout.Alignment.ALIGN_NORMAL, view.lineSpacingMultiplier, view.lineSpacingExtra, true);

                // More lines than the limit counts as too large without measuring the area.
                if (view.getMaxLines() != -1 && layout.getLineCount() > view.getMaxLines()) {
                    direction = 1;
                } else {
                    view.textBounds.bottom = layout.getHeight();
                    int maxWidth = -1;
                    // The bounds use the widest line, since lines of a wrapped layout differ in
                    // width.
                    for (int i = 0; i < layout.getLineCount(); i++) {
                        if (maxWidth < layout.getLineWidth(i)) {
                            maxWidth = (int) layout.getLineWidth(i);
                        }
                    }
                    view.textBounds.right = maxWidth;
                    view.textBounds.offsetTo(0.0F, 0.0F);
                    direction = availableSpace.contains(view.textBounds) ? -1 : 1;
                }
            }

            // A fit moves the search above the probe; a miss moves it below.
            if (direction < 0) {
                lastBest = lo;
                lo = targetSize + 1;
            } else if (direction > 0) {
                hi = targetSize - 1;
                lastBest = Math.max(hi, start);
            } else {
                lastBest = targetSize;
                break;
            }
        }
        return lastBest;
    }
}
