/*
 * Applies each animation frame's fraction to a fragment chosen by kind: for 0, a MapFragment's
 * center, zoom and orientation move from current toward target values; for any other value, a
 * SolvoToFragment's compass face turns. Both read the fraction from the fragment's own animator
 * and use MyMethods.resetAnimation to restart their frame gating.
 */
package app.map;

import android.animation.ValueAnimator;

import com.talvotro.motorcar.MyMethods;

import app.solvoto.SolvoToFragment;

import app.widget5.WidgetFragment2;

/* Left out of the build: library-internal part that nothing in the app calls (see README).
import i4.j_2;
import i4.n_2;
*/

import org.osmdroid.util.GeoPoint;

/* Left out of the build: library-internal part that nothing in the app calls (see README).
import J7.f_2;
*/

public final class AnimatorUpdateHandler implements ValueAnimator.AnimatorUpdateListener {

	public final Object target;
	public final int kind;

	public AnimatorUpdateHandler(final int kind, final Object target) {
		this.kind = kind;
		this.target = target;
	}

	@Override
	public final void onAnimationUpdate(final ValueAnimator animator) {
		float f;
		switch (kind) {
			case 0:
				if (! WidgetFragment2.isAnimating) {
					final MapFragment mapFragment = (MapFragment) target;
					// Updates apply only once animationMode has counted up to animationSpeed; e.g.
					// with speed 2, starting from 0 and with resetAnimation set, ticks 1 and 2
					// only count and tick 3 applies and resets, so one tick in three moves the
					// map; without resetAnimation, every later tick applies.
					if (mapFragment.animationMode == mapFragment.animationSpeed) {
						f = (Float) mapFragment.animator.getAnimatedValue();
						final GeoPoint zoomLevel = mapFragment.previousPosition;
						final GeoPoint centerZoom = mapFragment.currentPosition;
						final GeoPoint defaultZoom = mapFragment.targetPosition;
						// Position is mixed only when current and target are different objects,
						// and latitudes are clamped to ±85.05112877980659 both before and after
						// mixing.
						if (centerZoom != defaultZoom) {
							zoomLevel.setLongitude(MapFragment.normalizeAngle((MapFragment.normalizeAngle(defaultZoom.getLongitude()) - MapFragment.normalizeAngle(centerZoom.getLongitude())) * f + MapFragment.normalizeAngle(centerZoom.getLongitude())));
							final double clamp = Math.min(Math.max(defaultZoom.getLatitude(), -85.05112877980659), 85.05112877980659);
							final double clamp2 = Math.min(Math.max(centerZoom.getLatitude(), -85.05112877980659), 85.05112877980659);
							zoomLevel.setLatitude(Math.min(Math.max(f * (clamp - clamp2) + clamp2, -85.05112877980659), 85.05112877980659));
						}
						final double currentZoom = mapFragment.currentZoom;
						final double defaultZoom2 = mapFragment.defaultZoom;
						if (currentZoom != defaultZoom2) {
							// Zoom moves linearly: from 10 toward 14 at f = 0.25 it is set to 11.
							mapFragment.mapController.setZoom(currentZoom + (defaultZoom2 - currentZoom) * f);
						}
						final double rotationTask = mapFragment.rotationTask;
						if (rotationTask != 0.0d) {
							double currentBearing = mapFragment.currentBearing + (rotationTask * f);
							// Shifts the bearing by one full turn when it rises above 0 or drops
							// below -360; e.g. -10 plus a rotation of 30 at f = 1 gives 20, which
							// becomes -340.
							if (currentBearing > 0.0d) {
								currentBearing -= 360.0d;
							}
							if (currentBearing < -360.0d) {
								currentBearing += 360.0d;
							}
							mapFragment.myOpenMapView.setMapOrientation((float) currentBearing);
						}
						mapFragment.mapController.setCenter(zoomLevel);
						if (MyMethods.resetAnimation) {
							mapFragment.animationMode = 0;
							return;
						}
						return;
					}
					mapFragment.animationMode++;
					return;
				}
				return;
/* Left out of the build: library-internal part that nothing in the app calls (see README).
			case 1:
				final n_2 overlayLayer = (j_2) target;
				overlayLayer.d_2.setAlpha((Float) animator.getAnimatedValue());
				return;
*/
			default:
				final SolvoToFragment solvoToFragment = (SolvoToFragment) target;
				// A tick seen while firstUpdate is false only sets it; rotation starts on the next
				// tick, and resetAnimation clears the flag again after each rotated tick.
				if (! solvoToFragment.firstUpdate) {
					solvoToFragment.firstUpdate = true;
					return;
				}
				f = (Float) solvoToFragment.animator.getAnimatedValue();
				if (solvoToFragment.lastX != 0.0d) {
					double lastZ = solvoToFragment.lastY + (solvoToFragment.lastX * f);
					if (lastZ > 0.0d) {
						lastZ -= 360.0d;
					}
					if (lastZ < -360.0d) {
						lastZ += 360.0d;
					}
					solvoToFragment.compassFace.setRotation((float) lastZ);
				}
				if (MyMethods.resetAnimation) {
					solvoToFragment.firstUpdate = false;
					return;
				}
		}
	}
}
