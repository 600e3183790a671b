/*
 * Fragment that shows one themed menu button and runs the button's action when it is tapped
 * outside edit mode. The hosting activity must implement ItemSelectedListener and is cast to
 * Speed_Activity throughout; it supplies the theme resources, the element data and the sliding
 * menu. onCreate loads an optional click animation from the theme package, and onCreateView
 * inflates the button from a theme layout or a built-in one and sets its constraints. onClick
 * either runs the action at once or starts the animation and leaves the action to
 * AnimationEndListener, and getModuleElement looks the element up again on each view creation and
 * click.
 */
package app.widget3;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;

import app.service.tasks.ItemSelectedListener;

import clockwidget.DispatchRunnable;

import com.talvotro.motorcar.MyMethods;
import com.talvotro.motorcar.R;
import com.talvotro.motorcar.Speed_Activity;
import com.talvotro.motorcar.SupportClass.preview_layout;
import com.talvotro.motorcar.Window_volume_control;
import com.talvotro.motorcar.applications_menu;
import com.talvotro.motorcar.settings.Setting_Activity;

import androidx.core.content.ContextCompat;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class MenuFragment extends Fragment implements View.OnClickListener
{
    /**
     * The attached context used as listener; it must be set before onCreate, which casts it to
     * Speed_Activity.
     */
    public ItemSelectedListener itemListener;
    /**
     * The button view; replaced in onCreateView and animated on click.
     */
    public AppCompatImageView imageView;
    /**
     * Theme click animation, null when the arguments name none or it cannot be loaded. One
     * instance is reused, and its listener is replaced on every animated click.
     */
    public Animation animation;
    public Speed_Activity activity;
    /**
     * A nonzero value selects the element from the activity; 0 falls back to the parceled element
     * in the arguments.
     */
    public int elementId;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Speed_Activity) {
            this.activity = (Speed_Activity) context;
        }

        // A host without the listener is rejected at attach time, before any cast in later
        // callbacks.
        if (context instanceof ItemSelectedListener) {
            this.itemListener = (ItemSelectedListener) context;
        } else {
            throw new ClassCastException(
                    context
                            + " must implement MyListFragment.OnItemSelectedListener"
            );
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing "id" reads as 0, which makes getModuleElement use the parceled element.
            this.elementId = bundle.getInt("id");

            String animationName = bundle.getString("Animation", null);
            if (animationName != null) {
                // getIdentifier returns 0 for an unknown name. getAnimation then throws
                // Resources.NotFoundException, which the catch below swallows, leaving animation
                // null.
                int animationId = ((Speed_Activity) itemListener).getThemeResources().getIdentifier(
                        animationName,
                        "anim",
                        MyMethods.themePackage
                );
                XmlResourceParser parser = null;
                try {
                    parser = ((Speed_Activity) itemListener).getThemeResources().getAnimation(
                            animationId
                    );
                    // The attribute set wraps the same parser, so it always describes the tag the
                    // parser stands on while parseAnimation builds each animation.
                    AttributeSet attrs = Xml.asAttributeSet(
                            parser
                    );
                    animation = parseAnimation(
                            activity,
                            parser,
                            null,
                            attrs
                    );
                } catch (XmlPullParserException | IOException | Resources.NotFoundException e) {
                } finally {
                    // Closes the parser whether parsing worked or not. A RuntimeException from an
                    // unknown tag still leaves onCreate after this step.
                    if (parser != null) {
                        parser.close();
                    }
                }
            }
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // A plain image view is created first, so the fragment still returns a view when no
        // element is found.
        imageView = new AppCompatImageView(activity, null);
        ModuleElement element = getModuleElement();

        if (element != null)
        {
            int resId;

            // A named icon is used directly as a layout name. Otherwise the name is the theme
            // prefix, the title and "0"; for example, the title "o_app" gives the prefix followed
            // by "o_app0".
            if (element.iconName != null) {
                resId = ((Speed_Activity) itemListener).getThemeResources().getIdentifier(
                        element.iconName,
                        "layout",
                        MyMethods.themePackage
                );
            } else {
                String name = MyMethods.themeFragmentName +
                        element.title +
                        "0";

                resId = ((Speed_Activity) itemListener).getThemeResources().getIdentifier(
                        name,
                        "layout",
                        MyMethods.themePackage
                );
            }
            // The inflated root must be an AppCompatImageView, or the cast throws
            // ClassCastException.
            if (resId != 0) {
                imageView = (AppCompatImageView) ((Speed_Activity) itemListener).getThemeInflater().inflate(resId, container, false);
            } else {
                // Without a theme layout, "o_menu" and "o_app" get their own built-in layouts and
                // every other title gets position_mic.
                if (element.title.equals("o_menu")) {
                    imageView = (AppCompatImageView) inflater.inflate(R.layout.position_menu, container, false);
                } else if (element.title.equals("o_app")) {
                    imageView = (AppCompatImageView) inflater.inflate(R.layout.position_app, container, false);
                } else {
                    imageView = (AppCompatImageView) inflater.inflate(R.layout.position_mic, container, false);
                }
            }

            imageView.setTag(R.id.tag_row, element.cellRow);
            View base = imageView;
            // A view built without a container has no layout params, so new ones are created.
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) base.getLayoutParams();
            if (params == null) {
                params = new ConstraintLayout.LayoutParams(
                        0,
                        0
                );
            }

            // Zero width and height mean match-constraints, so the button fills the area between
            // its four constraint targets.
            params.width = 0;
            params.height = 0;
            // In a preview the button fills the preview's left, right, top and bottom anchors;
            // elsewhere the anchors come from the element.
            if (container instanceof preview_layout) {
                params.leftToLeft = R.id.left;
                params.rightToRight = R.id.right;
                params.topToTop = R.id.top;
                params.bottomToBottom = R.id.bottom;
            } else if (container instanceof PreviewSlotLayout) {
                params.leftToLeft = element.startConstraint;
                params.rightToRight = element.topConstraint;
                params.topToTop = element.endConstraint;
                params.bottomToBottom = element.bottomConstraint;
            } else {
                boolean isWidget = Speed_Activity.isResumed;
                // Outside previews each new view gets a fresh id, which is written back into
                // element.viewId.
                element.viewId = View.generateViewId();
                base.setId(element.viewId);
                params.leftToLeft = element.startConstraint;
                params.rightToRight = element.topConstraint;
                params.topToTop = element.endConstraint;
                params.bottomToBottom = element.bottomConstraint;
            }
            base.setLayoutParams(params);

            // Focusable so the focused-state background below can show, for example during key
            // navigation.
            imageView.setFocusable(true);

            // Highlight the button while it has focus
            View var = imageView;
            int color = ContextCompat.getColor(activity, R.color.white_5);
            StateListDrawable selected = new StateListDrawable();
            // Only the focused state has a drawable, so the button has no background otherwise.
            selected.addState(new int[]{android.R.attr.state_focused}, new ColorDrawable(color));
            var.setBackground(selected);

            imageView.setOnClickListener(this);
        }
        return imageView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    public final void playVoiceAssistant() {
        // Mode 0 opens the "widget_pref" file as private, and a missing "sp_assistant" defaults to
        // 1. The values 0, 1 and 2 each choose a different assistant; any other value does
        // nothing.
        SharedPreferences preferences = activity.getSharedPreferences("widget_pref", 0);
        int defaultAssistant = preferences.getInt("sp_assistant", 1);

        // Dusi
        if (defaultAssistant == 0) {
            Intent dusi;
            Intent google;
            dusi = null;
            google = null;
            try { // Dusi Assistant
                // getLaunchIntentForPackage returns null when the package has no launcher entry;
                // the try blocks only guard against exceptions.
                dusi = activity.getPackageManager().getLaunchIntentForPackage("com.dusiassistant");
            } catch (Exception ignored) {
            }

            try { // Google Assistant
                google = activity.getPackageManager().getLaunchIntentForPackage("com.google.android.googlequicksearchbox");
            } catch (Exception ignored) {
            }

            // The first installed package wins: its recognition service is started, else the
            // generic voice-assist activity, else an error toast is shown.
            if (dusi != null) {
                Intent dusiIntent = new Intent().setAction("com.dusiassistant.action.START_RECOGNITION").setComponent(
                        new ComponentName("com.dusiassistant", "com.dusiassistant.DusiaService")
                );
                activity.startService(dusiIntent);
            } else if (google != null) {
                startActivity(new Intent("android.intent.action.VOICE_ASSIST"));
            } else { // errMes
                Toast.makeText(getContext(), getString(R.string.clk_option), Toast.LENGTH_LONG).show();
            }
        }

        // Google
        if (defaultAssistant == 1) {
            try {
                Intent google = new Intent(Intent.ACTION_VOICE_COMMAND);
                // Runs in a new task. An ActivityNotFoundException, raised when nothing handles
                // the voice command, is caught and shown as a toast.
                google.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(google);
            } catch (Exception e) {
                Toast.makeText(getContext(), getString(R.string.clk_option), Toast.LENGTH_LONG).show();
            }
        }

        // Alisa
        if (defaultAssistant == 2) {
            try {
                String YANDEX_ALICE = "ru.yandex.searchplugin";
                Intent yandex = activity.getPackageManager().getLaunchIntentForPackage(YANDEX_ALICE);
                // When the package is absent the launch intent is null and nothing starts; the
                // toast appears only when starting throws.
                if (yandex != null) {
                    yandex.setAction(Intent.ACTION_ASSIST);
                    activity.startActivity(yandex);
                }
            } catch (Exception e) {
                Toast.makeText(getContext(), "Yandex Alice is not installed", Toast.LENGTH_LONG).show();
            }
        }
    }

    // Builds an animation from the theme's XML, the way AnimationUtils does
    public static Animation parseAnimation(Context context, XmlResourceParser parser, @Nullable AnimationSet animationSet, AttributeSet attrs)
            throws IOException, XmlPullParserException
    {
        // Reads until the end tag of the element the parser started in, or until the end of the
        // document; for a fresh getAnimation parser that is the whole file.
        int depth = parser.getDepth();
        Animation prevAnimation = null;
        while (true) {
            int type = parser.next();
            if ((type != XmlResourceParser.END_TAG || parser.getDepth() > depth)
                    && type != XmlResourceParser.END_DOCUMENT) {
                // Text and other events between tags are skipped.
                if (type != XmlResourceParser.START_TAG) {
                    continue;
                }
                String name = parser.getName();
                switch (name) {
                    case "alpha":
                        // Each constructor reads the current tag's attributes through attrs.
                        prevAnimation = new AlphaAnimation(context, attrs);
                        break;
                    case "scale":
                        prevAnimation = new ScaleAnimation(context, attrs);
                        break;
                    case "rotate":
                        prevAnimation = new RotateAnimation(context, attrs);
                        break;
                    case "set":
                        prevAnimation = new AnimationSet(context, attrs);
                        // The recursion fills the set with its child tags and returns at the set's
                        // end tag, so the outer loop resumes after it.
                        parseAnimation(context, parser, (AnimationSet) prevAnimation, attrs);
                        break;
                    case "translate":
                        prevAnimation = new TranslateAnimation(context, attrs);
                        break;
                    default:
                        // An unknown tag aborts parsing with an unchecked exception.
                        throw new RuntimeException("Unknown animation name: " + parser.getName());
                }
                // Inside a set, every child is added in document order; at the top level only the
                // last animation is kept.
                if (animationSet != null) {
                    animationSet.addAnimation(prevAnimation);
                }
            } else {
                break;
            }
        }
        // Returns the last animation started at this depth, or null if there was none; for a file
        // with one root element, that is the root.
        return prevAnimation;
    }

    public final ModuleElement getModuleElement() {
        ModuleElement element;
        // 0 means no id was passed. The arguments then carry the element as a parcelable, which is
        // null when that key is absent.
        if (this.elementId != 0) {
            element = ((Speed_Activity)this.itemListener).getModuleAt(this.elementId);
        } else {
            Bundle bundle = getArguments();
            if (bundle != null) {
                element = bundle.getParcelable("SaveLoadModuleElement");
            } else {
                // Without arguments, a fresh ModuleElement with its default fields is used.
                element = new ModuleElement();
            }
        }

        return element;
    }

    @Override
    public void onClick(View view) {
        // Taps do nothing while edit mode is on.
        if (!(MyMethods.editMode)) {
            ModuleElement element = getModuleElement();
            switch (element.title) {
                case "o_menu":
                    if (animation != null) {
                        // Each animated branch replaces the listener on the shared animation and
                        // returns; AnimationEndListener then runs the action for index 0 when the
                        // animation ends.
                        animation.setAnimationListener(new AnimationEndListener(
                                this, 0
                        ));
                        imageView.startAnimation(animation);
                        return;
                    }
                    Intent mainMenu = new Intent(
                            activity,
                            Setting_Activity.class
                    );
                    startActivity(mainMenu);
                    activity.overridePendingTransition(
                            R.anim.push_left_in_fast,
                            R.anim.push_left_out_fast
                    );
                    return;
                case "o_mic": // voice_assistant
                    if (animation != null) {
                        animation.setAnimationListener(new AnimationEndListener(
                                this, 1
                        ));
                        imageView.startAnimation(animation);
                        return;
                    }
                    playVoiceAssistant();
                    return;
                case "slide": // slidingMenu
                    if (animation != null) {
                        animation.setAnimationListener(new AnimationEndListener(
                                this, 2
                        ));
                        imageView.startAnimation(animation);
                        return;
                    }
                    ((Speed_Activity) itemListener).slidingMenu.toggle();
                    return;
                case "vol":
                    if (animation != null) {
                        // Index 3 falls to AnimationEndListener's default branch, which opens the
                        // volume window.
                        animation.setAnimationListener(new AnimationEndListener(
                                this, 3
                        ));
                        imageView.startAnimation(animation);
                        return;
                    }
                    Intent volume = new Intent(
                            activity,
                            Window_volume_control.class
                    );
                    startActivity(volume);
                    return;
                case "o_app":
                    // This branch sets no end listener. Instead, the action is posted as
                    // DispatchRunnable with code 28, to run 200 ms later while the animation
                    // plays.
                    if (animation != null) {
                        imageView.startAnimation(animation);
                        new Handler().postDelayed(
                                new DispatchRunnable(
                                        28, this
                                ), 200
                        );
                        return;
                    }
                    Intent add_menu = new Intent(
                            activity,
                            applications_menu.class
                    );
                    // The extra "add_menu" = 1 is passed to applications_menu; any title not
                    // listed in this switch does nothing.
                    add_menu.putExtra("add_menu", 1);
                    startActivity(add_menu);
            }
        }
    }
}
