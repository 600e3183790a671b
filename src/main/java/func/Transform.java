/*
 * One-argument callback type: apply maps one object to a result.
 */
package func;

import functional.LambdaType;

public interface Transform extends LambdaType {
    Object apply(Object obj);
}
