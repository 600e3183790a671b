/*
 * Thrown when a needed Feature is absent.
 */
package install;

import feature.Feature;

public final class MissingFeatureException extends UnsupportedOperationException {
   public final Feature feature;

   public MissingFeatureException(Feature feature) {
      this.feature = feature;
   }

   @Override
   public final String getMessage() {
      // A null feature gives "Missing null".
      return "Missing ".concat(String.valueOf(this.feature));
   }
}
