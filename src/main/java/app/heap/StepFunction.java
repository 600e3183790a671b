/*
 * Bundles three two-argument combiners in one class and picks the behaviour by kind: INCREMENT
 * counts JobElement arguments, FIRST_NON_NULL keeps the first JobElement seen, and PASS_THROUGH
 * hands back its Slots accumulator.
 */
package app.heap;

import runtime.FunctionBase;
import jobs.JobElement;
import func.Combiner;
import contexts.ExceptionHandler;

public final class StepFunction extends FunctionBase implements Combiner {
    public static final StepFunction INCREMENT = new StepFunction(2, 0);
    public static final StepFunction FIRST_NON_NULL = new StepFunction(2, 1);
    public static final StepFunction PASS_THROUGH = new StepFunction(2, 2);
    public final int kind;

    public StepFunction(int arity, int kind) {
        super(arity);
        this.kind = kind;
    }

    @Override // func.Combiner
    public final Object combine(Object self, Object other) {
        switch (this.kind) {
            case 0:
                // Counts job elements; a count of zero yields the element itself
                if (other instanceof JobElement) {
                    // A non-Integer accumulator counts as 1, so null with an element gives 2, and
                    // 3 gives 4; an argument that is not a JobElement leaves the accumulator as it
                    // is.
                    Integer count = self instanceof Integer ? (Integer) self : null;
                    int value = count != null ? count.intValue() : 1;
                    self = value == 0 ? other : value + 1;
                }
                return self;
            case 1:
                if (self == null && (other instanceof JobElement)) {
                    self = other;
                }
                return self;
            default:
                // Both casts throw ClassCastException on other types; the Slots object is returned
                // as it came in.
                Slots slots = (Slots) self;
                ExceptionHandler element = (ExceptionHandler) other;
                return slots;
        }
    }
}
