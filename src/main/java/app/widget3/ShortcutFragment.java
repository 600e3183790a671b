/*
 * Shows one app shortcut on the dashboard. onCreateView finds the module by fragmentId or the
 * "SaveLoadModuleElement" argument, inflates its theme layout (or a built-in one) and places it by
 * the module's constraints. When the module stores an app, it also resolves that app's launcher
 * activity into shortcutItem. A tap outside edit mode starts that activity, or opens
 * applications_menu when none is set, and a long press on a set shortcut opens an edit dialog.
 * Chosen apps and icons come back through the result launchers or the static MyMethods result
 * fields read in onViewCreated, and an app choice is saved through SaveLoad_Service.
 */
package app.widget3;

import app.service.tasks.AppEntry2;
import app.service.tasks.DialogClickListener;
import app.service.tasks.DialogDismissListener;
import app.service.tasks.ItemSelectedListener;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;

import icons.IconCache;
import androidx.constraintlayout.widget.ConstraintLayout;
import text.StringUtils;
import helpers.IntentFactory;

import com.talvotro.motorcar.MyMethods;
import com.talvotro.motorcar.MyService;
import com.talvotro.motorcar.SaveLoad_Service;
import com.talvotro.motorcar.Speed_Activity;
import com.talvotro.motorcar.SupportClass.preview_layout;
import com.talvotro.motorcar.applications_menu;

public class ShortcutFragment extends Fragment implements View.OnClickListener, View.OnLongClickListener {

	/**
	 * Set in onAttach only when the host is a Speed_Activity, and used for the package manager,
	 * icons and services.
	 */
	public Speed_Activity activity;
	public ItemSelectedListener listener;
	/**
	 * The "id" argument; 0 means the module comes from the argument parcel instead of the
	 * activity.
	 */
	public int fragmentId;
	/**
	 * The resolved launch target, label and icon. packageName and versionName hold the package and
	 * activity class, which handleDrawableResult reads back to restore the app icon.
	 */
	public final AppEntry2 shortcutItem = new AppEntry2();


	/**
	 * Dispatches on MyMethods.resultType, which must be set before this launcher starts: 0 handles
	 * an app choice, 2 an icon choice, and any other value is ignored.
	 */
	public final ActivityResultLauncher<Intent> pickResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
			result -> {
				Log.i("applicati46on_icon", "result");

				if(result.getResultCode() == Activity.RESULT_OK) {
					Log.i("applicati46on_icon", "result_ok");

					if(MyMethods.resultType == 0) {
						handleAppResult(result.getData());

					}

					else if(MyMethods.resultType == 2) {
						handleDrawableResult(result.getData());

					}



			   }
		});




	/**
	 * Resolves the chosen app into shortcutItem, updates the shown icon and label, and saves the
	 * choice. With only "app" set, the package's launch intent is used; with both extras, an
	 * explicit MAIN/LAUNCHER component is built. With only "class" set, no intent is built and
	 * nothing changes.
	 */
	public final void handleAppResult(Intent intent) {
		Log.i("applicati46on_icon", "result_app");

		String app = intent.getStringExtra("app");
		String classs = intent.getStringExtra("class");





		if(classs != null || app != null) {
			Log.i("applicati46on_icon", "class_app!=null || app!=null");

			PackageManager pm = activity.getPackageManager();

			Intent mainIntent = null;

			if (classs == null)
				mainIntent = pm.getLaunchIntentForPackage(app);

			else if (app != null) {

				mainIntent = IntentFactory.create(Intent.ACTION_MAIN,Intent.CATEGORY_LAUNCHER);

				mainIntent.setComponent(new ComponentName(app, classs));

			}



			if (mainIntent != null) {

				// A package without a launcher activity, or a removed one, resolves to null and
				// leaves everything unchanged.
				ResolveInfo resolved = pm.resolveActivity(mainIntent, 0) ;
				if(resolved != null) {
					Log.i("applicati46on_icon", "result != null");

					ActivityInfo info = resolved.activityInfo;
					// Package and class are taken from the resolved activity rather than the
					// extras, so a package-only choice still yields an exact component.
					String packageName = info.applicationInfo.packageName;
					String className= info.name;

					CharSequence app_label=resolved.loadLabel(pm);



					shortcutItem.label = app_label;
					ComponentName cn = new ComponentName(packageName, className);
					shortcutItem.initLaunchIntent( cn);
					shortcutItem.icon = IconCache.instance.getIcon(activity,resolved,pm);
					shortcutItem.packageName = packageName;
					shortcutItem.versionName = className;

					// The view may already be gone when a result arrives, so the views are updated
					// only when it exists.
					if(getView()!=null){
						Log.i("applicati46on_icon", "getView() != null");

						androidx.appcompat.widget.AppCompatImageView icon = (androidx.appcompat.widget.AppCompatImageView)getView().findViewWithTag("icon");
						if(icon!=null) {
							Log.i("applicati46on_icon", "setImageDrawable");

							icon.setImageDrawable(shortcutItem.icon);
						}
						androidx.appcompat.widget.AppCompatTextView app1 = (androidx.appcompat.widget.AppCompatTextView)getView().findViewWithTag("app");
						if(app1!=null)
							app1.setText(shortcutItem.label);
					}

					ModuleElement item=getModuleElement();
					if(item!=null) {
						ModuleElement item_copy = item.copy();
						// The copy stores the package under className and the activity class under
						// packageName, the order in which onCreateView reads them back.
						item_copy.packageName=classs;
						item_copy.className=app;


						Intent intent1 = new Intent(requireContext(), SaveLoad_Service.class);
						intent1.putExtra("actionBD", 2);
						intent1.putExtra("SaveLoadModuleElement", item_copy);

						activity.startService(intent1);
					}


				}
			}
		}
	}

	/**
	 * With a "drawable" extra, the icon is loaded by that name; without one, the app's own
	 * activity icon is restored from the stored package and class.
	 */
	public final void handleDrawableResult(Intent data) {
		String drawable = data.getStringExtra("drawable");

		if(drawable!=null){
			shortcutItem.icon = IconCache.instance.getIconByName(activity,activity.getPackageManager(),drawable);

			if(getView()!=null){

				androidx.appcompat.widget.AppCompatImageView icon = (androidx.appcompat.widget.AppCompatImageView)getView().findViewWithTag("icon");
				if(icon!=null)
					icon.setImageDrawable(shortcutItem.icon);

			}
		}
		else{
			PackageManager pm = activity.getPackageManager();
			Intent	intent 	= IntentFactory.create(Intent.ACTION_MAIN,Intent.CATEGORY_LAUNCHER);

			intent.setComponent(new ComponentName(shortcutItem.packageName, shortcutItem.versionName));
			ResolveInfo resolved = pm.resolveActivity(intent, 0) ;

			shortcutItem.icon = resolved.activityInfo.loadIcon(pm);


			if(getView()!=null){

				androidx.appcompat.widget.AppCompatImageView icon = (androidx.appcompat.widget.AppCompatImageView)getView().findViewWithTag("icon");
				if(icon!=null)
				icon.setImageDrawable(shortcutItem.icon);
			}
		}

		// Runs in both branches after the icon has been set.
		IconCache.instance.reload(activity,activity.getPackageManager());
	}

	public final ActivityResultLauncher<Intent> iconResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ResultCallback(this, 0));

	public final ActivityResultLauncher<Intent> appMenuLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
		result -> {
		  // -1 is Activity.RESULT_OK; unlike pickResultLauncher, this launcher always treats the
		  // result as an app choice.
		  if(result.getResultCode() == -1) {
			  handleAppResult(result.getData());

		  }
	 });



	@Override
	public final void onAttach(Context context) {
		super.onAttach(context);


		if (context instanceof Speed_Activity) {
			this.activity = (Speed_Activity) context;
		}
		// This makes sure that the host activity has implemented the callback interface
		// If not, it throws an exception.
		try {
			// Throws at once if the host lacks the listener interface, because later methods cast
			// listener to Speed_Activity.
			listener = (ItemSelectedListener) context;
		} catch (ClassCastException e) {
			throw new ClassCastException(context + " must implement MyListFragment.OnItemSelectedListener");
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {



		super.onCreate(savedInstanceState);

		android.os.Bundle bundle = getArguments();

		if(bundle != null) {
			this.fragmentId = bundle.getInt("id");
		}

	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		ModuleElement element=getModuleElement();
		if(element!=null) {

			int layoutId;

			if(element.iconName!=null){

				// getIdentifier returns 0 when the theme has no such layout, which selects the
				// built-in layout below.
				layoutId = ((Speed_Activity) listener).getThemeResources().getIdentifier(element.iconName, "layout",MyMethods.themePackage);
			}

			else {

				// The name is themeFragmentName, then the module title, then "0".
				layoutId = ((Speed_Activity) listener).getThemeResources().getIdentifier(StringUtils.concat(new StringBuilder().append(MyMethods.themeFragmentName), element.title, "0"), "layout",MyMethods.themePackage);
			}

			View rootView;
			if (layoutId != 0) {
				rootView = ((Speed_Activity) listener).getThemeInflater().inflate(layoutId, container, false);
			}
			else {

				rootView = inflater.inflate(2131493187, container, false);

			}

			rootView.setOnClickListener(this);
			rootView.setOnLongClickListener(this);



			// Reuses layout params found for the module's cellRow when there are any; width and
			// height 0 let the constraints alone set the size.
			ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) IntentFactory.findLayoutParams(rootView, element.cellRow, 2131296320);
			if (params == null)
				params = new ConstraintLayout.LayoutParams(0, 0);

			params.width = 0;
			params.height = 0;
			// Preview containers use fixed anchors. On the dashboard, a fresh view id is generated
			// and stored in element.viewId before the module's own constraint targets are applied.
			if (container instanceof preview_layout) {


				params.startToStart=2131297244;
				params.endToEnd=2131297246;
				params.topToTop=2131297245;
				params.bottomToBottom=2131297241;

			}

			else if(container instanceof PreviewSlotLayout){

				params.startToStart=element.startConstraint;
				params.endToEnd=element.topConstraint;
				params.topToTop=element.endConstraint;
				params.bottomToBottom=element.bottomConstraint;
			}


			else {

				boolean resumed = Speed_Activity.isResumed;
				rootView.setId(element.viewId=View.generateViewId());
				params.startToStart=element.startConstraint;
				params.endToEnd=element.topConstraint;
				params.topToTop=element.endConstraint;
				params.bottomToBottom=element.bottomConstraint;
			}

			rootView.setLayoutParams(params);


			// className holds the package here; packageName, when present, holds the activity
			// class.
			if(element.className!=null) {

				PackageManager pm = activity.getPackageManager();
				Intent mainIntent;

				if (element.packageName == null) {
					mainIntent = pm.getLaunchIntentForPackage(element.className);
				} else {

					mainIntent = IntentFactory.create(Intent.ACTION_MAIN, Intent.CATEGORY_LAUNCHER);

					mainIntent.setComponent(new ComponentName(element.className, element.packageName));
				}


				if (mainIntent != null) {
					ResolveInfo resolved = pm.resolveActivity(mainIntent, 0);

					if (resolved != null) {
						ActivityInfo info = resolved.activityInfo;
						String packageName = info.applicationInfo.packageName;
						String className = info.name;

						// A stored iconPath serves as a custom label and overrides the app's own
						// label.
						if(getModuleElement().iconPath!=null)
							shortcutItem.label = getModuleElement().iconPath;
						else
							shortcutItem.label = resolved.loadLabel(pm);

						ComponentName cn = new ComponentName(packageName, className);
						shortcutItem.initLaunchIntent(cn);
						shortcutItem.icon = IconCache.instance.getIcon(activity,resolved,pm);
						shortcutItem.packageName = packageName;
						shortcutItem.versionName = className;


							androidx.appcompat.widget.AppCompatImageView icon = (androidx.appcompat.widget.AppCompatImageView)rootView.findViewWithTag("icon");
							if(icon!=null)
								icon.setImageDrawable(shortcutItem.icon);
							androidx.appcompat.widget.AppCompatTextView app1 = (androidx.appcompat.widget.AppCompatTextView)rootView.findViewWithTag("app");
							if(app1!=null)
								app1.setText(shortcutItem.label);

					}
				}
			}


				// Returns null when no module can be found, so no view is created.
				return rootView;
			}

		return null;
	}

	@Override
	public final void onPause() {

		super.onPause();
	}

	@Override
	public final void onResume() {

		super.onResume();
	}

	@Override
	public final void onStart() {

		super.onStart();
	}

	@Override
	public final void onStop() {


		super.onStop();
	}

	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Picks up a result stored for this fragment while its view did not exist, then clears all
		// three static fields so the same result is not handled twice.
		if(MyMethods.resultFragmentId ==fragmentId) {
			Log.i("applicati46on_icon", "result_id == id");

			if (MyMethods.resultIntent != null) {
				if (MyMethods.resultType == 0) {
					handleAppResult(MyMethods.resultIntent);
				}
				else if (MyMethods.resultType == 2) {
					handleDrawableResult(MyMethods.resultIntent);
				}


				MyMethods.resultType = 0;
				MyMethods.resultFragmentId = -1;
				MyMethods.resultIntent = null;

			}
		}


		}

	

	public final ModuleElement getModuleElement() {
		// A nonzero fragmentId is looked up in the activity; otherwise the module comes from the
		// argument parcel, and null is returned when there are no arguments.
		if(fragmentId!=0) {
			return ((Speed_Activity) listener).getModuleAt(fragmentId);
		}

		Bundle bundle = getArguments();

		if(bundle!=null) {

			return bundle.getParcelable("SaveLoadModuleElement");
		}
		return null;
	}

	@Override
	public final void onClick(View view) {
		// In edit mode a tap does nothing; the else below belongs to the inner test.
		if(!MyMethods.editMode)
		if ((shortcutItem.launchIntent != null)) {
					// When lightMode is 4 and the target package is com.android.vending, MyService
					// is started with "run" 10 before the activity launches.
					if(MyMethods.lightMode==4)
					{
					if(shortcutItem.packageName.equals("com.android.vending"))
					{
						activity.startService(new Intent(activity,MyService.class).putExtra("run",10));

					}

					}

					startActivity(shortcutItem.launchIntent);

		}

		else {

			// With no app set yet, the tap opens the app list for this fragment; resultType 0
			// marks the answer as an app choice.
			Intent intent = new Intent(activity,applications_menu.class);
			intent.putExtra("add_menu",2);
			intent.putExtra("fragment",fragmentId);
			MyMethods.resultType =0;
			appMenuLauncher.launch(intent);

			}
		}

	@Override
	public final boolean onLongClick(View view) {
		// Always returns true, so a long press never also fires onClick.
		if(shortcutItem.launchIntent!=null){
			// Use the Builder class for convenient dialog construction
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);

			LayoutInflater inflater = getLayoutInflater();

			// Inflate and set the layout for the dialog
			// Pass null as the parent view because its going in the dialog layout
			 view = inflater.inflate(2131492956, null);
			final EditText input = view.findViewById(2131296731);

			ModuleElement element = getModuleElement();
			// The text field starts with the custom label when one is stored, otherwise with the
			// resolved app label.
			if(element!=null&&element.iconPath!=null)
				input.setText(element.iconPath);
			else
				input.setText(shortcutItem.label);

			builder.setView(view)
			// Add action buttons
			.setPositiveButton(getString(2131886161), new DialogClickListener(this, input, 1))
			.setNegativeButton(getString(2131886238), new DialogDismissListener(9)
			);

			Dialog dialog = builder.create();
			// Keeps the soft keyboard hidden until the user touches the field.
			dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

			androidx.appcompat.widget.AppCompatButton	app = view.findViewById(2131297366);
			// Both buttons get the dialog, so a choice can close it.
			app.setOnClickListener(new MenuClickListener(this,0,dialog));
			androidx.appcompat.widget.AppCompatButton icon = view.findViewById(2131297363);
			icon.setOnClickListener(new MenuClickListener(this,1,dialog));

			dialog.show(); }
			else
		{
			// A long press with no app set behaves like a tap: it opens the app list.
			Intent intent = new Intent(activity,applications_menu.class);
			intent.putExtra("add_menu",2);
			intent.putExtra("fragment",fragmentId);
			MyMethods.resultType =0;
			appMenuLauncher.launch(intent);

		}
		return true;

	}
}
