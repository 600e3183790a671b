/*
 * Shows one fragment per entry of SwitcherFragment.items and batches fragment work in one shared
 * transaction. instantiateItem, destroyItem and setPrimaryItem open that transaction lazily and
 * use it to add, attach, detach or cap the lifecycle of page fragments. finishUpdate commits it,
 * clears the field and runs pending transactions at once. The primary page is RESUMED with its
 * menu visible, while the pages this adapter adds or attaches are capped at STARTED. Each page is
 * tagged "android:switcher:<pagerId>:<left>", so it is found again by its item's left value.
 */
package app.widget5;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public final class PageFragmentAdapter extends PagerAdapter {
    // Variables
    public final SwitcherFragment fragment;
    public final FragmentManager fragmentManager;
    /**
     * Null between updates; the first operation of an update creates it, and finishUpdate commits
     * and clears it.
     */
    public FragmentTransaction transaction = null;
    /**
     * The page last raised to RESUMED; null until setPrimaryItem runs or after that page is
     * detached.
     */
    public Fragment currentFragment = null;

    //Class methods
    public PageFragmentAdapter(SwitcherFragment switcherAdapter, FragmentManager fragmentManager) {
        this.fragment = switcherAdapter;
        this.fragmentManager = fragmentManager;
    }

    // Detaches the page fragment (op 6) inside the pending transaction
    @SuppressLint({"RestrictedApi", "CommitTransaction"})
    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        Fragment destroyFragment = (Fragment) object;
        if (this.transaction == null) {
            FragmentManager fragmentManager = this.fragmentManager;
            this.transaction = fragmentManager.beginTransaction();
        }
        FragmentTransaction fragmentTransaction = this.transaction;
        // A fragment that is not added has no manager to compare, so it is detached without the
        // check.
        FragmentManager attachedManager = destroyFragment.isAdded() ? destroyFragment.getParentFragmentManager() : null;
        // Rule: this throws IllegalStateException when the fragment's manager is set and differs from
        // the transaction's manager.
        if (attachedManager != null && attachedManager != this.fragmentManager) {
            throw new IllegalStateException("Cannot detach Fragment attached to a different FragmentManager. Fragment "
                    + destroyFragment.toString() + " is already attached to a FragmentManager.");
        }
        // Detaching rather than removing keeps the fragment in the manager, so instantiateItem can
        // find it by tag and attach it again.
        fragmentTransaction.detach(destroyFragment);
        // Clearing the field keeps setPrimaryItem from capping the lifecycle of a detached
        // fragment.
        if (destroyFragment == this.currentFragment) {
            this.currentFragment = null;
        }
    }

    @SuppressLint("RestrictedApi")
    @Override
    public final void finishUpdate(ViewGroup container) {
        FragmentTransaction fragmentTransaction = this.transaction;
        if (fragmentTransaction != null) {
            // The commit is allowed after state is saved, and executePendingTransactions applies
            // it right away, so page views exist when the update ends.
            fragmentTransaction.commitAllowingStateLoss();
            this.transaction = null;
            FragmentManager fragmentManager = this.fragmentManager;
            fragmentManager.executePendingTransactions();
        }
    }

    @Override
    public final int getCount() {
        return fragment.items.size();
    }

    // -2 means the page position is unknown and the page gets recreated
    @Override
    public final int getItemPosition(Object object) {
        // Only WidgetFragment pages keep a position; for example, fragmentId 5 found at index 2
        // returns 2. An ActionFragment always gets -2 and is recreated on notifyDataSetChanged.
        if (object instanceof WidgetFragment) {
            WidgetFragment widgetFragment = (WidgetFragment) object;
            for (int i = 0; i < this.fragment.items.size(); i++) {
                int columnSpan = this.fragment.items.get(i).left;
                if (widgetFragment.fragmentId == columnSpan) {
                    return i;
                }
            }
        }
        return -2;
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        // A view belongs to an object only when it is that fragment's view.
        return ((Fragment) object).getView() == view;
    }

    // Reattaches an existing page fragment (op 7) or adds a new one
    @SuppressLint("RestrictedApi")
    @Override
    public final Fragment instantiateItem(ViewGroup pager, int position) {
        if (this.transaction == null) {
            FragmentManager fragmentManager = this.fragmentManager;
            this.transaction = fragmentManager.beginTransaction();
        }
        // The left value is widened to long only for building the tag.
        long itemId = fragment.items.get(position).left;
        String columnSpan = "android:switcher:" + pager.getId() + ":" + itemId;
        Fragment fragment = fragmentManager.findFragmentByTag(columnSpan);
        if (fragment != null) {
            this.transaction.attach(fragment);
        } else {
            // Entries whose left is Integer.MIN_VALUE or Integer.MAX_VALUE become ActionFragment
            // pages and all others WidgetFragment pages; both receive left as "Fragment_ID".
            if (this.fragment.items.get(position).left != Integer.MAX_VALUE && this.fragment.items.get(position).left != Integer.MIN_VALUE) {
                fragment = new WidgetFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("Fragment_ID", this.fragment.items.get(position).left);
                fragment.setArguments(bundle);
            } else {
                fragment = new ActionFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("Fragment_ID", this.fragment.items.get(position).left);
                fragment.setArguments(bundle);
            }
            @SuppressLint({"RestrictedApi", "CommitTransaction"}) FragmentTransaction fragmentTransaction = this.transaction;
            fragmentTransaction.add(pager.getId(), fragment, columnSpan);
        }
        // A page other than the current one starts with its menu hidden and capped at STARTED;
        // setPrimaryItem raises the chosen page later.
        if (fragment != this.currentFragment) {
            fragment.setMenuVisibility(false);
            this.transaction.setMaxLifecycle(fragment, Lifecycle.State.STARTED);
        }
        return fragment;
    }

    /**
     * Saved adapter state is ignored; pages are found again through their tags in the fragment
     * manager.
     */
    @Override
    public final void restoreState(Parcelable parcelable, ClassLoader loader) {
    }

    @Override
    public final void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        Fragment fragment2 = this.currentFragment;
        // Passing the current page again changes nothing, so repeated calls add no operations.
        if (fragment != fragment2) {
            FragmentManager fragmentManager = this.fragmentManager;
            if (fragment2 != null) {
                fragment2.setMenuVisibility(false);
                if (this.transaction == null) {
                    this.transaction = fragmentManager.beginTransaction();
                }
                this.transaction.setMaxLifecycle(this.currentFragment, Lifecycle.State.STARTED);
            }
            fragment.setMenuVisibility(true);
            if (this.transaction == null) {
                this.transaction = fragmentManager.beginTransaction();
            }
            this.transaction.setMaxLifecycle(fragment, Lifecycle.State.RESUMED);
            this.currentFragment = fragment;
        }
    }

    @Override
    public final void startUpdate(ViewGroup pager) {
    }
}
