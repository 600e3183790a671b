/*
 * Maps inputs in [0, 1] onto a table of evenly spaced samples, pinning the ends to exactly 0 and
 * 1.
 */
package app.interpolation;

import android.view.animation.Interpolator;

import text.StringUtils;

public abstract class TableInterpolator implements Interpolator {

	public final float[] points;
	public final float step;

	public TableInterpolator(final float[] points) {
		this.points = points;
		step = 1.0F / (points.length - 1);
	}

	@Override
	public final float getInterpolation(final float input) {

		if (input >= 1.0F) {
			return 1.0F;
		}

		if (input <= 0.0F) {
			return 0.0F;
		}

		final float[] points = this.points;
		// Clamping to length minus 2 keeps index plus 1 in range; e.g. five points with input 0.6
		// give index 2 and fraction (0.6 - 0.5) / 0.25 = 0.4.
		final int index = Math.min((int) ((points.length - 1) * input), points.length - 2);
		final float step = this.step;
		return StringUtils.interpolate(
			points[index + 1],
			points[index],
			(input - index * step) / step,
			points[index]
		);
	}
}
