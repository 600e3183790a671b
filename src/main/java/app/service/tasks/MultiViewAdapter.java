/*
 * Serves twelve different lists from one RecyclerView adapter. The viewType field picks the mode:
 * 0 to 10 each name a screen, and any other value falls to the icon-pack dialog mode. data is the
 * screen object that owns the list, cast to the type that mode expects. Every callback switches on
 * the same mode, so getItemCount reads that screen's list, onCreateViewHolder inflates the
 * matching row layout and holder, and onBindViewHolder fills it. Modes 2, 3, 5 and 6 move already
 * built views into the row frame and size the frame with a ConstraintLayout dimensionRatio. Modes
 * 0 and 9 also use per-row view types.
 */
package app.service.tasks;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import app.iconpack.AppItem;
import app.iconpack.AppPickerViewHolder;
import app.iconpack.IconEntry;
import app.iconpack.IconPackDialogFragment;
import app.iconpack.IconSelectViewHolder;
import app.launcher.AppItemHolder;
import app.launcher.AppListFragment;
import app.launcher.ListEntry;
import app.shortcut.ShortcutViewHolder;
import helpers.IntentFactory;
import app.widget2.AnimationHolder;
import app.widget2.BackgroundAnimationFragment;
import app.widget2.BackupListFragment;
import app.widget2.DirectoryItemHolder;
import app.widget2.ElementHolder;
import app.widget2.LabelPair;
import app.widget2.SpeedListFragment;
import app.widget2.WidgetEditFragment;
import app.widget2.WidgetEditFragment2;
import app.widget2.WidgetItem;
import app.widget2.WidgetItemHolder;
import app.widget2.WidgetLayoutsFragment;
import app.widget2.WidgetViewHolder;
import app.widget2.WidgetViewHolder3;
import app.widget3.ElementSettings;
import app.widget3.ItemViewHolder;
import app.widget3.ModuleElement;
import app.widget3.SettingsFragment;

import com.talvotro.motorcar.SaveLoad_Service;
import com.talvotro.motorcar.Speed_Activity;
import com.talvotro.motorcar.SupportClass.AnimationImageView;
import com.talvotro.motorcar.app_menu.dialog_shortcut;
import com.talvotro.motorcar.choesPlayer;
import com.talvotro.motorcar.settingsactivity.Choes_icon_for_iconPack;
import androidx.recyclerview.widget.RecyclerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

public final class MultiViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

   /**
    * Must be the screen type that viewType expects; a mismatch throws ClassCastException in any
    * callback.
    */
   public final Object data;
   /**
    * Final, so one adapter instance never switches between lists.
    */
   public final int viewType;

   public MultiViewAdapter(int view_type , Object data) {
      super();
      this.viewType = view_type;
      this.data = data;
   }

   /**
    * Each mode counts the same list that onBindViewHolder later indexes by position, so positions
    * stay within that list.
    */
   @Override
   public final int getItemCount() {
      switch (this.viewType) {
         case 0:
            return ((choesPlayer) data).entries.size();
         case 1:
            return ((BackupListFragment) data).backupPaths.size();
         case 2:
            return ((SpeedListFragment) data).entries.size();
         case 3:
            return ((WidgetEditFragment2) data).items.size();
         case 4:
            return ((BackgroundAnimationFragment) data).animationItems.size();
         case 5:
            return ((WidgetLayoutsFragment) data).layouts.size();
         case 6:
            return ((WidgetEditFragment) data).widgetViews.size();
         case 7:
            return ((SettingsFragment) data).items.size();
         case 8:
            return ((dialog_shortcut) data).shortcutItems.size();
         case 9:
            return ((AppListFragment) data).items.size();
         case 10:
            return ((Choes_icon_for_iconPack) data).icons.size();
         default:
            return ((IconPackDialogFragment) data).items.size();
      }
   }

   /**
    * In mode 0 every row gets type 1 when showInvisible is set and 0 otherwise. Mode 9 types each
    * row by its entry's isNew flag, and other modes keep the superclass default of 0.
    */
   @Override
   public int getItemViewType(int position) {
      switch (this.viewType) {
         case 0:
            return ((choesPlayer) data).showInvisible ? 1 : 0;
         case 9:
            Boolean mIsNew = ((ListEntry) ((AppListFragment) data).items.get(position)).isNew;
            return mIsNew ? 1 : 0;
      }
      return super.getItemViewType(position);
   }

   @Override
   public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      switch (this.viewType) {
         case 0:
            AppViewHolder2 viewholder = (AppViewHolder2) holder;
            choesPlayer player = (choesPlayer) data;
            AppEntry entry = (AppEntry) player.entries.get(position);
            viewholder.iconView.setImageDrawable(entry.icon);
            CharSequence mLabel = entry.label;
            Button selectText = viewholder.selectButton;
            selectText.setText(mLabel);
            Boolean enabled = entry.enabled;
            ImageView viewWidget = viewholder.favoriteView;
            // Clearing the filter for enabled entries matters because holders are reused, and a
            // red tint from an earlier disabled row would otherwise stay.
            if (enabled) {
               viewWidget.setColorFilter((ColorFilter) null);
            } else {
               viewWidget.setColorFilter(Color.RED);
            }

            // When controlActive is set, the entry whose packageName is the literal active_player
            // is highlighted; otherwise the entry matching playApp is. #50000000 is black with
            // alpha 0x50, a translucent shade. Every other row is reset to transparent so a reused
            // holder loses an old highlight.
            Boolean controlActive = player.controlActive;
            if (controlActive) {
               String packageName = entry.packageName;
               if (packageName.equals("active_player")) {
                  selectText.setBackgroundColor(Color.parseColor("#50000000"));
               } else {
                  selectText.setBackgroundColor(Color.TRANSPARENT);
               }
            } else {
               String entryPackage = entry.packageName;
               String playApp = player.playApp;
               if (entryPackage.equals(playApp)) {
                  selectText.setBackgroundColor(Color.parseColor("#50000000"));
               } else {
                  selectText.setBackgroundColor(Color.TRANSPARENT);
               }
            }
            return;
         case 1:
            DirectoryItemHolder aHolder2 = (DirectoryItemHolder) holder;
            String path = (String) ((BackupListFragment) this.data).backupPaths.get(position);
            int length = path.length();
            // Shows the 17 characters before the path's last character; for a 40-character path
            // this is substring(22, 39). Paths shorter than 18 characters make substring throw.
            String substring = path.substring(length - 18, length - 1);
            aHolder2.nameText.setText(substring);
            return;
         case 2:
            WidgetViewHolder3 aHolder = (WidgetViewHolder3) holder;
            SpeedListFragment fragment = (SpeedListFragment) this.data;
            ConstraintLayout mLayout = (ConstraintLayout) ((WidgetItem) fragment.entries.get(position)).layout;
            FrameLayout viewFrame = (FrameLayout) aHolder.container;
            // The frame is emptied first so a reused holder shows only this row's layout.
            viewFrame.removeAllViews();
            // The last child that is not a guideline carries the aspect ratio
            View positionTextView = null;
            for (int i = 0; i < mLayout.getChildCount(); i++) {
               if ((!(mLayout.getChildAt(i) instanceof Guideline))) {
                  positionTextView = mLayout.getChildAt(i);
               }
            }
            // Only a ratio that is set is copied; otherwise the frame keeps the ratio it already
            // had.
            if (positionTextView != null) {
               ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) positionTextView.getLayoutParams();
               if (params.dimensionRatio != null) {
                  ((ConstraintLayout.LayoutParams) viewFrame.getLayoutParams()).dimensionRatio = params.dimensionRatio;
               }
            }
            // A view can have only one parent, and addView throws otherwise. The layout is
            // therefore detached from wherever it sits, such as another row's frame, before it is
            // added here.
            if (mLayout.getParent() != null) {
               ((ViewGroup) mLayout.getParent()).removeView(mLayout);
            }
            viewFrame.addView(mLayout);
            Integer positionTag = position;
            TextView nameText = aHolder.label;
            nameText.setTag(positionTag);
            nameText.setText(((WidgetItem) fragment.entries.get(position)).name);
            return;
         // Tag 2131296320 must hold an Integer. 0 means no module element; any other value is a
         // key into SaveLoad_Service.secondMap.
         case 3:
            ElementHolder element_1 = (ElementHolder) holder;
            WidgetEditFragment2 fragment2 = (WidgetEditFragment2) this.data;
            ArrayList Items = fragment2.items;
            View positionView = (View) Items.get(position);
            FrameLayout Frame = (FrameLayout) element_1.frame;
            Frame.removeAllViews();
            int setSelectedElement = (Integer) ((View) Items.get(position)).getTag(2131296320);
            // orientation 1 is ORIENTATION_PORTRAIT. The delete and tip buttons show only on the
            // row whose tag equals SaveLoad_Service.errorCount, and in landscape their visibility
            // is left as it was.
            if (fragment2.getResources().getConfiguration().orientation == 1) {
               int bolt_id = SaveLoad_Service.errorCount;
               View bolt = element_1.tipButton;
               if (bolt_id == setSelectedElement) {
                  element_1.deleteButton.setVisibility(View.VISIBLE);
                  bolt.setVisibility(View.VISIBLE);
               } else {
                  element_1.deleteButton.setVisibility(View.GONE);
                  bolt.setVisibility(View.GONE);
               }
            }
            Integer elementTag = (Integer) positionView.getTag(2131296320);
            if (elementTag != 0) {
               Integer mTag = (Integer) positionView.getTag(2131296320);
               // The element from secondMap supplies viewId, which is looked up inside the
               // activity's frame to find the view this row stands for.
               ModuleElement item2 = (ModuleElement) SaveLoad_Service.secondMap.get(mTag);
               FrameLayout scrollFrame = (FrameLayout) fragment2.activity.findViewById(2131296670);
               View v = (View) scrollFrame.findViewById(item2.viewId);
               // If no such view is found, the frame keeps its previous ratio.
               if (v != null) {
                  ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) Frame.getLayoutParams();
                  int width = v.getWidth();
                  int height1 = v.getHeight();
                  // The ratio follows the on-screen view's size but is clamped. Taller than wide
                  // gives 1:1, and wider than 1.5 times the height gives 1.5:1. For 300x200, 300 >
                  // 300 fails, so the ratio is 300:200; 400x200 gives 1.5:1 and 100x200 gives 1:1.
                  if (width < height1) {
                     params.dimensionRatio = "1:1";
                  } else {
                     if (((double) width) > ((double) height1) * 1.5) {
                        params.dimensionRatio = "1.5:1";
                     } else {
                        params.dimensionRatio = width + ":" + height1;
                     }
                  }
               }
            } else {
               // With no element there is no view to measure, so a fixed ratio chosen by
               // orientation is used.
               Configuration config = fragment2.getResources().getConfiguration();
               ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) Frame.getLayoutParams();
               if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                  params.dimensionRatio = "2:1";
               } else {
                  params.dimensionRatio = "1:1";
               }
            }

            // Same detach-before-add rule as in mode 2, since the row views are moved rather than
            // copied.
            if (positionView.getParent() != null) {
               ((ViewGroup) positionView.getParent()).removeView(positionView);
            }

            Frame.addView(positionView);
            return;
         case 4:
            AnimationHolder animationHolder = (AnimationHolder) holder;
            BackgroundAnimationFragment fragment3 = (BackgroundAnimationFragment) this.data;
            String name = (String) ((LabelPair) fragment3.animationItems.get(position)).name;
            // The clear entry passes a null folder and a ColorDrawable of color 0, which is fully
            // transparent. Other entries pass the folder path held in their LabelPair value.
            if (name.equals("clear")) {
               AnimationImageView imageView = (AnimationImageView) animationHolder.animatedIcon;
               imageView.setFolderPath(null);
               imageView.setImageDrawable(new ColorDrawable(0));
            } else {
               AnimationImageView imageView2 = (AnimationImageView) animationHolder.animatedIcon;
               String path2 = (String) ((LabelPair) fragment3.animationItems.get(position)).value;
               imageView2.setFolderPath(path2);
            }

            return;

         case 5:
            WidgetViewHolder widget_View = (WidgetViewHolder) holder;
            WidgetLayoutsFragment layoutsFragment = (WidgetLayoutsFragment) this.data;
            ViewGroup widgetView = (ViewGroup) layoutsFragment.layouts.get(position);
            FrameLayout widgetFrame = (FrameLayout) widget_View.frame;
            widgetFrame.removeAllViews();
            int selectedId = SaveLoad_Service.sharedCount;
            // sharedCount 0 means no widget is selected, and the frame falls back to 1:1.
            // Otherwise getWidgetAt returns the selected widget's settings, whose rotation field
            // is used as a view id in the activity's frame. layoutsFragment.listener must be a
            // Speed_Activity for the cast.
            if (selectedId != 0) {
               Speed_Activity act2 = (Speed_Activity) layoutsFragment.listener;
               ElementSettings element_4 = act2.getWidgetAt(selectedId);
               Integer widgetViewId = element_4.rotation;
               FrameLayout layout = (FrameLayout) layoutsFragment.activity.findViewById(2131296670);
               View view = (View) layout.findViewById(widgetViewId);

               // When the view is not found, the frame ratio is left unchanged.
               if (view != null) {
                  Log.i("mfhfdhdf", "v != null");
                  ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) view.getLayoutParams();
                  ConstraintLayout.LayoutParams frameParams = (ConstraintLayout.LayoutParams) widgetFrame.getLayoutParams();
                  // A ratio already set on the on-screen view is copied as is; only without one is
                  // a ratio measured from its size.
                  if (params == null || params.dimensionRatio == null) {
                     Log.i("mfhfdhdf", "else");
                     Configuration configuration = layoutsFragment.getResources().getConfiguration();
                     int width = view.getWidth();
                     int height = view.getHeight();
                     // orientation 2 is ORIENTATION_LANDSCAPE, where the ratio is clamped between
                     // 1:3 and 3:1; in portrait the bounds are 1:2 and 2:1. Portrait example for
                     // 500x200: 1000 < 200 is false, then 500 > 400 is true, so 2:1.
                     if (configuration.orientation == 2) {
                        if (width * 3 < height) {
                           frameParams.dimensionRatio = "1:3";
                        } else {
                           if (((double) width) > ((double) height) * 3) {
                              frameParams.dimensionRatio = "3:1";
                           } else {
                              frameParams.dimensionRatio = width + ":" + height;
                           }
                        }
                     } else if (width * 2 < height) {
                        frameParams.dimensionRatio = "1:2";
                     } else {
                        if (((double) width) > ((double) height) * 2) {
                           frameParams.dimensionRatio = "2:1";
                        } else {
                           frameParams.dimensionRatio = width + ":" + height;
                        }
                     }
                     // The first non-guideline child of the row's layout gets the unclamped
                     // measured ratio, 500:200 in that example, and the loop stops after it.
                     for (int i = 0; i < widgetView.getChildCount(); i++) {
                        if (!(widgetView.getChildAt(i) instanceof Guideline)) {
                           View child = widgetView.getChildAt(i);
                           ConstraintLayout.LayoutParams chPar = (ConstraintLayout.LayoutParams) child.getLayoutParams();
                           chPar.dimensionRatio = width + ":" + height;
                           break;
                        }
                     }
                  } else {
                     Log.i("mfhfdhdf", "base!=null");
                     frameParams.dimensionRatio = params.dimensionRatio;
                  }

               }
            }else{
               ((ConstraintLayout.LayoutParams) widgetFrame.getLayoutParams()).dimensionRatio = "1:1";
            }

            if (widgetView.getParent() != null) {
               ((ViewGroup) widgetView.getParent()).removeView(widgetView);
            }
            widgetFrame.addView(widgetView);
            return;
         // Tag 2131296289 must hold an Integer. 0 gives the frame "1:1"; any other value is a key
         // into SaveLoad_Service.firstMap.
         case 6:
            WidgetItemHolder widgetItem_holder = (WidgetItemHolder) holder;
            WidgetEditFragment widget_Edit = (WidgetEditFragment) this.data;
            ViewGroup widgetElement = (ViewGroup) widget_Edit.widgetViews.get(position);
            FrameLayout frameitem = (FrameLayout) widgetItem_holder.itemFrame;
            frameitem.removeAllViews();
            Integer widgetTag = (Integer) widgetElement.getTag(2131296289);
            if (widgetTag != 0) {
               Integer id_ = (Integer) widgetElement.getTag(2131296289);
               ElementSettings element_3 = (ElementSettings) SaveLoad_Service.firstMap.get(id_);
               // The delete button shows only on the row whose position equals the element's
               // bottomConstraint value.
               Integer selectedPosition = element_3.bottomConstraint;
               View deleteButton = (View) widgetItem_holder.deleteButton;
               if (selectedPosition == position) {
                  deleteButton.setVisibility(View.VISIBLE);
               } else {
                  deleteButton.setVisibility(View.GONE);
               }
               // rotation is used as a view id inside the activity's frame, as in mode 5.
               Integer rotatio = element_3.rotation;
               FrameLayout v3 = (FrameLayout)widget_Edit.activity.findViewById(2131296670);
               View viev = (View)v3.findViewById(rotatio);
               if (viev != null) {
                  ConstraintLayout.LayoutParams param = (ConstraintLayout.LayoutParams) viev.getLayoutParams();
                  ConstraintLayout.LayoutParams parm = (ConstraintLayout.LayoutParams) frameitem.getLayoutParams();
                  if (param != null && param.dimensionRatio != null) {
                     parm.dimensionRatio = param.dimensionRatio;
                  } else {
                     int width2 = viev.getWidth();
                     int height2 = viev.getHeight();
                     // Without a set ratio the measured size is clamped with factor 2. Here,
                     // though, a view more than twice as tall as wide gives 1:1 rather than mode
                     // 5's 1:2. For 100x300, 200 < 300 holds, so the frame gets 1:1 while the
                     // first non-guideline child gets 100:300.
                     if ((width2 * 2) < height2) {
                        parm.dimensionRatio = "1:1";
                     } else if (((double)width2) > ((double)height2) * 2) {
                        parm.dimensionRatio = "2:1";
                     } else {
                        parm.dimensionRatio = width2 + ":" + height2;
                     }
                     for (int i = 0; i < widgetElement.getChildCount(); i++) {
                        if (!(widgetElement.getChildAt(i) instanceof Guideline)) {
                           View child = widgetElement.getChildAt(i);
                           ConstraintLayout.LayoutParams chPar = (ConstraintLayout.LayoutParams) child.getLayoutParams();
                           chPar.dimensionRatio = width2 + ":" + height2;
                           break;
                        }
                     }
                  }
               }
            } else {
               ((ConstraintLayout.LayoutParams) frameitem.getLayoutParams()).dimensionRatio = "1:1";
            }
            if (widgetElement.getParent() != null) {
               ((ViewGroup) widgetElement.getParent()).removeView(widgetElement);
            }
            frameitem.addView(widgetElement);
            return;
         case 7:
            ItemViewHolder item_holder = (ItemViewHolder) holder;
            TextView label = (TextView) item_holder.titleView;
            SettingsFragment widget_settings_fragment = (SettingsFragment) this.data;
            CharSequence string = (CharSequence) widget_settings_fragment.items.get(position);
            label.setText(string);
            return;
         case 8:
            ShortcutViewHolder mHolder = (ShortcutViewHolder) holder;
            dialog_shortcut item_fragment = (dialog_shortcut) this.data;
            AppEntry2 selectApp = (AppEntry2) item_fragment.shortcutItems.get(position);
            // shortcutName must be non-null here, since equals is called on it before the null
            // test below. The literal string null marks entries with a null category as chosen;
            // otherwise the entry whose category equals shortcutName is marked.
            if (((item_fragment.shortcutName.equals("null") && selectApp.category == null))) {
               mHolder.selectedMark.setVisibility(View.VISIBLE);
            } else if (((item_fragment.shortcutName != null && item_fragment.shortcutName.equals(selectApp.category)))) {
               mHolder.selectedMark.setVisibility(View.VISIBLE);
            } else {
               // INVISIBLE rather than GONE keeps the mark's space in the layout.
               mHolder.selectedMark.setVisibility(View.INVISIBLE);
            }

            mHolder.iconView.setImageDrawable(selectApp.icon);
            mHolder.labelView.setText(selectApp.label);
            return;
         case 9:
            AppItemHolder appHolder = (AppItemHolder) holder;
            int itemType = appHolder.itemType;
            AppListFragment listFragment = (AppListFragment) this.data;
            // itemType was fixed when the holder was created from getItemViewType. Type 0 is an
            // entry that is not new, shown as a checkbox with its selected state; type 1 is a new
            // entry, shown as plain text.
            if (itemType == 0) {
               Boolean selected = ((ListEntry) listFragment.items.get(position)).selected;
               CheckBox checkbox = (CheckBox) appHolder.checkBox;
               checkbox.setChecked(selected);
               checkbox.setText(((ListEntry) listFragment.items.get(position)).name);
            } else if (itemType == 1) {
               String itemName = ((ListEntry) listFragment.items.get(position)).name;
               TextView nameView = appHolder.textInput;
               nameView.setText(itemName);
            }
            return;
         case 10:
            IconSelectViewHolder aHolder3 = (IconSelectViewHolder) holder;
            Choes_icon_for_iconPack fragiconpack = (Choes_icon_for_iconPack) this.data;
            RequestManager requestManager = Glide.with(fragiconpack);
            ImageView subImageView = (ImageView) aHolder3.iconView;
            // Clearing any earlier Glide request on this image view stops a slow load started for
            // a previous row from landing in this one.
            requestManager.clear(subImageView);
            if (position != 0) {
               // Rows after the first load an android.resource URI built from iconPackPackage and
               // the entry's resId, with centerCrop, a placeholder drawable and no disk cache.
               Uri iconPackResource = new Uri.Builder().scheme("android.resource").authority(fragiconpack.iconPackPackage).path(((IconEntry) fragiconpack.icons.get(position)).resId).build();
               RequestOptions options = new RequestOptions().centerCrop();
               options = options.placeholder(2131231239);
               Glide.with(fragiconpack).load(iconPackResource).apply(options.diskCacheStrategy(DiskCacheStrategy.NONE)).into(subImageView);
            } else {
               // The first entry shows the target app's own launcher icon
               PackageManager pm = fragiconpack.getPackageManager();
               Intent intent = IntentFactory.create(Intent.ACTION_MAIN, "android.intent.category.LAUNCHER");
               // targetPackage must be in ComponentName's string form. For example,
               // ComponentInfo{a.b/a.b.Main} becomes a.b/a.b.Main and splits into package a.b and
               // class a.b.Main. Without a slash, icon2Pack[1] throws.
               String mIconPack = fragiconpack.targetPackage.replace("ComponentInfo{", "").replace("}", "");
               String[] icon2Pack = mIconPack.split("/");
               intent.setComponent(new ComponentName(icon2Pack[0], icon2Pack[1]));
               // The component must resolve to an activity, since loadIcon is called on the result
               // directly.
               ResolveInfo resolveInfo = pm.resolveActivity(intent, 0);
               Drawable itemIcon2 = resolveInfo.activityInfo.loadIcon(pm);
               subImageView.setImageDrawable(itemIcon2);
            }
            return;
         default:
            AppPickerViewHolder pickerHolder = (AppPickerViewHolder) holder;
            ArrayList mItems = ((IconPackDialogFragment) this.data).items;
            Drawable mIcon = ((AppItem) mItems.get(position)).icon;
            ImageView iconView = (ImageView) pickerHolder.iconView;
            iconView.setImageDrawable(mIcon);
            String label2 = ((AppItem) mItems.get(position)).label;
            TextView labelView = (TextView) pickerHolder.labelView;
            labelView.setText(label2);
            Boolean selected = ((AppItem) mItems.get(position)).selected;
            CheckBox checkBox = (CheckBox) pickerHolder.checkBox;
            checkBox.setChecked(selected);
            return;
      }
   }

   /**
    * The viewType parameter is the per-row type from getItemViewType, not the adapter's mode
    * field; only modes 0 and 9 look at it. Every holder receives this adapter along with its view.
    */
   @Override
   public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      switch (this.viewType) {
         case 0: {
            View view = IntentFactory.inflate(parent, 2131493091, parent, false);
            // Type 1, given when showInvisible is set, makes the extra view in the row visible;
            // INVISIBLE otherwise keeps its space.
            if (viewType == 1) {
               view.findViewById(2131297234).setVisibility(View.VISIBLE);
               return new AppViewHolder2(this, view);
            } else {
               view.findViewById(2131297234).setVisibility(View.INVISIBLE);
               return new AppViewHolder2(this, view);
            }
         }
         case 1: {
            View view = IntentFactory.inflate(parent, 2131493003, parent, false);
            return new DirectoryItemHolder(this, view);
         }
         case 2: {
            View view = IntentFactory.inflate(parent, 2131492920, parent, false);
            return new WidgetViewHolder3(this, view);
         }
         case 3: {
            View view = IntentFactory.inflate(parent, 2131492976, parent, false);
            return new ElementHolder(this, view);
         }
         case 4: {
            View view = IntentFactory.inflate(parent, 2131492970, parent, false);
            return new AnimationHolder(this, view);
         }
         case 5: {
            View view = IntentFactory.inflate(parent, 2131493011, parent, false);
            return new WidgetViewHolder(this, view);
         }
         case 6: {
            View view = IntentFactory.inflate(parent, 2131493350, parent, false);
            return new WidgetItemHolder(this, view);
         }
         case 7: {
            View view = IntentFactory.inflate(parent, 2131492993, parent, false);
            return new ItemViewHolder(this, view);
         }
         case 8: {
            View view = IntentFactory.inflate(parent, 2131492962, parent, false);
            return new ShortcutViewHolder(this, view);
         }
         case 9: {
            View view;
            if (viewType == 0) {
               view = IntentFactory.inflate(parent, 2131492980, parent, false);
            } else {
               view = IntentFactory.inflate(parent, 2131492981, parent, false);
            }
            // The type is handed to the holder so onBindViewHolder can tell which of the two
            // layouts it holds.
            return new AppItemHolder(this, view, viewType);
         }
         case 10: {
            View view = IntentFactory.inflate(parent, 2131492991, parent, false);
            return new IconSelectViewHolder(this, view);
         }
         default: {
            View view = IntentFactory.inflate(parent, 2131492916, parent, false);
            return new AppPickerViewHolder(this, view);
         }
      }
   }

   @Override
   public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
      switch (this.viewType) {
         case 10:
            IconSelectViewHolder iconHolder = (IconSelectViewHolder) holder;
            return;
         default:
            return;
      }
   }

   @Override
   public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
      switch (this.viewType) {
         case 10:
            IconSelectViewHolder iconHolder = (IconSelectViewHolder) holder;
            return;
         default:
            return;
      }
   }

}
