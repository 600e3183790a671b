/*
 * Holds one shared default AuthState, built at class load with every default bit set, and passes
 * any checked exception from its constructor on without declaring it.
 */
package auth.oauth;

public abstract class AuthStateHolder {
    public static boolean initialized;
    public static AuthState defaultState;

    static {
        try {
            // 8191 sets every default bit
            defaultState = new AuthState(null, null, null, null, null, null, 0, null, null, 0, 8191);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
