/*
 * Continuation frame for a suspending call: invokeSuspend stores the resumed result, sets the top
 * bit of label and re-enters FontLoader.doSuspend with this frame.
 */
package app.channel;

import coroutine.Continuation;
import suspend.ContinuationImpl;
import font.FontLoader;
import func.SuspendFunction;

public final class SuspendContinuation extends ContinuationImpl {
    public SuspendFunction caller;
    public Object result;
    public int label;
    public SuspendContinuation(Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // OR with Integer.MIN_VALUE sets only the sign bit and leaves the others alone, so label 1
        // becomes 0x80000001.
        this.label |= Integer.MIN_VALUE;
        return FontLoader.doSuspend(null, null, this);
    }
}
