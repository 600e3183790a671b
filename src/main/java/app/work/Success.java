/*
 * A successful worker result whose output data is always WorkData.EMPTY; equals, hashCode and
 * toString each rely on that data.
 */
package app.work;

public final class Success extends WorkerResult {

    public final WorkData outputData = WorkData.EMPTY;

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // An exact class check, so a Failure holding equal data is never equal to a Success.
        if (obj == null || Success.class != obj.getClass()) {
            return false;
        }
        return this.outputData.equals(((Success) obj).outputData);
    }

    public final int hashCode() {
        return this.outputData.hashCode() + (Success.class.getName().hashCode() * 31);
    }

    public final String toString() {
        return "Success {mOutputData=" + this.outputData + "}";
    }
}
