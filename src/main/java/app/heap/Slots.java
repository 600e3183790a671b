/*
 * Holds values and job elements in two parallel arrays, both of the given length.
 */
package app.heap;

import contexts.Marker;
import jobs.JobElement;

public final class Slots {
    public final Object[] values;
    public final JobElement[] nodes;

    public Slots(int size, Marker marker) {
        values = new Object[size];
        nodes = new JobElement[size];
    }
}
