/*
 * Unchecked exception that carries its message together with the Fragment it concerns, held in a
 * public field.
 */
package error;

import androidx.fragment.app.Fragment;

public final class FragmentStateException extends RuntimeException {
    public final Fragment fragment;

    public FragmentStateException(Fragment fragment, String str) {
        super(str);
        this.fragment = fragment;
    }
}
