/*
 * Groups a client id with a ClientBuilder and a ClientKey. Each field is final and is set only by
 * the constructor.
 */
package install;

import client.ClientBuilder;

public final class ConnectionHolder {
   public final ClientBuilder callback;
   public final ClientKey feature;
   public final String clientId;

   public ConnectionHolder(String clientId, ClientBuilder callback, ClientKey feature) {
      this.clientId = clientId;
      this.callback = callback;
      this.feature = feature;
   }
}
