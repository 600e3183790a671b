/*
 * Declares no methods itself; it only extends LambdaType as a type.
 */
package func;

import functional.LambdaType;

public interface Matcher2 extends LambdaType {
}
