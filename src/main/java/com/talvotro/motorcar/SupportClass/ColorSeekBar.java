/*
 * Color picker view with a hue bar and, in a second row, an alpha bar on the left half and a
 * brightness bar on the right half. onSizeChanged lays out the bars, builds the hue gradient and
 * caches one interpolated color per hue position in colorList. onDraw paints the bars and thumbs
 * from the current positions, and onTouchEvent turns touches into positions and reports them
 * through the change and save listeners. computeColor combines the cached hue color, the
 * brightness and the alpha into the picked color. setColor needs the cache, so a call made before
 * the first layout is held and replayed.
 */
package com.talvotro.motorcar.SupportClass;

import androidx.core.graphics.ColorUtils;

import com.talvotro.motorcar.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import app.widget3.ColorChangeListener;
import app.widget3.SizeChangeListener;

import java.util.ArrayList;

public class ColorSeekBar extends View {
    /**
     * Boxed colors, one per hue position from 0 to maxPosition, filled by onSizeChanged once the
     * bar has width; empty before that.
     */
    public final ArrayList colorList;
    public final Context context;
    /**
     * Half of thumbWidth, set in onSizeChanged; used as the bar inset, as the touch slop around
     * each bar and as the thumb halo radius.
     */
    public float thumbRadius;
    public final Paint mAlphaBarPaint;
    public final Paint mAlphaThumbPaint;
    /**
     * Alpha thumb position in 0..maxAlpha after touch; alphaValue is kept at 255 minus this, so
     * the left end of the alpha bar is fully opaque.
     */
    public int alphaPosition;
    public int alphaValue;
    public RectF mAlphaBarRect;
    public final Paint mBrightBarPaint;
    /**
     * Gap in pixels between the alpha bar and the brightness bar, set to one thirtieth of the view
     * width in onSizeChanged.
     */
    public int thumbOffset;
    public RectF mBrightBarRect;
    /**
     * Selected hue index, clamped to 0..maxPosition by setColorBarPosition; used both as a
     * colorList index and as a fraction of barWidth.
     */
    public int huePosition;
    public final int maxPosition;
    public final int disabledColor;
    public final Paint mDisabledPaint;
    public int thumbWidth;
    public int barHeight;
    public int barMargin;
    public final int cornerRadius;
    /**
     * Brightness position in 0..200 after touch: 100 leaves the hue unchanged, lower values blend
     * toward black and higher values toward white.
     */
    public int brightness;

    /**
     * ACTION_DOWN sets only the flag of the bar that was hit, which decides how ACTION_MOVE is
     * handled; ACTION_UP and ACTION_CANCEL clear all three.
     */
    public boolean alphaDragging;
    public boolean brightDragging;

    public SizeChangeListener colorSaveListener;
    public boolean showAlphaBar;
    public final boolean showBrightBar;
    public final boolean vertical;
    public boolean showThumb;
    public final Paint mThumbPaint;
    public boolean hueDragging;
    public int barWidth;

    public int barRight;
    public Paint hueBarPaint;
    public int barLeft;
    public Bitmap barBitmap;
    public RectF barRect;
    /**
     * Stops of the hue gradient, spread evenly along the bar; replaced in the constructor when a
     * color array resource is given.
     */
    public int[] gradientColors = new int[]{
            0xff000000, 0xff9900ff, 0xff0000ff, 0xff00ff00, 0xff00ffff,
            0xffff0000, // Red
            0xffff00ff, // Violet
            0xffff6600, // Orange
            0xffffff00, // Yellow
            0xffffffff, // white
            0xff000000
    };
    /**
     * Upper bound of alphaPosition, so touch can lower alphaValue only down to 55.
     */
    public final int maxAlpha = 200;
    /**
     * pendingColor and colorPending hold a setColor call made before the first onSizeChanged,
     * which replays it once the color cache exists.
     */
    public int pendingColor = 0xffffffff;
    private boolean colorPending;
    public boolean initialized;
    /**
     * Lets onDraw report the starting color to colorChangeListener once, on the first draw that
     * has a bar bitmap.
     */
    public boolean initialNotifyPending = true;

    /**
     * Reads the layout attributes with the defaults given below, then loads optional gradient
     * stops from a color array resource.
     */
    public ColorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbOffset = 0;
        showAlphaBar = false;
        showBrightBar = true;
        thumbWidth = 20;
        barHeight = 2;
        brightness = 100;
        barMargin = 5;
        colorList = new ArrayList<>();
        mThumbPaint = new Paint();
        mAlphaThumbPaint = new Paint();
        mAlphaBarPaint = new Paint();
        mBrightBarPaint = new Paint();
        mDisabledPaint = new Paint();
        thumbPaint = new Paint();
        this.context = context;
        // Attributes are read by index from R.styleable.ColorSeekBar, so the indices must
        // match that array's order.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ColorSeekBar, 0, 0);
        int colorResId = a.getResourceId(6, 0);
        maxPosition = a.getInteger(9, 150);
        huePosition = a.getInteger(5, 0);
        alphaPosition = a.getInteger(0, 0);
        disabledColor = a.getInteger(7, 0xff888888);
        vertical = a.getBoolean(8, false);
        showAlphaBar = a.getBoolean(10, false);
        showThumb = a.getBoolean(11, true);
        int bgColor = a.getColor(4, Color.TRANSPARENT);
        barHeight = (int) a.getDimension(1, dpToPx(2));
        cornerRadius = (int) a.getDimension(3, 0);
        thumbWidth = (int) a.getDimension(12, dpToPx(30));
        barMargin = (int) a.getDimension(2, dpToPx(5));
        a.recycle();

        mDisabledPaint.setAntiAlias(true);
        mDisabledPaint.setColor(disabledColor);

        if (colorResId != 0) {
            // In layout editing tools the resource is read as strings parsed by Color.parseColor;
            // at runtime it is read as a typed array, with black for entries that are not colors.
            if (isInEditMode()) {
                String[] colorStrings = this.context.getResources().getStringArray(colorResId);
                gradientColors = new int[colorStrings.length];
                for (int i = 0; i < colorStrings.length; i++) {
                    gradientColors[i] = Color.parseColor(colorStrings[i]);
                }
            } else {
                TypedArray rainbow = this.context.getResources().obtainTypedArray(colorResId);
                gradientColors = new int[rainbow.length()];
                for (int i = 0; i < rainbow.length(); i++) {
                    gradientColors[i] = rainbow.getColor(i, 0xff000000);
                }
                rainbow.recycle();
            }
        }

        setBackgroundColor(bgColor);
    }

    /**
     * Rounds to the nearest pixel: 2 dp at density 2.75 gives 5.5 + 0.5, truncated to 6.
     */
    public final int dpToPx(float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * Before the cache is filled, or if huePosition is past its end, the color is interpolated
     * directly and brightness is ignored. Otherwise the cached hue is blended toward white above
     * brightness 100 or toward black below it: 150 mixes in 50% white, 40 mixes in 60% black. With
     * withAlpha the blended color gets alphaValue; without it, the unblended hue is returned.
     */
    public final int computeColor(boolean withAlpha) {
        int baseColor;
        int pressbass;
        if (huePosition >= colorList.size()) {
            baseColor = colorAt(huePosition);
            int red = Color.red(baseColor);
            int green = Color.green(baseColor);
            int blue = Color.blue(baseColor);

            if (withAlpha) {
                return Color.argb(getAlphaValue(), red, green, blue);
            } else {
                return baseColor;
            }
        } else {
            baseColor = (int) colorList.get(huePosition);
            if (brightness > 100) {
                pressbass = ColorUtils.blendARGB((int) colorList.get(huePosition), Color.WHITE, (float) (brightness - 100) / 100);
            } else if (brightness < 100) {
                pressbass = ColorUtils.blendARGB((int) colorList.get(huePosition), Color.BLACK, 1f - (float) brightness / 100);
            } else {
                pressbass = baseColor;
            }
        }
        int red = Color.red(pressbass);
        int green = Color.green(pressbass);
        int blue = Color.blue(pressbass);

        if (withAlpha) {
            return Color.argb(getAlphaValue(), red, green, blue);
        } else {
            return baseColor;
        }
    }

    /**
     * Hit-tests against the rectangle grown by thumbRadius on every side, so a touch on a thumb
     * just beyond the bar still counts; points on the grown edges do not.
     */
    public final boolean isTouchInRect(RectF rect, float x, float y) {
        // the alpha bar rect only exists once the alpha bar has been drawn
        if (rect == null) {
            return false;
        }
        float left = rect.left - thumbRadius;
        float right = rect.right + thumbRadius;
        float top = rect.top - thumbRadius;
        float bottom = rect.bottom + thumbRadius;

        return left < x && x < right && top < y && y < bottom;
    }

    /**
     * Linear interpolation over gradientColors; the barWidth factors cancel, so the ratio is
     * position / maxPosition. With 11 stops and maxPosition 150, position 20 gives ratio 0.133 and
     * scaled 1.33, a third of the way from stop 1 to stop 2. Interpolated results are opaque.
     */
    public final int colorAt(int position) {
        float ratio = ((float) position / maxPosition * barWidth) / barWidth;

        if (ratio <= 0) {
            return gradientColors[0];
        } else if (ratio >= 1) {
            return gradientColors[gradientColors.length - 1];
        } else {
            int last = gradientColors.length - 1;
            float scaled = ratio * last;
            int segment = (int) scaled;
            float residual = scaled - segment;

            int color1 = gradientColors[segment];
            int color2 = gradientColors[segment + 1];
            int r1 = Color.red(color1);
            int g1 = Color.green(color1);
            int b1 = Color.blue(color1);
            int r = r1 + Math.round((Color.red(color2) - r1) * residual);
            int g = g1 + Math.round((Color.green(color2) - g1) * residual);
            int b = b1 + Math.round((Color.blue(color2) - b1) * residual);
            return Color.rgb(r, g, b);
        }
    }

    public int getAlphaValue() {
        return alphaValue;
    }

    /**
     * Returns the picked color.
     *
     * @return The color of the selected position on the color bar and current alpha bar value
     */
    public int getColor() {
        int color = computeColor(true);
        return showAlphaBar ? color : Color.rgb(Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * set color for picker
     *
     * @param color Color to set for picker
     */
    public void setColor(int color) {
        int tempColor = Color.rgb(Color.red(color), Color.green(color), Color.blue(color));
        if (initialized) {
            setColorBarPosition(colorList.indexOf(tempColor));
        } else {
            pendingColor = color;
            colorPending = true;
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        int hueColor;
        Log.i("onDraw634643636", "onDraw");
        if (barBitmap != null) {
            // Vertical mode rotates and mirrors the canvas so all later drawing uses horizontal
            // coordinates, matching the swapped axes in onTouchEvent.
            if (vertical) {
                canvas.rotate(-90);
                canvas.translate(-getHeight(), 0);
                canvas.scale(-1, 1, getHeight() / 2f, getWidth() / 2f);
            }

            // Thumb x is the same fraction of barWidth as huePosition is of maxPosition: 75 of 150
            // on a 300 px bar puts it 150 px right of barLeft.
            float pos = (float) huePosition / maxPosition * barWidth;
            float thumbCenterY;
            float thumbCenterX = pos + barLeft;
            hueColor = isEnabled() ? computeColor(false) : disabledColor;
            int color = isEnabled() ? computeColor(true) : disabledColor;

            Paint thumbPaint = this.thumbPaint;
            thumbPaint.setAntiAlias(true);
            thumbPaint.setColor(isEnabled() ? hueColor : disabledColor);

            // Halo stops: the picked color at alpha 200 at the thumb center, fading to transparent
            // at thumbRadius; the same pair also shades the alpha bar.
            int[] colors = {
                    Color.argb((int) maxAlpha, Color.red(color), Color.green(color), Color.blue(color)),
                    Color.argb(0, Color.red(color), Color.green(color), Color.blue(color)),
            };

            canvas.drawBitmap(barBitmap, 0, 0, null);
            canvas.drawRoundRect(barRect, cornerRadius, cornerRadius, isEnabled() ? hueBarPaint : mDisabledPaint);
            if (showThumb) {
                thumbCenterY = barRect.top + barRect.height() / 2;
                canvas.drawCircle(thumbCenterX, thumbCenterY, 5 + barHeight / 2f, thumbPaint);
                RadialGradient gradient = new RadialGradient(thumbCenterX, thumbCenterY, thumbRadius, colors, null, Shader.TileMode.MIRROR);

                mThumbPaint.setAntiAlias(true);
                mThumbPaint.setShader(gradient);
                canvas.drawCircle(thumbCenterX, thumbCenterY, thumbWidth / 2f, mThumbPaint);
            }

            // Top of the second row, placed below the thumb, its radius, the hue bar and the
            // margin.
            int ten = (int) (thumbWidth + thumbRadius + barHeight + barMargin);
            if (showAlphaBar) {
                // Spans the left half of barWidth minus thumbOffset; touch handling divides by
                // this same width.
                mAlphaBarRect = new RectF(barLeft, ten, barWidth / 2 + barLeft - thumbOffset, ten + barHeight);

                mAlphaBarPaint.setAntiAlias(true);
                mAlphaBarPaint.setShader(new LinearGradient(barLeft, 0, barWidth / 2 + barLeft - thumbOffset, 0, colors, null, Shader.TileMode.CLAMP));
                canvas.drawRect(mAlphaBarRect, mAlphaBarPaint);

                if (showThumb) {
                    // alphaPosition 100 of 200 lands halfway along the alpha bar width.
                    float alphaThumbPos = (float) alphaPosition / maxAlpha * (barWidth / 2f - thumbOffset);
                    float alphaThumbCenterX = alphaThumbPos + barLeft;
                    float alphaThumbCenterY = mAlphaBarRect.top + mAlphaBarRect.height() / 2;
                    canvas.drawCircle(alphaThumbCenterX, alphaThumbCenterY, 5 + barHeight / 2f, thumbPaint);
                    RadialGradient gradient = new RadialGradient(alphaThumbCenterX, alphaThumbCenterY, thumbRadius, colors, null, Shader.TileMode.MIRROR);

                    mAlphaThumbPaint.setAntiAlias(true);
                    mAlphaThumbPaint.setShader(gradient);
                    canvas.drawCircle(alphaThumbCenterX, alphaThumbCenterY, thumbWidth / 2f, mAlphaThumbPaint);
                }
            }

            if (showBrightBar) {
                // Starts thumbOffset past the middle of the bar and ends at barRight; its gradient
                // runs black, hue, white, matching brightness 0, 100 and 200.
                mBrightBarRect = new RectF(barLeft + barWidth / 2 + thumbOffset, ten, barRight, ten + barHeight);
                mBrightBarPaint.setAntiAlias(true);
                mBrightBarPaint.setShader(
                        new LinearGradient(getWidth() / 2 + thumbOffset, 0, barRight, 0,
                                new int[]{Color.BLACK, hueColor, Color.WHITE},
                                new float[]{0f, 0.5f, 1f}, Shader.TileMode.CLAMP));
                canvas.drawRect(mBrightBarRect, mBrightBarPaint);

                if (showThumb) {
                    // brightness 100 of 200 lands halfway along the right half, after the
                    // thumbOffset gap.
                    float brightThumbPos = ((float) brightness / 200 * (barWidth / 2f - thumbOffset)) + thumbOffset;
                    float brightThumbCenterX = brightThumbPos + barLeft + barWidth / 2f;
                    float brightThumbCenterY = mBrightBarRect.top + mBrightBarRect.height() / 2;
                    canvas.drawCircle(brightThumbCenterX, brightThumbCenterY, 5 + barHeight / 2f, thumbPaint);
                    RadialGradient gradient = new RadialGradient(brightThumbCenterX, brightThumbCenterY, thumbRadius, colors, null, Shader.TileMode.MIRROR);

                    mAlphaThumbPaint.setAntiAlias(true);
                    mAlphaThumbPaint.setShader(gradient);
                    canvas.drawCircle(brightThumbCenterX, brightThumbCenterY, thumbWidth / 2f, mAlphaThumbPaint);
                }
            }
            // Fires only after a frame with the bitmap, so the first report follows layout.
            if (initialNotifyPending) {
                if (colorChangeListener != null) {
                    colorChangeListener.onColorChanged(getColor());
                }
                initialNotifyPending = false;
            }
        }
        super.onDraw(canvas);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int height = barHeight;
        // An alpha or brightness bar adds a second row, so the height and thumb allowance are
        // doubled. Only wrap-content and unspecified modes are overridden.
        if (showAlphaBar || showBrightBar) {
            height *= 2;
        }
        int thumbSize = thumbWidth;
        if (showAlphaBar || showBrightBar) {
            thumbSize *= 2;
        }

        // With density 1 and the defaults: 5 margin + 2 × 2 bar + 2 × 30 thumb = 69 px across the
        // bar.
        if (vertical) {
            if (widthMode == MeasureSpec.AT_MOST || widthMode == MeasureSpec.UNSPECIFIED) {
                setMeasuredDimension(barMargin + height + thumbSize, heightMeasureSpec);
            }
        } else {
            if (heightMode == MeasureSpec.AT_MOST || heightMode == MeasureSpec.UNSPECIFIED) {
                setMeasuredDimension(widthMeasureSpec, barMargin + height + thumbSize);
            }
        }
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (vertical) {
            // Width and height are swapped in vertical mode because onDraw rotates the canvas.
            barBitmap = Bitmap.createBitmap(h, w, Bitmap.Config.ARGB_4444);
        } else {
            barBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
        }
        barBitmap.eraseColor(0x00000000);
        thumbRadius = thumbWidth / 2f;
        int paddingTop = (int) thumbRadius;
        int paddingBottom = getHeight() - getPaddingBottom() - paddingTop;
        int paddingLeft = (int) thumbRadius;
        int paddingRight = getWidth() - getPaddingRight() - paddingLeft;
        // The bar is inset by thumbRadius plus padding at each end so the thumb circle stays
        // inside the view; in vertical mode its length comes from the height.
        barLeft = getPaddingLeft() + paddingLeft;
        barRight = vertical ? paddingBottom : paddingRight;

        int top = getPaddingTop() + paddingTop;
        barWidth = barRight - barLeft;
        barRect = new RectF(barLeft, top, barRight, top + barHeight);
        LinearGradient shader = new LinearGradient(0, 0, barRect.width(), 0, gradientColors, null, Shader.TileMode.CLAMP);
        hueBarPaint = new Paint();
        hueBarPaint.setShader(shader);
        hueBarPaint.setAntiAlias(true);

        // cache color
        if (barWidth >= 1) {
            // maxPosition + 1 entries, so each position from 0 to maxPosition has a color; a bar
            // narrower than 1 px skips this and keeps the previous cache.
            colorList.clear();
            for (int i = 0; i <= maxPosition; i++) {
                colorList.add(colorAt(i));
            }
        }

        // Derived values are set before initialized, so a replayed setColor sees the finished
        // layout.
        alphaValue = 255 - alphaPosition;
        thumbOffset = w / 30;
        initialized = true;
        // Replays a color set before layout now that colorList is filled.
        if (colorPending) {
            colorPending = false;
            setColor(pendingColor);
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return true;
        }
        float x, y;

        // Axes are swapped to match the rotated drawing.
        if (vertical) {
            x = event.getY();
            y = event.getX();
        } else {
            x = event.getX();
            y = event.getY();
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The hue bar is tested first, then alpha, then brightness; the alpha and
                // brightness rectangles exist only after onDraw has drawn those bars, and
                // isTouchInRect rejects null.
                if (isTouchInRect(barRect, x, y)) {
                    hueDragging = true;
                    // With barLeft 15, barWidth 300, maxPosition 150 and x 165: 150 / 300 × 150 =
                    // 75; touches beyond the bar ends are clamped by setColorBarPosition.
                    int position = (int) ((x - barLeft) / barWidth * maxPosition);
                    setColorBarPosition(position);
                    if (colorChangeListener != null) {
                        colorChangeListener.onColorChanged(getColor());
                    }
                } else if (isTouchInRect(mAlphaBarRect, x, y)) {
                    // Measured from barLeft over the alpha bar width and clamped to 0..maxAlpha,
                    // so alphaValue ends up in 55..255.
                    alphaPosition = (int) ((x - barLeft) / mAlphaBarRect.width() * maxAlpha);
                    if (alphaPosition < 0) {
                        alphaPosition = 0;
                    } else if (alphaPosition > maxAlpha) {
                        alphaPosition = maxAlpha;
                    }

                    alphaValue = 255 - alphaPosition;
                    alphaDragging = true;
                    if (colorChangeListener != null) {
                        colorChangeListener.onColorChanged(getColor());
                    }
                    invalidate();
                } else if (isTouchInRect(mBrightBarRect, x, y)) {
                    // Measured from the brightness bar's left edge and scaled to 0..200; touches
                    // in the slop beyond either end clamp to 0 or 200.
                    float yy = ((x - ((float) barWidth / 2 + barLeft + thumbOffset)) / mBrightBarRect.width() * 200);
                    if (yy > 200) {
                        brightness = 200;
                    } else if (yy < 0) {
                        brightness = 0;
                    } else {
                        brightness = (int) yy;
                    }
                    brightDragging = true;
                    if (colorChangeListener != null) {
                        colorChangeListener.onColorChanged(getColor());
                    }
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Keeps a scrolling parent from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (hueDragging) {
                    int position = (int) ((x - barLeft) / barWidth * maxPosition);
                    setColorBarPosition(position);
                } else if (alphaDragging) {
                    alphaPosition = 0 + (int) (((x - barLeft) / mAlphaBarRect.width()) * maxAlpha);
                    if (alphaPosition < 0) {
                        alphaPosition = 0;
                    } else if (alphaPosition > maxAlpha) {
                        alphaPosition = maxAlpha;
                    }
                    alphaValue = 255 - alphaPosition;
                    invalidate();
                } else if (brightDragging) {
                    float yy = ((x - ((float) barWidth / 2 + barLeft + thumbOffset)) / mBrightBarRect.width() * 200);
                    if (yy > 200) {
                        brightness = 200;
                    } else if (yy < 0) {
                        brightness = 0;
                    } else {
                        brightness = (int) yy;
                    }
                    invalidate();
                }
                // While a drag is active the change listener is called on every move, not only on
                // release.
                if (colorChangeListener != null) {
                    if (alphaDragging || hueDragging || brightDragging) {
                        int color = getColor();
                        colorChangeListener.onColorChanged(color);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The save listener gets the three positions and the final color once per drag, on
                // release or cancel; a gesture that hit no bar reports nothing.
                if (colorSaveListener != null) {
                    if (alphaDragging || hueDragging || brightDragging) {
                        colorSaveListener.onBoundsChanged(huePosition, alphaPosition, brightness, getColor());
                    }
                }
                hueDragging = false;
                alphaDragging = false;
                brightDragging = false;
                break;
        }
        return true;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
    }

    /**
     * Takes the position as given, without the clamping touch applies, and calls no listener.
     */
    public void setAlphaBarPosition(int position) {
        alphaPosition = position;
        alphaValue = 255 - alphaPosition;
        invalidate();
    }

    /**
     * Converts dp to px, then reapplies the layout params to request a new measure.
     */
    public void setBarMargin(float value) {
        this.barMargin = dpToPx(value);
        setLayoutParams(getLayoutParams());
        invalidate();
    }

    /**
     * Takes the value as given; 100 means unchanged brightness. No listener is called.
     */
    public void setBrightBarPosition(int position) {
        brightness = position;
        invalidate();
    }

    /**
     * Clamps to 0..maxPosition and redraws; neither listener is called.
     */
    public void setColorBarPosition(int position) {
        huePosition = position > maxPosition ? maxPosition : position;
        huePosition = huePosition < 0 ? 0 : huePosition;
        invalidate();
    }

    public ColorChangeListener colorChangeListener;
    /**
     * @param colorChangeListener Callback when color was changed
     */
    public void setOnColorChangeListener(ColorChangeListener colorChangeListener) {
        this.colorChangeListener = colorChangeListener;
    }

    /**
     * Listener called with huePosition, alphaPosition, brightness and the color when a drag ends.
     */
    public void setOnColorSaveListener(SizeChangeListener colorChangeListener) {
        this.colorSaveListener = colorChangeListener;
    }
    /**
     * @param visible true to show alpha seek bar
     */
    public void setShowAlphaBar(boolean visible) {
        showAlphaBar = visible;
        // Triggers a re-measure and redraw for the changed second row.
        setLayoutParams(getLayoutParams());
        invalidate();
        // Reports right away because getColor keeps the alpha only while the alpha bar is shown.
        if (colorChangeListener != null) {
            colorChangeListener.onColorChanged(getColor());
        }
    }

    public void setShowThumb(boolean visible) {
        showThumb = visible;
        invalidate();
    }

    public final Paint thumbPaint;
}
