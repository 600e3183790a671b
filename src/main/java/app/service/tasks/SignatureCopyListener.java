/*
 * Runs on a long press in About. It reads the app's own package info with GET_SIGNATURES, digests
 * only the first entry, and puts the Base64 text on the clipboard with the label "label". Any
 * exception along the way is swallowed, and the clipboard is left as it was.
 */
package app.service.tasks;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;
import android.view.View;

import com.talvotro.motorcar.About;

import java.security.MessageDigest;

// Copies the Base64 SHA digest of the app's signing certificate to the clipboard.
public final class SignatureCopyListener implements View.OnLongClickListener {
   public final About about;

   public SignatureCopyListener(About about) {
      super();
      this.about = about;
   }

   @Override
   public final boolean onLongClick(View view) {
      About about = this.about;

      try {
         Signature[] signatures = about.getPackageManager().getPackageInfo(about.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
         if (signatures.length > 0) {
            Signature signature = signatures[0];
            // "SHA" is the standard alias for SHA-1, which gives 20 bytes. Base64 turns those into
            // 28 characters, and the DEFAULT flag adds a trailing newline.
            MessageDigest digest = MessageDigest.getInstance("SHA");
            digest.update(signature.toByteArray());
            String hash = Base64.encodeToString(digest.digest(), Base64.DEFAULT);
            ClipboardManager clipboard = (ClipboardManager)about.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("label", hash);
            if (clipboard != null) {
               clipboard.setPrimaryClip(clip);
            }

            hash.equals("");
         }
      } catch (Exception ignored) {
      }

      // Returns false, so the long press is not consumed and other handling may still run.
      return false;
   }
}
