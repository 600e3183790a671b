/*
 * Two-argument callback type: combine merges two objects into one result.
 */
package func;

import functional.LambdaType;

public interface Combiner extends LambdaType {
    Object combine(Object obj, Object obj2);
}
