/*
 * Declares what a client connection exposes: readiness and connecting checks, connect and
 * disconnect, the required and available features, the minimum APK version, sign-in need, the
 * remote service request and a state dump to a PrintWriter.
 */
package install;

import connection.AccountAccessor;
import connection.ConnectionCallbacks;
import feature.Feature;

import java.io.PrintWriter;
import java.util.Set;

public interface ApiClient {
   boolean isReady();

   Set getRequiredFeatures();

   void connect(String reason);

   int getMinApkVersion();

   boolean isConnecting();

   void dump(String prefix, PrintWriter writer);

   Feature[] getAvailableFeatures();

   void disconnect();

   void onConnectionFailed(ConnectionCallbacks callbacks);

   String getEndpointPackageName();

   void getRemoteService(AccountAccessor accessor, Set scopes);

   void checkAvailability();

   boolean requiresSignIn();

   void showDialog(androidx.fragment.app.k_2 target);
}
