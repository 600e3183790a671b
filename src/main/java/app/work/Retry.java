/*
 * A retry worker result with no data; every Retry instance equals every other and shares one hash.
 */
package app.work;

public final class Retry extends WorkerResult {

    public final boolean equals(Object obj) {
        return this == obj || (obj != null && Retry.class == obj.getClass());
    }

    public final int hashCode() {
        return Retry.class.getName().hashCode();
    }

    public final String toString() {
        return "Retry";
    }
}
