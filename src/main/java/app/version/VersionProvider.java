/*
 * Gives a shared singleton that reports the platform version by delegating to
 * PlatformVersion.get().
 */
package app.version;

import compat.PlatformVersion;

public final class VersionProvider {
    public static final VersionProvider INSTANCE = new VersionProvider();

    public final int getVersion() {
        return PlatformVersion.get();
    }
}
