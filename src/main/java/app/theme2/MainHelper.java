package app.theme2;

import app.widget2.BackgroundAnimationFragment;
import app.widget2.ColorPickerFragment;
import app.widget2.ColorTargetFragment;
import app.widget2.SpeedListFragment;
import app.widget2.WallpaperFragment;
import app.widget2.WallpaperOptionsFragment;
import app.widget2.WidgetDesignFragment;
import app.widget2.WidgetEditFragment;
import app.widget2.WidgetEditFragment2;
import app.widget2.WidgetLayoutsFragment;
import app.widget2.WidgetPickerFragment;
import app.widget2.WidgetTipsFragment;
import app.wallpaper.WallpaperListFragment;

/* Left out of the build: library-internal part that nothing in the app calls (see README).
import bitmappool.BitmapPool;

import buffers.SegmentBuffer;

import app.fileload.LoadCallback;

import decoder.MediaSourceInitializer;

import dynamic.VersionPolicy;
import dynamic.VersionSource;

import engine.DiskCache;
import engine.ModuleSelection;

import exceptions.ErrorCallback;

import fileutil.BufferUtils;

import functions.Consumer;

import gif.AnimatedDrawable;
import gif.FrameLoader;

import integrity.IntegrityService;
import integrity.ServiceFactory;

import load.Key;
import load.Options;
import load.ResourceEncoder;

import loader.Loader;
import loader.LoaderFactory;
import loader.LoaderRegistry;
import loader.UrlModel;
import loader.UrlStreamLoader;

*/
import permissions.BackgroundLocationFragment;
import permissions.ColorThemeFragment;
import permissions.FineLocationFragment;
import permissions.NotificationAccessFragment;
import permissions.OverlayPermissionFragment;
import permissions.RecordAudioFragment;
import permissions.WelcomeFragment;
import permissions.WriteStorageFragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.media.MediaExtractor;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.talvotro.motorcar.Lifecycle_SpeedActiviti;
import com.talvotro.motorcar.MyMethods;
import com.talvotro.motorcar.SaveLoad_Service;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * type picks the behaviour of toString, initialize and initializeExtractor. Only 28 and 8
 * are special; every other value takes the default branch.
 */
public class MainHelper {
   // Selects which variant of the shared callbacks this instance behaves as.
   public final int type;
   public static MainHelper instance, secondaryInstance;

   public MainHelper(int type) {
      this.type = type;
   }

   // mode != 0 queues the page for the key and returns false when it was queued or is already present;
   // mode == 0 removes the page for the key.
   public static boolean requestPermissions(String key, ArrayList fragments, int mode, SharedPreferences preferences) {
      // A page already present for this key blocks a second one, and the call returns false.
      if (mode != 0) {
         for (int i = 0; i < fragments.size(); ++i) {
            String existing = permissionKeyOf((Fragment)fragments.get(i));
            if (existing != null && existing.equals(key)) {
               return false;
            }
         }

         // A missing preference reads as true, so the page is queued. Pages go in at index 0, so
         // the last one queued shows first.
         switch (key) {
            case "android.permission.ACCESS_FINE_LOCATION":
               if (preferences.getBoolean("android.permission.ACCESS_FINE_LOCATION", true)) {
                  fragments.add(0, new FineLocationFragment());
                  return false;
               }
               break;
            case "Fragment_Up_Windows":
               // The preference name differs from the key. permissionKeyOf must still return
               // "Fragment_Up_Windows" for duplicates and removal to match.
               if (preferences.getBoolean("android.settings.action.MANAGE_OVERLAY_PERMISSION", true)) {
                  fragments.add(0, new OverlayPermissionFragment());
                  return false;
               }
               break;
            case "enabled_notification_listeners":
               Log.i("getViewID34fgdfg", "enabled_notification_listenersv ");
               if (preferences.getBoolean("enabled_notification_listeners", true)) {
                  Log.i("getViewID34fgdfg", "add ");
                  fragments.add(0, new NotificationAccessFragment());
                  return false;
               }
               break;
            case "color_theme":
               // color_theme ignores preferences and is always queued when absent.
               fragments.add(0, new ColorThemeFragment());
               return false;
            case "android.permission.WRITE_EXTERNAL_STORAGE":
               if (preferences.getBoolean("android.permission.WRITE_EXTERNAL_STORAGE", true)) {
                  fragments.add(0, new WriteStorageFragment());
                  return false;
               }
               break;
            case "welcome_window":
               if (preferences.getBoolean("welcome_window", true)) {
                  // The welcome page goes to the end rather than the front, and the call still
                  // returns true even though a page was added.
                  fragments.add(new WelcomeFragment());
               }
               break;
            case "android.permission.RECORD_AUDIO":
               if (preferences.getBoolean("android.permission.RECORD_AUDIO", true)) {
                  fragments.add(0, new RecordAudioFragment());
                  return false;
               }
               break;
            case "android.permission.ACCESS_BACKGROUND_LOCATION":
               // Only on API 29 and later; older versions fall through to true without queuing.
               if (Build.VERSION.SDK_INT >= 29
                       && preferences.getBoolean("android.permission.ACCESS_BACKGROUND_LOCATION", true)) {
                  fragments.add(0, new BackgroundLocationFragment());
                  return false;
               }
               break;
            default:
               break;
         }

         // true means nothing was queued here: an unknown key, a false preference, or the welcome
         // page.
         return true;
      }

      // Only the first page matching the key is removed; a missing key is a no-op that still
      // returns true.
      for (int i = 0; i < fragments.size(); ++i) {
         String existing = permissionKeyOf((Fragment)fragments.get(i));
         if (existing != null && existing.equals(key)) {
            fragments.remove(i);
            break;
         }
      }

      return true;
   }

   /**
    * Must mirror the keys used in requestPermissions, or duplicate checks and removals miss. Any
    * other fragment gives null.
    */
   public static String permissionKeyOf(Fragment fragment) {
      if (fragment instanceof WriteStorageFragment) {
         return "android.permission.WRITE_EXTERNAL_STORAGE";
      }
      if (fragment instanceof FineLocationFragment) {
         return "android.permission.ACCESS_FINE_LOCATION";
      }
      if (fragment instanceof RecordAudioFragment) {
         return "android.permission.RECORD_AUDIO";
      }
      if (fragment instanceof OverlayPermissionFragment) {
         return "Fragment_Up_Windows";
      }
      if (fragment instanceof BackgroundLocationFragment) {
         return "android.permission.ACCESS_BACKGROUND_LOCATION";
      }
      if (fragment instanceof ColorThemeFragment) {
         return "color_theme";
      }
      if (fragment instanceof WelcomeFragment) {
         return "welcome_window";
      }
      if (fragment instanceof NotificationAccessFragment) {
         return "enabled_notification_listeners";
      }
      return null;
   }

   /**
    * Shows the fragment for action in container 2131297374 and stores the action as the layout
    * tag; update, clear and remove act on that tag. An unknown action does nothing.
    */
   public static void handleFragmentAction(FrameLayout layout, Lifecycle_SpeedActiviti activity, String action, Intent intent) {
      String tip;
      Fragment fragment;
      switch (action) {
         case "live_walpaper_android":
            showLayout(layout);
            activity.replaceFragment(2131297374, new WallpaperListFragment(), "live_walpaper_android");
            layout.setTag("live_walpaper_android");
            return;
         case "choes_color_picker":
            fragment = new ColorPickerFragment();
            // Without an intent the fragment gets no arguments at all, not a null "tip".
            if (intent != null) {
               tip = intent.getStringExtra("tip");
               Bundle arguments = new Bundle();
               arguments.putString("tip", tip);
               fragment.setArguments(arguments);
            }

            showLayout(layout);
            activity.replaceFragment(2131297374, fragment, "choes_color_picker");
            layout.setTag("choes_color_picker");
            return;
         case "widgets_edit":
            showLayout(layout);
            activity.replaceFragment(2131297374, new WidgetEditFragment(), "widgets_edit");
            layout.setTag("widgets_edit");
            return;
         case "static_image_walpaper":
            showLayout(layout);
            activity.replaceFragment(2131297374, new WallpaperFragment(), "static_image_walpaper");
            layout.setTag("static_image_walpaper");
            return;
         case "cl_widget":
            showLayout(layout);
            fragment = new SpeedListFragment();
            if (intent != null) {
               // A missing extra is passed on as -1.
               int tipIndex = intent.getIntExtra("tip", -1);
               Bundle arguments = new Bundle();
               arguments.putInt("tip", tipIndex);
               fragment.setArguments(arguments);
            }

            activity.replaceFragment(2131297374, fragment, "cl_widget");
            layout.setTag("cl_widget");
            return;
         case "live_walpaper_cl":
            showLayout(layout);
            activity.replaceFragment(2131297374, new BackgroundAnimationFragment(), "live_walpaper_cl");
            layout.setTag("live_walpaper_cl");
            return;
         case "clear":
            // A null or "none" tag means nothing is shown, so there is nothing to remove.
            if (layout.getTag() != null && !layout.getTag().equals("none")) {
               activity.removeFragment(String.valueOf(layout.getTag()));
            }

            // clear keeps the container visible; remove below also hides it (8 is View.GONE).
            layout.setTag("none");
            return;
         case "design_panel":
            showLayout(layout);
            activity.replaceFragment(2131297374, new WidgetDesignFragment(), "design_panel");
            layout.setTag("design_panel");
            return;
         case "maket_backgraund":
            showLayout(layout);
            activity.replaceFragment(2131297374, new WidgetLayoutsFragment(), "maket_backgraund");
            layout.setTag("maket_backgraund");
            return;
         case "sistem_widget":
            showLayout(layout);
            activity.replaceFragment(2131297374, new WidgetPickerFragment(), "sistem_widget");
            layout.setTag("sistem_widget");
            return;
         case "update":
            if (layout.getTag() != null && !layout.getTag().equals("none")) {
               // Rebuilds the current fragment by re-dispatching its tag with the new intent. The
               // cases here never set the tag to "update", so this doesn't loop.
               handleFragmentAction(layout, activity, String.valueOf(layout.getTag()), intent);
               return;
            }
            break;
         case "remove":
            if (layout.getTag() != null && !layout.getTag().equals("none")) {
               activity.removeFragment(String.valueOf(layout.getTag()));
            }

            layout.setTag("none");
            layout.setVisibility(8);
            return;
         default:
            break;
      }

   }

   /**
    * Only clear and remove_preview act here, so update on any other tag does nothing.
    */
   public static void handleClearAction(FrameLayout layout, Lifecycle_SpeedActiviti activity, String action) {
      switch (action) {
         case "update":
            if (layout.getTag() != null && !layout.getTag().equals("none")) {
               handleClearAction(layout, activity, String.valueOf(layout.getTag()));
            }
            break;
         case "clear":
            // Reset before the removal, even when no fragment is shown.
            SaveLoad_Service.currentKey = "none";
            if (layout.getTag() != null && !layout.getTag().equals("none")) {
               activity.removeFragment(String.valueOf(layout.getTag()));
            }

            layout.setTag("none");
            break;
         case "remove_preview":
            // Removes by fixed tag and leaves the layout tag untouched.
            activity.removeFragment("preview_fragment");
            break;
         default:
            break;
      }

   }

   /**
    * Works like handleFragmentAction, but in container 2131297382.
    */
   public static void handleElementsAction(FrameLayout layout, Lifecycle_SpeedActiviti activity, String action) {
      switch (action) {
         // This and live_walpaper_cl neither show the layout nor set its tag, so a later update,
         // clear or remove won't see them.
         case "walpaper_top":
            activity.replaceFragment(2131297382, new WallpaperOptionsFragment(), "walpaper_top");
            return;
         case "update":
            if (layout.getTag() != null && !layout.getTag().equals("none")) {
               handleElementsAction(layout, activity, String.valueOf(layout.getTag()));
               return;
            }
            break;
         case "elements_edit":
            showLayout(layout);
            activity.replaceFragment(2131297382, new WidgetEditFragment2(), "elements_edit");
            layout.setTag("elements_edit");
            return;
         case "base_color_choes":
            showLayout(layout);
            activity.replaceFragment(2131297382, new ColorTargetFragment(), "base_color_choes");
            layout.setTag("base_color_choes");
            return;
         case "base_walpaper_choes":
            showLayout(layout);
            activity.replaceFragment(2131297382, new WallpaperOptionsFragment(), "base_walpaper_choes");
            layout.setTag("base_walpaper_choes");
            return;
         case "tip_widget_cl":
            showLayout(layout);
            activity.replaceFragment(2131297382, new WidgetTipsFragment(), "tip_widget_cl");
            layout.setTag("tip_widget_cl");
            return;
         case "live_walpaper_cl":
            activity.replaceFragment(2131297382, new BackgroundAnimationFragment(), "live_walpaper_cl");
            return;
         case "clear":
            if (layout.getTag() != null && !layout.getTag().equals("none")) {
               activity.removeFragment(String.valueOf(layout.getTag()));
            }

            layout.setTag("none");
            return;
         case "remove":
            if (layout.getTag() != null && !layout.getTag().equals("none")) {
               activity.removeFragment(String.valueOf(layout.getTag()));
            }

            layout.setTag("none");
            layout.setVisibility(8);
            return;
         default:
            break;
      }

   }

   public static void showLayout(FrameLayout layout) {
      // 0 is View.VISIBLE; the check skips a redundant set.
      if (layout.getVisibility() != 0) {
         layout.setVisibility(0);
      }

   }

   private void ignore(Object value) {
   }

   public Object create() {
      return new ArrayList();
   }

/* Left out of the build: library-internal part that nothing in the app calls (see README).
   @Override
   public void accept(Object value) {
      // Type 28 drops the value (toString names it EmptyConsumer). Other types cast to Throwable,
      // so any other value throws ClassCastException.
      switch (this.type) {
         case 28:
            break;
         default:
            Throwable error = (Throwable) value;
            GlobalErrorHandler.onError(new ErrorCallback(error));
      }
   }

   @Override
*/
   public void onLoaded(int code, Serializable data) {
   }

/* Left out of the build: library-internal part that nothing in the app calls (see README).
   public static SegmentBuffer createBitmapPool(int size) {
      // Clamped to 4096..1048576: 100 becomes 4096 and 2000000 becomes 1048576.
      size = Math.min(1048576, Math.max(4096, size));
      return new SegmentBuffer(new HeapAllocator(), size);
   }

   @Override
   public File get(Key key) {
      // Returns null for every key; put below stores nothing, to match.
      return null;
   }

   @Override
   public Object provide() {
      return new IntegrityService("IntegrityService");
   }

   @Override
   public com.bumptech.glide.o_2 f(com.bumptech.glide.c_2 glide, com.bumptech.glide.manager.h_2 lifecycle, com.bumptech.glide.manager.o_2 treeNode, Context context) {
      return new com.bumptech.glide.o_2(glide, lifecycle, treeNode, context);
   }

   @Override
*/
   public Bitmap get(int width, int height, Bitmap.Config config) {
      // There is no pooling: every request allocates a new bitmap, and put recycles it at once, so
      // a bitmap must not be used after put.
      return Bitmap.createBitmap(width, height, config);
   }

   public Bitmap getDirty(int width, int height, Bitmap.Config config) {
      return Bitmap.createBitmap(width, height, config);
   }

   public void put(Bitmap bitmap) {
      bitmap.recycle();
   }

   public long currentTimeMillis() {
      return System.currentTimeMillis();
   }

   public void teardown() {
   }

   public void trimMemory(int level) {
   }

/* Left out of the build: library-internal part that nothing in the app calls (see README).
   @Override
   public void put(Key key, EntryWriter writer) {
   }

   @Override
   public int getEncodeStrategy(Options options) {
      return 1;
   }

   @Override
*/
   public void initialize(MediaMetadataRetriever retriever, Object source) {
      // Type 8 expects an AssetFileDescriptor and passes offset and length, because the asset can
      // be a slice of a larger file. Other types expect a ParcelFileDescriptor, which is read
      // whole.
      switch (this.type) {
         case 8: {
            AssetFileDescriptor descriptor = (AssetFileDescriptor)source;
            retriever.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            return;
         }
         default:
            retriever.setDataSource(((ParcelFileDescriptor)source).getFileDescriptor());
      }
   }

   public void clear() {
   }

/* Left out of the build: library-internal part that nothing in the app calls (see README).
   @Override
   public ModuleSelection selectModule(Context context, String moduleId, VersionSource versions) {
      ModuleSelection selection = new ModuleSelection();
      selection.localVersion = versions.getLocalVersion(context, moduleId);
      byte choice = 1;
      selection.remoteVersion = versions.getRemoteVersion(context, moduleId, true);
      int localVersion = selection.localVersion;
      // Both versions 0 give choice 0. Otherwise local 3 and remote 5 give 1, while local 5 and
      // remote 5 give -1, so ties go to local.
      if (localVersion != 0 || selection.remoteVersion != 0) {
         if (localVersion >= selection.remoteVersion) {
            choice = -1;
         }

         selection.choice = choice;
         return selection;
      }

      selection.choice = 0;
      return selection;
   }

   @Override
*/
   public void initializeExtractor(MediaExtractor extractor, Object source) throws IOException {
      switch (this.type) {
         case 8: {
            AssetFileDescriptor descriptor = (AssetFileDescriptor)source;
            extractor.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            return;
         }
         default:
            extractor.setDataSource(((ParcelFileDescriptor)source).getFileDescriptor());
      }
   }

   @Override
   public String toString() {
      String toString = "";
      switch(this.type) {
         case 28:
            toString = "EmptyConsumer";
            break;
         default:
            toString = super.toString();
      }
      return toString;
   }

/* Left out of the build: library-internal part that nothing in the app calls (see README).
   @Override
   public boolean encode(Object resource, File file, Options options) {
      // Writes the decoder's raw data as it is. A read-only view gets its own position, so writing
      // doesn't move the shared buffer.
      AnimatedDrawable drawable = (AnimatedDrawable)((ResourceHolder)resource).get();

      boolean encoded;
      try {
         BufferUtils.writeToFile(((FrameLoader)drawable.state.frameLoader).decoder.data.asReadOnlyBuffer(), file);
         encoded = true;
      } catch (IOException e) {
         // 5 is Log.WARN; the failure is logged only when that level is enabled for the tag, and
         // the method returns false.
         if (Log.isLoggable("GifEncoder", 5)) {
            Log.w("GifEncoder", "Failed to encode GIF drawable data", e);
         }

         encoded = false;
      }

      return encoded;
   }

   public static RectF getViewBounds(TabLayout tabLayout, View view) {
         // A null view gives an empty rect. When tabLayout.R is set, or the view is not a TabView,
         // the whole view bounds are used.
         if (view == null) {
            return new RectF();
         } else if (tabLayout.R || !(view instanceof TabView)) {
            return new RectF((float)view.getLeft(), (float)view.getTop(), (float)view.getRight(), (float)view.getBottom());
         } else {
            TabView tabView = (TabView)view;
            int contentWidth = tabView.getContentWidth();
            int contentHeight = tabView.getContentHeight();
            // The rect is at least 24dp wide. At density 2 that is 48px, so a tab from 0 to 200
            // with content width 10 gives left 76 and right 124.
            int minWidth = (int)DisplayUtils.dpToPx(tabView.getContext(), 24);
            int width = contentWidth;
            if (contentWidth < minWidth) {
               width = minWidth;
            }

            int left = tabView.getLeft();
            int right = tabView.getRight();
            int top = tabView.getTop();
            int bottom = tabView.getBottom();
            int centerX = (left + right) / 2;
            int centerY = (top + bottom) / 2;
            int halfWidth = width / 2;
            // Top is the content height centred on the tab.
            int rectTop = centerY - contentHeight / 2;
            int bottomOffset = centerX / 2;
            return new RectF((float)(centerX - halfWidth), (float)rectTop, (float)(centerX + halfWidth), (float)(centerY + bottomOffset));
         }
   }
*/
   public static void saveTheme(SharedPreferences preferences, Resources resources){
      // The MyMethods statics are updated first, so memory and saved preferences agree; apply
      // writes asynchronously.
      MyMethods.themePackage=resources.getString(2131886081);
      MyMethods.themeFragmentName="theme2";
      SharedPreferences.Editor editor = preferences.edit();
      editor.putString("ThemeChoes", MyMethods.themePackage);
      editor.putInt("orientation", MyMethods.screenOrientation);
      editor.putString("FragmentName", MyMethods.themeFragmentName);
      editor.apply();
   }

/* Left out of the build: library-internal part that nothing in the app calls (see README).
   public void drawDividers(TabLayout tabLayout, View fromView, View toView, float fraction, Drawable indicator) {
      RectF fromBounds = getViewBounds(tabLayout, fromView);
      RectF toBounds = getViewBounds(tabLayout, toView);
      // Horizontal edges come from Interpolation.lerp between the two tabs' edges by fraction; the
      // top and bottom stay as they were.
      int left = Interpolation.lerp(fraction, (int)fromBounds.left, (int)toBounds.left);
      int top = indicator.getBounds().top;
      int right = Interpolation.lerp(fraction, (int)fromBounds.right, (int)toBounds.right);
      indicator.setBounds(left, top, right, indicator.getBounds().bottom);
   }
*/
}
