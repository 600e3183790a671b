/*
 * Wraps an install error code in a Status whose message is built from the InstallErrorCodes
 * tables. A second constructor takes a ready-made Status.
 */
package install;

import com.google.android.gms.common.api.Status;

import errors.InstallErrorCodes;

import java.util.HashMap;
import java.util.Locale;

public final class InstallErrorException extends StatusException {
   public InstallErrorException(int install) {
      super(new Status(install, formatMessage(install), null, null));
      // The Status and message are built before this check, but code 0 still ends in
      // IllegalArgumentException.
      if (install == 0) {
         throw new IllegalArgumentException("errorCode should not be 0.");
      }
   }

   /**
    * The description and the reference anchor are added only when the code is in both descriptions
    * and constantNames. A code missing from either gives "Install Error(<code>): " with nothing
    * after it. The number is formatted with the default locale.
    */
   private static String formatMessage(int install) {
      Locale install2 = Locale.getDefault();
      Integer valueOf = install;
      HashMap hashMap = InstallErrorCodes.descriptions;
      String format = "";
      Integer valueOf2 = install;

      String len;
      if (hashMap.containsKey(valueOf2)) {
         hashMap = InstallErrorCodes.constantNames;
         if (hashMap.containsKey(valueOf2)) {
            len = (String)hashMap.get(valueOf2);
            String format2 = (String)InstallErrorCodes.descriptions.get(valueOf2);
            format = format2 + " (https://developer.android.com/reference/com/google/android/play/core/install/model/InstallErrorCode#" + len + ")";
         }
      }

      return String.format(install2, "Install Error(%d): %s", valueOf, format);
   }

   public InstallErrorException(Status install) {
      super(install);
   }
}
