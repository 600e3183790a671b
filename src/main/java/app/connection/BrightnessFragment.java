/*
 * Shows a tappable brightness tile whose layout comes from the current theme or from a built-in
 * fallback, and changes the activity window's brightness on each tap. onAttach stores the host,
 * which must implement ItemSelectedListener and is later cast to Speed_Activity. onCreate reads
 * the item id from the arguments. onCreateView then resolves the ModuleElement, inflates the
 * layout, places it with constraints inside its parent and registers the fragment as the click
 * listener. brightnessMode counts taps and is the only state that onClick reads and changes.
 */
package app.connection;

import app.service.tasks.ItemSelectedListener;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import com.talvotro.motorcar.MyMethods;
import com.talvotro.motorcar.Speed_Activity;
import com.talvotro.motorcar.SupportClass.preview_layout;

import app.widget3.ModuleElement;
import app.widget3.PreviewSlotLayout;

import helpers.IntentFactory;
import androidx.constraintlayout.widget.ConstraintLayout;
import text.StringUtils;

public class BrightnessFragment extends Fragment implements View.OnClickListener {
    /**
     * Zero means no id was passed; onCreateView then takes the element from the argument parcel
     * instead.
     */
    public int itemId = 0;
    public Speed_Activity activity;
    public ItemSelectedListener listener;
    /**
     * Tap counter whose remainder modulo 3 picks the step, so the first tap always applies the dim
     * setting.
     */
    public int brightnessMode = 0;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Speed_Activity) {
            this.activity = (Speed_Activity) context;
        }
        // Only the listener is required here, but onCreateView casts the listener to
        // Speed_Activity, so the host must in practice be both.
        if (context instanceof ItemSelectedListener) {
            this.listener = (ItemSelectedListener) context;
            return;
        }
        throw new ClassCastException(IntentFactory.buildMessage(context, new StringBuilder(),
                " must implement MyListFragment.OnItemSelectedListener"));
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Bundle bundle2 = getArguments();
        if (bundle2 != null) {
            // getInt returns 0 when the "id" key is absent, which selects the parcel path in
            // onCreateView.
            this.itemId = bundle2.getInt("id");
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        ModuleElement moduleAt;
        int identifier;
        View inflate;
        // A non-zero id takes the element from the host's list; otherwise it comes from the
        // "SaveLoadModuleElement" parcel, and with neither the fragment returns no view.
        int i = this.itemId;
        if (i != 0) {
            moduleAt = ((Speed_Activity) this.listener).getModuleAt(i);
        } else {
            Bundle bundle2 = getArguments();
            moduleAt = bundle2 != null ? (ModuleElement) bundle2.getParcelable("SaveLoadModuleElement") : null;
        }
        if (moduleAt == null) {
            return null;
        }
        // The theme layout is named by iconName when it is set, otherwise by a name built from
        // themeFragmentName, the title and "0"; getIdentifier returns 0 when the theme package has
        // no such layout, which selects the built-in brightness_normal_layout.
        if (moduleAt.iconName != null) {
            identifier = ((Speed_Activity) this.listener).getThemeResources().getIdentifier(moduleAt.iconName, "layout", MyMethods.themePackage);
        } else {
            identifier = ((Speed_Activity) this.listener).getThemeResources()
                    .getIdentifier(StringUtils.concat(new StringBuilder().append(MyMethods.themeFragmentName), moduleAt.title, "0"), "layout",
                    MyMethods.themePackage);
        }
        if (identifier != 0) {
            inflate = ((Speed_Activity) this.listener).getThemeInflater().inflate(identifier, viewGroup, false);
        } else {
            inflate = layoutInflater.inflate(com.talvotro.motorcar.R.layout.brightness_normal_layout, viewGroup, false);
        }
        // The listener is set on the root, so onClick receives the root and searches for its icon
        // tags beneath it.
        inflate.setOnClickListener(this);
        // The params returned by findLayoutParams are cast to ConstraintLayout.LayoutParams; fresh
        // 0 by 0 params are used when it returns null.
        ConstraintLayout.LayoutParams constraintParams = (ConstraintLayout.LayoutParams) IntentFactory.findLayoutParams(inflate, moduleAt.cellRow, com.talvotro.motorcar.R.id.text_check);
        if (constraintParams == null) {
            constraintParams = new ConstraintLayout.LayoutParams(0, 0);
        }
        // In ConstraintLayout a size of 0 means match constraints, so the four constraints set
        // below alone decide the tile's size.
        constraintParams.width = 0;
        constraintParams.height = 0;
        // A preview_layout pins the tile to fixed guideline ids, while a PreviewSlotLayout and the
        // live layout use the element's startConstraint, endConstraint, topConstraint and
        // bottomConstraint as left, top, right and bottom.
        if (viewGroup instanceof preview_layout) {
            constraintParams.leftToLeft = com.talvotro.motorcar.R.id.horiz2;
            constraintParams.topToTop = com.talvotro.motorcar.R.id.horiz1;
            constraintParams.rightToRight = com.talvotro.motorcar.R.id.ver1;
            constraintParams.bottomToBottom = com.talvotro.motorcar.R.id.ver7;
        } else if (viewGroup instanceof PreviewSlotLayout) {
            constraintParams.leftToLeft = moduleAt.startConstraint;
            constraintParams.topToTop = moduleAt.endConstraint;
            constraintParams.rightToRight = moduleAt.topConstraint;
            constraintParams.bottomToBottom = moduleAt.bottomConstraint;
        } else {
            boolean z = Speed_Activity.isResumed;
            // Only in the live layout does the view get a fresh generated id, which is also stored
            // in moduleAt.viewId so the element can refer to this tile's view.
            int generateViewId = View.generateViewId();
            moduleAt.viewId = generateViewId;
            inflate.setId(generateViewId);
            constraintParams.leftToLeft = moduleAt.startConstraint;
            constraintParams.topToTop = moduleAt.endConstraint;
            constraintParams.rightToRight = moduleAt.topConstraint;
            constraintParams.bottomToBottom = moduleAt.bottomConstraint;
        }
        inflate.setLayoutParams(constraintParams);
        return inflate;
    }

    // Each click cycles dim, full and automatic brightness and shows the matching icon
    @Override
    public final void onClick(View view) {
        WindowManager.LayoutParams attributes = this.activity.getWindow().getAttributes();
        int i = this.brightnessMode;
        // Trace: mode 0 sets 0.2 and shows light_off, mode 1 sets 1.0 and shows light_on, and mode
        // 2 sets -1.0, which WindowManager treats as no override so the system brightness applies,
        // and shows light_auto; mode 3 gives 0 again. Each tag lookup is checked for null because
        // a theme layout may lack any of the three icons.
        if (i % 3 != 0) {
            if (i % 3 != 1) {
                if (i % 3 == 2) {
                    attributes.screenBrightness = -1.0f;
                    this.activity.getWindow().setAttributes(attributes);
                    View findViewWithTag = view.findViewWithTag("light_off");
                    if (findViewWithTag != null) {
                        findViewWithTag.setVisibility(8);
                    }
                    View findViewWithTag2 = view.findViewWithTag("light_on");
                    if (findViewWithTag2 != null) {
                        findViewWithTag2.setVisibility(8);
                    }
                    View findViewWithTag3 = view.findViewWithTag("light_auto");
                    if (findViewWithTag3 != null) {
                        findViewWithTag3.setVisibility(0);
                    }
                }
            } else {
                attributes.screenBrightness = 1.0f;
                this.activity.getWindow().setAttributes(attributes);
                View findViewWithTag4 = view.findViewWithTag("light_off");
                if (findViewWithTag4 != null) {
                    findViewWithTag4.setVisibility(8);
                }
                View findViewWithTag5 = view.findViewWithTag("light_on");
                if (findViewWithTag5 != null) {
                    findViewWithTag5.setVisibility(0);
                }
                View findViewWithTag6 = view.findViewWithTag("light_auto");
                if (findViewWithTag6 != null) {
                    findViewWithTag6.setVisibility(8);
                }
            }
        } else {
            attributes.screenBrightness = 0.2f;
            this.activity.getWindow().setAttributes(attributes);
            View findViewWithTag7 = view.findViewWithTag("light_off");
            if (findViewWithTag7 != null) {
                findViewWithTag7.setVisibility(0);
            }
            View findViewWithTag8 = view.findViewWithTag("light_on");
            if (findViewWithTag8 != null) {
                findViewWithTag8.setVisibility(8);
            }
            View findViewWithTag9 = view.findViewWithTag("light_auto");
            if (findViewWithTag9 != null) {
                findViewWithTag9.setVisibility(8);
            }
        }
        // The counter is raised after the branch, so the value read above is the step being
        // applied now.
        this.brightnessMode++;
    }
}
