/*
 * Holder that pairs a fragment with its index, tag and title.
 */
package app.service.tasks;

public final class FragmentSlot {
    public androidx.fragment.app.Fragment fragment;
    public int index;
    public String tag;
    public String title;

    public FragmentSlot() {}
}
