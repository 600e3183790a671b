/*
 * A failed worker result whose output data is always WorkData.EMPTY; equality, hashing and text
 * all come from that data.
 */
package app.work;

public final class Failure extends WorkerResult {

    public final WorkData outputData = WorkData.EMPTY;

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // An exact class check, so a Success holding equal data is never equal to a Failure.
        if (obj == null || Failure.class != obj.getClass()) {
            return false;
        }
        return this.outputData.equals(((Failure) obj).outputData);
    }

    public final int hashCode() {
        return this.outputData.hashCode() + (Failure.class.getName().hashCode() * 31);
    }

    public final String toString() {
        return "Failure {mOutputData=" + this.outputData + "}";
    }
}
