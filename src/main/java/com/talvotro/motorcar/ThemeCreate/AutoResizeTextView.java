/*
 * Text view that searches for an integer pixel font size, between minTextSize and the requested
 * size, at which its text fits the view's content box, and that can turn a brace markup in its
 * initial text into styled spans. The constructors parse the markup when the text holds a '{' and
 * then call init; resizeText does nothing until init has set initialized. Each change of text,
 * view size, line limit or text size runs resizeText, which sets the available rectangle and calls
 * findSize, whose binary search asks sizeTester whether each candidate fits. Found sizes are
 * cached by text length.
 */
package com.talvotro.motorcar.ThemeCreate;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.format.DateFormat;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.widget.TextView;

import com.talvotro.motorcar.R;

import java.util.Calendar;

public class AutoResizeTextView extends AppCompatTextView {

    /**
     * Callback for binarySearch: it returns a negative value when the text fits at the suggested
     * size, a positive one when the text is too big, and 0 to stop at that size.
     */
    private static interface SizeTester {

        public int onTestSize(int suggestedSize, RectF availableSpace);
    }

    /**
     * Content box of the view with its origin at 0,0; resizeText sets right and bottom before each
     * search.
     */
    private RectF availableRect;
    /**
     * Maps text length to the last size found for it; a stored 0 is read as no entry.
     */
    private SparseIntArray sizeCache;
    /**
     * Copy of the view's paint whose size sizeTester changes for each candidate, so the visible
     * paint is untouched until a size is chosen.
     */
    private TextPaint workPaint;
    /**
     * Upper bound of the search in pixels. It is kept apart from the current text size because
     * resizing shrinks that size through super.setTextSize.
     */
    private float requestedTextSize;

    /**
     * Reused by sizeTester to hold the measured text extent for each candidate.
     */
    private RectF textBounds = new RectF();
    /**
     * Content width in pixels; it is also the wrap width of the StaticLayout in sizeTester.
     */
    private int availableWidth;

    /**
     * Line spacing as given to setLineSpacing; it feeds the multi-line measurement.
     */
    private float lineSpacingMult;
    private float lineSpacingExtra;
    /**
     * Lower bound of the search in pixels; its int part is the first candidate.
     */
    private float minTextSize = 20;
    /**
     * -1 means no line limit, and 1 makes sizeTester measure a single unwrapped line.
     */
    private int maxLines;
    /**
     * Set at the end of init; resizeText returns while this is false, which covers calls made
     * during construction.
     */
    private boolean initialized;
    /**
     * When false, findSize searches every time and never touches sizeCache.
     */
    private boolean cacheEnabled = true;

    public AutoResizeTextView(Context context) {
        super(context);

        // Markup is parsed before init, so the setText inside parseMarkup skips resizing.
        if(this.containsChar('{'))
            parseMarkup();

        init();
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.AutoResizeTextView);

        // Index 0 of the styleable is read as a font file name under the assets' fonts folder;
        // when it is absent, the default typeface stays.
        String yourCustomFont = a.getString(0);
        a.recycle();
        if(yourCustomFont != null) {
            Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/" + yourCustomFont);
            setTypeface(typeface);
        }

        if(this.containsChar('{'))
            parseMarkup();

        init();
    }

    public AutoResizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.AutoResizeTextView);

        String yourCustomFont = a.getString(0);
        a.recycle();
        if(yourCustomFont != null) {
            Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/" + yourCustomFont);
            setTypeface(typeface);
        }

        if(this.containsChar('{'))
            parseMarkup();

        init();
    }

    /**
     * Searches sizes from start to end - 1. When a size fits, lastBest takes lo before lo moves
     * past mid; when it is too big, lastBest takes the lowered hi, never below start. For start 20
     * and end 30, with 24 fitting, 27 too big, 25 fitting and 26 too big, the candidates are 24,
     * 27, 25 and 26, and the result is 25. If even start is too big, start is returned.
     */
    private static int binarySearch(int start, int end, SizeTester sizeTester, RectF availableSpace) {
        int lastBest = start;
        int lo = start;
        int hi = end - 1;
        int mid = 0;
        while (lo <= hi) {
            // Addition binds tighter than >>>, so this is (lo + hi) >>> 1; the unsigned shift
            // keeps the midpoint correct even if the sum overflows int.
            mid = lo + hi >>> 1;
            int midValCmp = sizeTester.onTestSize(mid, availableSpace);
            if (midValCmp < 0) {
                lastBest = lo;
                lo = mid + 1;
            } else if (midValCmp > 0) {
                hi = mid - 1;
                lastBest = Math.max(hi, start);
            } else {
                return mid;
            }
        }
        // make sure to return last best
        // this is what should always be returned
        return lastBest;

    }

    /**
     * Returns the cached size for a text of the same length when one exists; otherwise it searches
     * and stores the result. Texts of equal length share one entry, so the cache has to be emptied
     * whenever dimensions, limits or the requested size change.
     */
    private int findSize(int start, int end, SizeTester sizeTester, RectF availableSpace) {
        if (!cacheEnabled)
            return binarySearch(start, end, sizeTester, availableSpace);
        String text = getText().toString();
        int key = text == null ? 0 : text.length();

        int size = sizeCache.get(key);
        if (size != 0) {
            return size;
        }
        size = binarySearch(start, end, sizeTester, availableSpace);
        sizeCache.put(key, size);

        return size;
    }

    /**
     * Builds the working state after construction: the paint copy, the requested size taken from
     * the size the view was built with, an empty cache, and defaults for values that no setter
     * supplied.
     */
    private void init() {
        workPaint = new TextPaint(this.getPaint());
        requestedTextSize = getTextSize();
        availableRect = new RectF();
        sizeCache = new SparseIntArray();

        if (maxLines == 0) {
            // no value was assigned during construction
            maxLines = -1;
        }

        if (lineSpacingMult == 0) {
            // no value was assigned during construction
            lineSpacingMult = 1.0f;
        }

        initialized = true;
    }

    /**
     * Takes the content box from the last measured size minus compound padding; a 300 px wide view
     * with 10 px of padding on each side gives 280 px. The found size is applied in pixels through
     * super.setTextSize, so the override does not overwrite requestedTextSize.
     */
    private void resizeText(String text) {
        if (!initialized)
            return;

        final int startSize = (int) minTextSize;
        final int heightLimit = getMeasuredHeight()
                - getCompoundPaddingBottom() - getCompoundPaddingTop();
        this.availableWidth = getMeasuredWidth() - getCompoundPaddingLeft()
                - getCompoundPaddingRight();
        // A negative width, as when nothing has been measured yet but padding is set, leaves the
        // text size unchanged.
        if (this.availableWidth < 0)
            return;
        this.availableRect.right = this.availableWidth;
        this.availableRect.bottom = heightLimit;
        super.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                findSize(startSize, (int) requestedTextSize, sizeTester,
                        availableRect));
    }

    /**
     * Measures the text at the candidate size on workPaint and reports -1 when its bounds fit
     * availableSPace, and 1 otherwise.
     */
    private final SizeTester sizeTester = new SizeTester() {

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public int onTestSize(int suggestedSize, RectF availableSPace) {
            workPaint.setTextSize(suggestedSize);
            String text = getText().toString();
            // A limit of exactly 1 is measured as one unwrapped line: the height is the font
            // spacing and the width is the full text width.
            boolean singleline = getMaxLines() == 1;
            if (singleline) {
                textBounds.bottom = workPaint.getFontSpacing();
                textBounds.right = workPaint.measureText(text);
            } else {
                // Other limits wrap the text at availableWidth; going over a set line limit counts
                // as too big whatever the height.
                StaticLayout layout = new StaticLayout(text, workPaint,
                        availableWidth, Layout.Alignment.ALIGN_NORMAL,
                        lineSpacingMult, lineSpacingExtra, true);
                // return early if we have more lines
                if (getMaxLines() != -1
                        && layout.getLineCount() > getMaxLines()) {
                    return 1;
                }
                textBounds.bottom = layout.getHeight();
                // The widest wrapped line becomes the width, so text with a long unbreakable word
                // can still fail to fit.
                int maxWidth = -1;
                for (int i = 0; i < layout.getLineCount(); i++) {
                    if (maxWidth < layout.getLineWidth(i)) {
                        maxWidth = (int) layout.getLineWidth(i);
                    }
                }
                textBounds.right = maxWidth;
            }

            // The bounds start at the origin like availableRect, so contains compares only width
            // and height.
            textBounds.offsetTo(0, 0);
            if (availableSPace.contains(textBounds)) {
                // may be too small, don't worry we will find the best match
                return -1;
            }
            // else, too big
            return 1;
        }
    };

    private void resizeToText() {
        this.resizeText(getText().toString());
    }

    /**
     * Parser state shared across the loop in parseMarkup: the element being built, the D flag for
     * date text, the current key letter, the value collected between brackets, and whether a
     * single quote is open.
     */
    private SpanElement currentElement;
    private String dateMarker;
    private String currentKey;
    private String currentValue;
    private boolean inQuotes = false;

    /**
     * Reads the text as elements such as {t['Hi@there']s[1.5]c[#FF0000]} and replaces it with what
     * SpanBuilder builds. Inside braces, a key letter t, s or c is followed by a bracketed value;
     * ] stores the value on the element and } appends the element. That example gives Hi, a line
     * break and there, at 1.5 times the size, in the color #FF0000.
     */
    private void parseMarkup()
    {

        SpanBuilder builder = new SpanBuilder();
        CharSequence text = this.getText();

        for (int i = 0; i < text.length(); i++) {

            String currentChar = String.valueOf(text.charAt(i));

            if (currentChar.equals("{")) {
                this.currentElement = new SpanElement();
            }
            else if (currentChar.equals("[")) {
                this.currentValue = "";
            }
            else if (currentChar.equals("]")) {
                // Depending on the key set before the bracket, the value becomes the element's
                // text, a relative size through Float.parseFloat, or a color through
                // Color.parseColor.
                if (this.currentKey.equals("t")) {
                    this.currentElement.text = this.currentValue;
                }
                else if (this.currentKey.equals("s")) {
                    this.currentElement.relativeSize = Float.parseFloat(this.currentValue);
                }
                else if (this.currentKey.equals("c")) {
                    this.currentElement.color = Color.parseColor(this.currentValue);
                }

                this.currentKey = null;
                this.currentValue = null;
            }
            else if (currentChar.equals("}")) {
                RelativeSizeSpan sizeSpan = null;
                ForegroundColorSpan colSpan = null;

                // An unquoted D in the t value marks the text as a date pattern: with
                // {t[D'HH:mm']}, the stored pattern HH:mm is formatted with the current time.
                if (this.dateMarker != null && this.dateMarker.equals("D")) {
                    Calendar cal = Calendar.getInstance();
                    cal.setTimeInMillis(System.currentTimeMillis());
                    String fTxt = String.valueOf(DateFormat.format(this.currentElement.text, cal));

                    // A size or color of 0 counts as not given, so no span is made for it.
                    sizeSpan = this.currentElement.relativeSize != 0 ? new RelativeSizeSpan(this.currentElement.relativeSize) : null;
                    colSpan = this.currentElement.color != 0 ? new ForegroundColorSpan(this.currentElement.color) : null;

                    builder.append(fTxt, sizeSpan, colSpan);
                }
                else {
                    sizeSpan = this.currentElement.relativeSize != 0 ? new RelativeSizeSpan(this.currentElement.relativeSize) : null;
                    colSpan = this.currentElement.color != 0 ? new ForegroundColorSpan(this.currentElement.color) : null;
                    Log.i("Widget", "element.text " + this.currentElement.text);
                    builder.append(this.currentElement.text, sizeSpan, colSpan);
                }
                // All element state is reset so that the next { starts clean.
                this.currentElement = null;
                this.currentKey = null;
                this.currentValue = null;
                this.dateMarker = null;
            }
            else if (this.currentElement != null && this.currentKey == null) {
                if (currentChar.equals("t")) {
                    this.currentKey = "t";
                }
                else if (currentChar.equals("s")) {
                    this.currentKey = "s";
                }
                else if (currentChar.equals("c")) {
                    this.currentKey = "c";
                }
            }
            else if (this.currentElement != null && this.currentKey != null && this.currentValue != null) {
                // In a t value, quoted characters are copied as written, @ becomes a line break
                // whether quoted or not, and other unquoted characters are dropped.
                if (this.currentKey.equals("t"))
                {
                    if(!this.inQuotes && currentChar.equals("D")) {
                        this.dateMarker = "D";
                    }

                    if (currentChar.equals("'") && this.inQuotes) {
                        this.inQuotes = false;
                    }
                    else if (currentChar.equals("'") && !this.inQuotes) {
                        this.inQuotes = true;
                    }
                    else {
                        if (this.inQuotes) {
                            if(!currentChar.equals("@")) {
                                this.currentValue += text.charAt(i);
                            }
                            else {
                                this.currentValue += "\n";
                            }
                        }
                        else if (currentChar.equals("@")) {
                            this.currentValue += "\n";
                        }
                    }
                }
                else if (!Character.isWhitespace(text.charAt(i))) {
                    this.currentValue += text.charAt(i);
                }
            }
        }

        // This goes through the setText override below, which resizes only once init has run.
        this.setText(builder.build());
    }

    /**
     * Attributes of one markup element; 0 for color or relativeSize means not set.
     */
    public class SpanElement {
        public String text;
        public int color = 0;
        public float relativeSize = 0;

        /**
         * constructor
         */
        public SpanElement() {

        }
    }

    /**
     * Used by the constructors to run parseMarkup only on text that contains the { marker.
     */
    public boolean containsChar(char c) {
        String myText = String.valueOf(this.getText());
        return myText.indexOf(c) > -1;
    }

    // -------------------------------------
    // Getters / Setters
    // -------------------------------------
    @Override
    public int getMaxLines() {
        // Returns the locally tracked limit rather than the superclass value; sizeTester reads it
        // for every candidate.
        return maxLines;
    }

    // -------------------------------------
    // Overridden Methods
    // -------------------------------------
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Cached sizes were found for the old dimensions, so the cache is emptied before any
        // resize.
        sizeCache.clear();
        super.onSizeChanged(w, h, oldw, oldh);
        // Only a real change of width or height starts a new search.
        if (w != oldw || h != oldh) {
            resizeToText();
        }
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start,
                                 final int before, final int after) {
        super.onTextChanged(text, start, before, after);
    // Every edit starts a search; the cache only helps when the length matches a text already
    // sized for the current box.
    resizeToText();
    }

    @Override
    public void setLineSpacing(float add, float mult) {
        super.setLineSpacing(add, mult);
        // These values feed the StaticLayout in sizeTester. The null check covers calls made
        // before init creates sizeCache.
        lineSpacingMult = mult;
        lineSpacingExtra = add;
        if (sizeCache != null) sizeCache.clear();
    }

    @Override
    public void setLines(int lines) {
        super.setLines(lines);
        maxLines = lines;
        if (sizeCache != null) sizeCache.clear();
        resizeToText();
    }

    @Override
    public void setMaxLines(int maxlines) {
        super.setMaxLines(maxlines);
        maxLines = maxlines;
        if (sizeCache != null) sizeCache.clear();
        resizeToText();
    }

    /**
     * Moves the first candidate; stored sizes were found with the old bound, so the cache is
     * cleared.
     */
    public void setMinTextSize(float minTextSize) {
        this.minTextSize = minTextSize;
        if (sizeCache != null) sizeCache.clear();
        resizeToText();
    }

    @Override
    public void setSingleLine() {
        super.setSingleLine();
        maxLines = 1;
        if (sizeCache != null) sizeCache.clear();
        resizeToText();
    }

    @Override
    public void setSingleLine(boolean singleLine) {
        super.setSingleLine(singleLine);
        // Turning single line off removes the line limit, stored as -1.
        maxLines = singleLine ? 1 : -1;
        if (sizeCache != null) sizeCache.clear();
        resizeToText();
    }

    @Override
    public void setText(final CharSequence text, TextView.BufferType type) {
        // After the superclass stores the text, the resize measures the new text; during
        // construction resizeText returns early.
        super.setText(text, type);
        this.resizeText(getText().toString());
    }

    @Override
    public void setTextSize(float textSize) {
        // Treated as scaled units and converted to pixels, like the (unit, size) overload.
        requestedTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, getResources().getDisplayMetrics());
        sizeCache.clear();
        this.resizeText(getText().toString());
    }

    @Override
    public void setTextSize(int unit, float size) {
        Context c = getContext();
        Resources r;

        if (c == null)
            r = Resources.getSystem();
        else
            r = c.getResources();
        // Converted to pixels with the context's display metrics, or the system's when there is no
        // context, this becomes the search's upper bound. The cache is cleared because stored
        // sizes were bounded by the old value.
        requestedTextSize = TypedValue.applyDimension(unit, size,
                r.getDisplayMetrics());
        sizeCache.clear();
        this.resizeText(getText().toString());
    }
}
