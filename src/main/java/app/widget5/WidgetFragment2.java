/*
 * Hosts one dashboard widget as a fragment. onCreateView inflates a themed layout for the widget's
 * settings, constrains the frame inside its parent or a preview slot, makes sure a "widget_base"
 * container exists and adds four guidelines for each module of the current page. The page index is
 * config.bottomConstraint, which the "back_w" and "next_w" buttons step through before
 * saveAndRefresh sends the settings to SaveLoad_Service and plays the change animation.
 * onStart/onStop and onResume/onPause register and unregister local broadcast receivers in pairs.
 * The static isAnimating flag, shared by every instance, suppresses entry animations while it is
 * set.
 */
package app.widget5;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Guideline;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;

import app.service.tasks.ItemSelectedListener;
import app.widget3.BorderedConstraintLayout;
import app.widget3.ElementSettings;
import app.widget3.ModuleElement;
import app.widget3.PreviewSlotLayout;

import com.talvotro.motorcar.MyMethods;
import com.talvotro.motorcar.SaveLoad_Service;
import com.talvotro.motorcar.Speed_Activity;
import com.talvotro.motorcar.SupportClass.Skin_Layout;
import com.talvotro.motorcar.SupportClass.preview_layout;
import com.talvotro.motorcar.ViewPager.Lifecycle_WidgetBase;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import sorting.AppSortComparator;
import ui.FontLoader;
import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WidgetFragment2 extends Fragment implements View.OnClickListener {
   /**
    * Settings passed in the arguments; when widgetId is 0 they supply both the id (their cellRow)
    * and the config.
    */
   public ElementSettings savedContainer;
   /**
    * Set only when the host context is a Speed_Activity; preferences, guidelines and the service
    * start all go through it.
    */
   public Speed_Activity activity;
   public BorderedConstraintLayout widgetFrame;
   public ViewGroup widgetBase;
   /**
    * 0 means no "WidgetID" argument was given, which makes getWidgetId and getWidgetConfig fall
    * back to savedContainer.
    */
   public int widgetId = 0;
   /**
    * The host activity as a listener; most calls cast it to Speed_Activity, so the host has to be
    * one.
    */
   public
   ItemSelectedListener listener;
   public LocalBroadcastManager broadcastManager;
   public FragmentManager fragmentManager;
   public Lifecycle_WidgetBase lifecycleWidget;
   /**
    * Static, so it is shared by every widget: while it is set, M starts no entry animation and
    * saveAndRefresh clears the frame's animation first.
    */
   public static boolean isAnimating = false;
   /**
    * Consumed once in onResume, which re-applies the "color_widget" colour to the background image
    * and then clears this flag.
    */
   public boolean needsColorRefresh = false;
   /**
    * Main-thread handler whose pending posts are all dropped in onPause.
    */
   public final Handler handler = new Handler(Looper.getMainLooper());
   /**
    * Added as a global layout listener in onStart only in edit mode with a non-zero widgetId, and
    * removed in onStop.
    */
   public final LayoutListener layoutListener = new LayoutListener(this, 0);
   /**
    * Registered for "Widget_multiwidget" in onResume and unregistered in onPause.
    */
   public final EditActionReceiver multiWidgetReceiver = new EditActionReceiver(this, 0);
   /**
    * This and colorUpdateReceiver are registered in onStart for "Widget_Update" and "Color_Update"
    * only in edit mode with a non-zero cellRow; onStop unregisters both.
    */
   public final EditActionReceiver widgetUpdateReceiver = new EditActionReceiver(this, 1);
   /**
    * Runnables that restack module views in ElementComparator order; kind 1 also applies the
    * element edit panel actions.
    */
   public final WidgetZOrder zOrderTask = new WidgetZOrder(this, 0);
   public final WidgetZOrder zOrderEditTask = new WidgetZOrder(this, 1);
   public final EditActionReceiver colorUpdateReceiver = new EditActionReceiver(this, 2);
  
   // Brings the widget above the widgets it mostly covers and stores its resulting z position
   public static void updateZOrder(WidgetFragment2 fragment) {
    VolumeSwipeLayout zUpConst=(VolumeSwipeLayout) fragment.widgetFrame.getParent();
      Skin_Layout zUpSlider =  zUpConst.findViewById(com.talvotro.motorcar.R.id.ztag_views_slider);
       // First case: this widget is the one being edited while the slider exists but is hidden; it
       // is raised only if another frame is currently topmost, then the visible buttons panel is
       // put back above it.
       if (SaveLoad_Service.sharedCount == fragment.getWidgetId() && zUpSlider != null && zUpSlider.getVisibility() != 0) {
        // Counting down starts one past the last index; getChildAt returns null there, which fails
        // the instanceof test, so the scan effectively begins at the topmost child.
        for(int i = zUpConst.getChildCount(); i >= 0; --i) {
            View ch = zUpConst.getChildAt(i);
            if (ch instanceof BorderedConstraintLayout) {
                if (fragment.widgetFrame != ch) {
                    fragment.widgetFrame.bringToFront();
                    if (zUpSlider.getVisibility() == 0) {
                        zUpSlider.bringToFront();
                    }
                    LinearLayout buttons = (LinearLayout) zUpConst.findViewById(com.talvotro.motorcar.R.id.buttons_panel);
                    if (buttons != null && buttons.getVisibility() == View.VISIBLE) {                       
                        buttons.bringToFront();
                    }
                }
                break;
            }
        }

       } else {
           // Otherwise frames are scanned from the top down until this frame is reached; zSlider
           // records that a frame above was skipped because it is the edited one with the slider
           // hidden.
           boolean zSlider = false;
         for(int i = zUpConst.getChildCount(); i >= 0; --i) {
            View ch = zUpConst.getChildAt(i);
            if (!(ch instanceof BorderedConstraintLayout)) continue;
            if (fragment.widgetFrame == ch) {
              ElementSettings config = fragment.getWidgetConfig();
              if (config != null) {
                if (zSlider) {
                  config.iconResId = i + 1;
                  return;
                }
                // config.iconResId receives this frame's child index, plus one when zSlider is
                // set; e.g. found at index 3 after such a skip stores 4.
                config.iconResId = i;
              }
              return;
            }
            Rect rect1 = new Rect();
            fragment.widgetFrame.getHitRect(rect1);
            Rect rect2 = new Rect();
            ch.getHitRect(rect2);
            if (rect1.intersect(rect2)) {
              int overlapX = Math.max(0, Math.min(rect1.right, rect2.right) - Math.max(rect1.left, rect2.left));
              int overlapY = Math.max(0, Math.min(rect1.bottom, rect2.bottom) - Math.max(rect1.top, rect2.top));
              int overlapArea = overlapX * overlapY;
              int areaMoveView = fragment.widgetFrame.getWidth() * fragment.widgetFrame.getHeight();
              int areaZUpView = ch.getWidth() * ch.getHeight();
              double overlapPercentageMoveView = (double) overlapArea / (double) areaMoveView * 100.0;
              double overlapPercentageZUpView = (double) overlapArea / (double) areaZUpView * 100.0;
              // With the same overlap area, the larger percentage belongs to the smaller view, so
              // this frame is raised when it is smaller than the frame above it. Example: own
              // 100×100, other 200×200, overlap 50×100 = 5000 gives 50% against 12.5%, so it is
              // raised.
              if (overlapPercentageMoveView > overlapPercentageZUpView) {
                // The raise is skipped when the covering frame is the edited widget and the slider
                // exists but is hidden; the scan then continues with zSlider set.
                if (!ch.getTag(com.talvotro.motorcar.R.id.tag_element_key).equals(SaveLoad_Service.sharedCount) || zUpSlider == null || zUpSlider.getVisibility() == 0) {
                  fragment.widgetFrame.bringToFront();
                  // After raising, a visible slider and a visible buttons panel are raised again
                  // so they stay above the widget.
                  if (zUpSlider != null && zUpSlider.getVisibility() == 0) {
                    zUpSlider.bringToFront();
                  }
                  LinearLayout buttons = (LinearLayout) zUpConst.findViewById(com.talvotro.motorcar.R.id.buttons_panel);
                  if (buttons != null && buttons.getVisibility() == View.VISIBLE) {
                    buttons.bringToFront();
                  }
                  return;
                }
                zSlider = true;
              }
            }
          }
   }
  }
  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // activity is set only for a Speed_Activity, yet any ItemSelectedListener passes; later code
    // casts listener to Speed_Activity regardless.
    if (context instanceof Speed_Activity) {
        activity = (Speed_Activity) context;
    }    
       if (context instanceof ItemSelectedListener) {
        listener = (ItemSelectedListener) context;
    } else {
        throw new ClassCastException(context.toString() + " must implement MyListFragment.OnItemSelectedListener");
    }
}
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
        widgetId = args.getInt("WidgetID");
        savedContainer = (ElementSettings) args.getParcelable("SaveLoadConteiner");
        } 
        fragmentManager = getChildFragmentManager();
        if (fragmentManager == null) {
          fragmentManager = getChildFragmentManager();
        }
        // The observer is created here; getLifecycleWidget builds one lazily only if this is still
        // null.
        lifecycleWidget = new Lifecycle_WidgetBase(fragmentManager, this);
        getLifecycle().addObserver(lifecycleWidget);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      ElementSettings config = getWidgetConfig();

      // No settings means the fragment provides no view at all.
      if (config == null) {
        return null;
      }
      
      
       // The layout is resolved by name in the theme package: config.iconName if set, else the
       // theme's fragment name followed by "maket0".
       int layoutId = config.iconName!=null? ((Speed_Activity) listener).getThemeResources().getIdentifier(config.iconName,"layout", MyMethods.themePackage): ((Speed_Activity) listener).getThemeResources().getIdentifier(MyMethods.themeFragmentName+"maket0","layout", MyMethods.themePackage) ;


      LayoutInflater localInflater = ((Speed_Activity) listener).getThemeInflater();
      widgetFrame=(BorderedConstraintLayout) localInflater.inflate(layoutId, container, false);
      widgetFrame.setOnClickListener(this);
      widgetFrame.setFocusable(false);     
      
       
      // The "swype_click" preference is used directly as the visibility of both page buttons; only
      // when it is 0 (visible) do they get this click listener.
      int paling=activity.getSharedPreferences("widget_pref",0).getInt("swype_click",8);

       View next = widgetFrame.findViewWithTag("next_w");
        if (next != null) {
            next.setVisibility(paling);
            if(paling==0){
            next.setOnClickListener(this);
            }
        }

            View bak = widgetFrame.findViewWithTag("back_w");
        if (bak != null) {
            bak.setVisibility(paling);
            if(paling==0){
            bak.setOnClickListener(this);
            }
        }
      
      // The element-key tag holds the widget id; WidgetBaseLayout.dispatchDraw and updateZOrder
      // compare it with SaveLoad_Service.sharedCount.
      widgetFrame.setTag(com.talvotro.motorcar.R.id.tag_element_key,Integer.valueOf(getWidgetId()));
      AppCompatImageView backgroundImage = widgetFrame.findViewWithTag("backgraund");
      // Below API 28 the background image is drawn in a software layer.
      if (backgroundImage != null && Build.VERSION.SDK_INT < 28) {
                backgroundImage.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
      FontLoader.applyColor(backgroundImage,this.activity.getSharedPreferences("widget_pref",0).getInt("color_widget",0),((Speed_Activity) this.listener).getThemeResources());
       // In a preview the frame keeps the id stored in config.rotation and is constrained to four
       // fixed ids; otherwise a fresh id is generated and written back to config.rotation.
       if (container instanceof preview_layout) {
            widgetFrame.setId(config.rotation);
            ConstraintLayout.LayoutParams preParams=(ConstraintLayout.LayoutParams)widgetFrame.getLayoutParams();
            // Zero width and height let the four constraints size the frame.
            preParams.width=0;
            preParams.height=0; 
            preParams.leftToLeft=2131297244;
            preParams.topToTop=2131297246;
            preParams.rightToRight=2131297245;
            preParams.bottomToBottom=2131297241;
       
            // With a FIT_CENTER drawable the frame takes the image's intrinsic aspect ratio, e.g.
            // a 400×200 drawable gives "400:200".
            if (backgroundImage!=null && backgroundImage.getDrawable() != null && backgroundImage.getScaleType() == ImageView.ScaleType.FIT_CENTER) {
            String dimen = (backgroundImage.getDrawable().getIntrinsicWidth()) + ":" + (backgroundImage.getDrawable().getIntrinsicHeight());
            preParams.dimensionRatio =dimen;
            }
          
            widgetFrame.setLayoutParams(preParams);
         }else{ 
            config.rotation = View.generateViewId();
            widgetFrame.setId(config.rotation);
            
            // In edit mode a pending refresh from MapFragmentBase is consumed; outside edit mode
            // the frame starts transparent, so onResume sees alpha below 1 and plays the entry
            // animation.
            if (MapFragmentBase.pendingRefresh && MyMethods.editMode) {
            MapFragmentBase.pendingRefresh = false;
        } else if (!MyMethods.editMode) {
            widgetFrame.setAlpha(0.0F);
        }
          
          ConstraintLayout.LayoutParams p=(ConstraintLayout.LayoutParams)widgetFrame.getLayoutParams();
            p.width=0;
            p.height=0; 
            // The frame's left, top, right and bottom edges attach to the ids held in
            // config.viewId, startConstraint, endConstraint and topConstraint.
            p.leftToLeft=config.viewId;
            p.topToTop=config.startConstraint;
            p.rightToRight=config.endConstraint;
            p.bottomToBottom=config.topConstraint;
       
            if (backgroundImage!=null && backgroundImage.getDrawable() != null && backgroundImage.getScaleType() == ImageView.ScaleType.FIT_CENTER) {
            String dimen = (backgroundImage.getDrawable().getIntrinsicWidth()) + ":" + (backgroundImage.getDrawable().getIntrinsicHeight());
            p.dimensionRatio =dimen;
            }
          
            widgetFrame.setLayoutParams(p);
          
          }
      
      // ip only matters when the layout has no "widget_base": it is the "widget" image's params,
      // with that image's aspect ratio, when that view exists, else params pinned to the parent on
      // all four sides.
      ConstraintLayout.LayoutParams ip=new ConstraintLayout.LayoutParams(0,0);
       AppCompatImageView nav =  widgetFrame.findViewWithTag("widget");
       if(nav!=null){
       ip=(ConstraintLayout.LayoutParams)nav.getLayoutParams();
           if(nav.getScaleType() == ImageView.ScaleType.FIT_CENTER && nav.getDrawable() != null){
           String dimen = (nav.getDrawable().getIntrinsicWidth()) + ":" + (nav.getDrawable().getIntrinsicHeight());
           ip.dimensionRatio =dimen;
           }                
       }else{ip.leftToLeft=0;ip.topToTop=0;ip.rightToRight=0;ip.bottomToBottom=0;}

      widgetBase = widgetFrame.findViewWithTag("widget_base");
        // A missing container is created, a preview slot in previews and a WidgetBaseLayout
        // otherwise; either way it gets the same fixed id, under which addGuidelines registers
        // modules.
        if (widgetBase == null) {
            if (container instanceof preview_layout) {
                widgetBase = new PreviewSlotLayout((Context) this.activity);
            } else {
                widgetBase = new WidgetBaseLayout(this.activity);
            }
            widgetBase.setTag("widget_base");
            widgetBase.setLayoutParams(ip);
            widgetBase.setId(2131297678);
            widgetFrame.addView(widgetBase);
        }else{
         widgetBase.setId(2131297678);
        } 
        
            // Modules for this widget at page index config.bottomConstraint, sorted by
            // AppSortComparator(25); each adds its guidelines in that order.
            List<ModuleElement> buttonsList = (ArrayList)  ((Speed_Activity) listener). sortModules(this.getWidgetId(), config.bottomConstraint);
            Collections.sort(buttonsList, new AppSortComparator(25));
          for (int i = 0; i < buttonsList.size(); i++) {
            ModuleElement button =  buttonsList.get(i);
            addGuidelines(button);
          }
        return widgetFrame;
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
    
    /**
     * Each module gets four guidelines in widgetBase; an id of -1 means unassigned, so a generated
     * id is written back to the module and later layouts reuse it.
     */
    public void addGuidelines(ModuleElement button) {
    Guideline left = new Guideline(activity);
    if(button.startConstraint==-1){button.startConstraint= View.generateViewId();}
    left.setId(button.startConstraint);
    ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(-2, -2);
    // Percent positions come from weightX, weightY, weightWidth and weightHeight, with orientation
    // 1 for the first and third guidelines and 0 for the second and fourth.
    params.orientation = 1;
    params.guidePercent = button.weightX;
   left.setLayoutParams(params);

    Guideline right = new Guideline(activity);
   if(button.endConstraint==-1){button.endConstraint= View.generateViewId();}
    right.setId(button.endConstraint);
    params = new ConstraintLayout.LayoutParams(-2, -2);
    params.orientation = 0;
    params.guidePercent = button.weightY;
    right.setLayoutParams(params);
    
    Guideline top = new Guideline(activity);
    if(button.topConstraint==-1){button.topConstraint= View.generateViewId();}
    top.setId(button.topConstraint);
    params = new ConstraintLayout.LayoutParams(-2, -2);
    params.orientation = 1;
    params.guidePercent = button.weightWidth;
    top.setLayoutParams(params);

    Guideline bottom = new Guideline(activity);
    if(button.bottomConstraint==-1){button.bottomConstraint= View.generateViewId();}
    bottom.setId(button.bottomConstraint);
    params = new ConstraintLayout.LayoutParams(-2, -2);
    params.orientation = 0;
    params.guidePercent = button.weightHeight;
    bottom.setLayoutParams(params);

    // Guidelines added to a WidgetBaseLayout are skipped by its onViewAdded, so they get no focus
    // background.
    widgetBase.addView(left);
    widgetBase.addView(right);
    widgetBase.addView(top);
    widgetBase.addView(bottom);
    
    // The module is then handed to the lifecycle helper, keyed by widgetBase's id.
    getLifecycleWidget().addWidget(widgetBase.getId(), button);
}
  
  
    public void Q() {
    }

    @Override
    public void onPause() {
    super.onPause();
      
    // Pairs with the registration made on every onResume.
    getBroadcastManager().unregisterReceiver(multiWidgetReceiver);
        // In edit mode the z-tag slider is taken out of widgetBase on pause.
        if (MyMethods.editMode && widgetBase != null) {
            Skin_Layout ztag_slider =  widgetBase.findViewById(com.talvotro.motorcar.R.id.ztag_slider);
            if (ztag_slider != null) {
                widgetBase.removeView(ztag_slider);
            }
        }
    // A null token removes every pending callback and message on this handler.
    handler.removeCallbacksAndMessages(null);
  }
    @Override
     public void onResume() {
         super.onResume();
      
         getBroadcastManager().registerReceiver(multiWidgetReceiver, new IntentFilter("Widget_multiwidget"));
        if (widgetFrame == null) {
          return;
        }
        // An entry animation runs only when isAnimating is not set and the frame is not at rest
        // (alpha 1, no translation), as when onCreateView left it transparent.
        if(!isAnimating &&( widgetFrame.getAlpha() != 1.0 || widgetFrame.getTranslationX() != 0.0 || widgetFrame.getTranslationY() != 0.0) ){
        // A frame with no size yet has not been laid out, so the animation is deferred to a layout
        // listener of kind 1.
        if(widgetFrame.getHeight() != 0 || widgetFrame.getWidth() != 0){
          int anim=activity.getSharedPreferences("widget_pref",0).getInt("start_animation",0);
          FontLoader.startAnimation(widgetFrame, anim);
        } else {widgetFrame.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(this,1));}
        }
        if(needsColorRefresh){
        FontLoader.applyColor((AppCompatImageView) widgetFrame.findViewWithTag("backgraund"), this.activity.getSharedPreferences("widget_pref",0).getInt("color_widget",0),((Speed_Activity) this.listener).getThemeResources());
        needsColorRefresh = false;
        }
    }
    @Override
       public void onStart() {
         super.onStart();
         SharedPreferences pref=activity.getSharedPreferences("widget_pref",0);
       
      // Update receivers are registered only in edit mode for a config with a non-zero cellRow.
      if (MyMethods.editMode && getWidgetConfig() != null && getWidgetConfig().cellRow != 0) {
                getBroadcastManager().registerReceiver(widgetUpdateReceiver, new IntentFilter("Widget_Update"));
             getBroadcastManager().registerReceiver(colorUpdateReceiver, new IntentFilter("Color_Update"));
        }
      
     if (widgetFrame == null) {
       return;
     }
     int paling=pref.getInt("swype_click",8);
       
       // Page buttons are re-synced only if "next_w" exists and its visibility no longer matches
       // the preference; "back_w" is updated along with it.
       if (widgetFrame.findViewWithTag("next_w")!=null && paling!=widgetFrame.findViewWithTag("next_w").getVisibility()) {
          View next =  widgetFrame.findViewWithTag("next_w");
            if (next != null) {
            next.setVisibility(paling);
            if(paling==0){
            next.setOnClickListener(this);
            }
            }
          
            View bak =  widgetFrame.findViewWithTag("back_w");
            if (bak != null) {
            bak.setVisibility(paling);
            if(paling==0){
            bak.setOnClickListener(this);
            }
            }
        }
       // In edit mode a widget with an id watches layout passes until onStop removes the listener.
       if(MyMethods.editMode && widgetId!=0){
       widgetFrame.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
       }
    }
  
  @Override
  public void onStop() {
    super.onStop();
      
    getBroadcastManager().unregisterReceiver(widgetUpdateReceiver);
    getBroadcastManager().unregisterReceiver(colorUpdateReceiver);
    
    if (widgetFrame == null) {
      return;
    }
    // Stopping clears any running view animation on the frame.
    widgetFrame.clearAnimation();

      widgetFrame.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
  } 
      
      public LocalBroadcastManager getBroadcastManager() {
        // Created once from the activity and cached for later calls.
        if(this.broadcastManager != null){
            return this.broadcastManager;
        } else {
            this.broadcastManager = LocalBroadcastManager.getInstance(this.activity);
            return this.broadcastManager;}
    }
    
      public int getWidgetId() {
        // When widgetId is 0 the id comes from savedContainer.cellRow.
        if(this.widgetId!=0){
        return this.widgetId;
        } else {return savedContainer.cellRow;}}
    
      /**
       * Three sources in order: the activity's settings for a non-zero widgetId, the argument
       * settings, or a new ElementSettings created anew on each call.
       */
      public ElementSettings getWidgetConfig() {  
        if(this.widgetId!=0){
          return ((Speed_Activity)listener).getWidgetAt(this.widgetId);
        } else if(this.savedContainer != null){
          return this.savedContainer;
        } else {
          return new ElementSettings();
        }
    }
    
         public Lifecycle_WidgetBase getLifecycleWidget() {       
     // Lazily builds the helper and registers it as a lifecycle observer if onCreate has not
     // already done so.
     if(this.lifecycleWidget == null) {
        if(this.fragmentManager == null){ this.fragmentManager = getChildFragmentManager();}
        this.lifecycleWidget = new Lifecycle_WidgetBase(this.fragmentManager, this);
        getLifecycle().addObserver(this.lifecycleWidget);
        }
        return this.lifecycleWidget;
    }
           // Saves the widget settings and replays the widget's change animation
           public void saveAndRefresh(){
           if(WidgetFragment2.isAnimating){widgetFrame.clearAnimation();}
             if(widgetFrame != null){
                // With no edit mode active, one transaction sets STARTED as the max lifecycle
                // of every fragment the manager lists.
                if (getParentFragment() != null && isAdded() && !MyMethods.editMode) { 
                FragmentManager manager = getParentFragment().getChildFragmentManager();
                List<Fragment> fragments = manager.getFragments();
                FragmentTransaction ts = manager.beginTransaction();
                for (int i = 0; i < fragments.size(); i++) {
                  ts.setMaxLifecycle(fragments.get(i), Lifecycle.State.STARTED);
                }
                ts.commitAllowingStateLoss();
                }
            // The settings go to SaveLoad_Service as a parcelable with action code 8.
            final Intent intent = new Intent(getContext(), SaveLoad_Service.class);         
            intent.putExtra("actionBD", 8);
            intent.putExtra("SaveLoadConteiner", getWidgetConfig());
            activity.startService(intent);
                        
                      // isAnimating is set before the animator starts, so while it stays set the
                      // onResume of every widget skips its entry animation and later calls here
                      // clear the frame's animation first.
                      WidgetFragment2.isAnimating = true;
                  // The "set_animation" preference picks the animation, and the listener of kind 1
                  // is attached before it starts.
                  int set=activity.getSharedPreferences("widget_pref", Context.MODE_PRIVATE).getInt("set_animation",0);         
                  Animator anim=FontLoader.createAnimation(widgetFrame,set,true);
                  anim.addListener(new AnimationEndListener(1,this));
                  anim.start();}
                  
          }
          
          
          @Override
    public void onClick(View v) {
      if (v.getTag()!=null) {
      switch ( String.valueOf(v.getTag())){
         case "back_w":
                  ElementSettings config=getWidgetConfig();
                  // back_w steps config.bottomConstraint down; from page 0 it wraps to the last
                  // page, found by probing indexes 0 to 99 and stopping at the first with no
                  // modules. Example: pages 0–2 have modules and page 3 is empty, so it becomes 2;
                  // if page 0 is empty it stays 0.
                  if(config.bottomConstraint>0){
                   config.bottomConstraint -=1;
                  } else {int maxIndex = 0; for(int h=0;h<100;h++){
                       List<ModuleElement> buttons=((Speed_Activity) listener).sortModules(config.cellRow, h); 
                      if(buttons.isEmpty()){break;}
                      maxIndex=h;
                      }config.bottomConstraint = maxIndex;
                  }
                saveAndRefresh();
            
             break;
        
         case "next_w":
         ElementSettings confign=getWidgetConfig();
                  // next_w advances only if the next page has modules, otherwise it wraps to 0;
                  // both buttons then save and replay the animation.
                  if(!((Speed_Activity)listener).sortModules(confign.cellRow, confign.bottomConstraint+1).isEmpty()){confign.bottomConstraint +=1;
                  }else {confign.bottomConstraint = 0;}
               saveAndRefresh();   
             break;       
         }}
    }
}
