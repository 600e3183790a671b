/*
 * Resolves a string by key, with a fallback passed by the caller.
 */
package app.theme;

public interface StringResolver {
    String resolve(String key, String fallback);
}
