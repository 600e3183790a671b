/*
 * Exception carrying a Status.
 */
package install;

import com.google.android.gms.common.api.Status;

public class StatusException extends Exception {
   public final Status status;

   public StatusException(Status status) {
      // The message joins the two Status fields with ": ". A null second field leaves the part
      // after ": " empty.
      super(status.o + ": " + (status.p == null ? "" : status.p));
      this.status = status;
   }
}
