/*
 * Displays one car widget, chosen by id or by a parcelable argument, and inflates its layout from
 * the theme package when one is found; it keeps the widget's tint, its day-only flower image and
 * its stop sign up to date. Two WidgetBroadcastReceiver instances are registered in onResume and
 * removed in onPause. They update the flower on day/night broadcasts and the stop sign on GPS
 * speed broadcasts, through setStopVisible and lastSpeed. A tap runs the action stored in prefs
 * under the element's title, or opens the settings dialog; a long tap on the focused view cycles
 * the parent's bottomConstraint. The host must be a Speed_Activity implementing
 * ItemSelectedListener, since listener is cast to it.
 */
package app.widget6;

import helpers.IntentFactory;

import app.service.tasks.ItemSelectedListener;

import app.settings.WidgetSettingsFragment;

import app.widget3.ElementSettings;
import app.widget3.ModuleElement;
import app.widget3.PreviewSlotLayout;

import app.widget5.WidgetFragment2;

import app.widget.ShortcutHelper;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.LauncherApps;
import android.content.pm.ShortcutInfo;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.talvotro.motorcar.MyMethods;
import com.talvotro.motorcar.MyService;
import com.talvotro.motorcar.SaveLoad_Service;
import com.talvotro.motorcar.Speed_Activity;
import com.talvotro.motorcar.SupportClass.preview_layout;
import com.talvotro.screensaver.Clock_Activity;

import ui.FontLoader;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import text.StringUtils;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class CarWidgetFragment extends Fragment implements View.OnClickListener, View.OnLongClickListener {
	public Speed_Activity activity;
	public ItemSelectedListener listener;
	/**
	 * Zero means the element comes from the "SaveLoadModuleElement" argument instead of the
	 * activity's module list.
	 */
	public int widgetId = 0;
	public AppCompatImageView flowerView;
	public LocalBroadcastManager broadcaster;
	/**
	 * Speed from the previous GPS broadcast; the receiver compares each new speed with it to
	 * detect a drop of more than 5.
	 */
	public int lastSpeed = 0;
	public final WidgetBroadcastReceiver dayNightReceiver = new WidgetBroadcastReceiver(this, 0);
	public final WidgetBroadcastReceiver gpsReceiver = new WidgetBroadcastReceiver(this, 1);

	public AppCompatImageView stopView;

	@Override
	public final void onAttach(Context c) {
		super.onAttach(c);
		// activity stays null if the host is not a Speed_Activity, yet onCreate and the click
		// handlers use it directly.
		if (c instanceof Speed_Activity) {
			this.activity = (Speed_Activity) c;
		}
		if (c instanceof ItemSelectedListener) {
			this.listener = (ItemSelectedListener) c;
		} else {
			// Hosts without ItemSelectedListener are rejected here, before any view is built.
			throw new ClassCastException(IntentFactory.buildMessage(c, new StringBuilder(), " must implement MyListFragment.OnItemSelectedListener"));
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseBundle argument = getArguments();
		if (argument != null) {
			this.widgetId = argument.getInt("id");
		}
		this.broadcaster = LocalBroadcastManager.getInstance(this.activity);
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ModuleElement element = this.getWidgetElement();
		// No element means no view; onStart then sees a null getView and skips tinting.
		if (element == null) return null;
		@LayoutRes
		int resId = 0;
		// getIdentifier returns 0 when the theme package has no layout by that name: iconName is
		// tried if set, otherwise a name built from the theme fragment prefix, the title and "0".
		if (element.iconName != null) {
			resId = ((Speed_Activity) this.listener).getThemeResources().getIdentifier(element.iconName, "layout", MyMethods.themePackage);
		} else {
			resId = ((Speed_Activity) this.listener).getThemeResources().getIdentifier(StringUtils.concat(new StringBuilder().append(MyMethods.themeFragmentName), element.title, "0"), "layout", MyMethods.themePackage);
		}
		@SuppressLint("ResourceType")
		View view = resId != 0 ? ((Speed_Activity) this.listener).getThemeInflater().inflate(resId, container, false) : inflater.inflate(com.talvotro.motorcar.R.layout.car_base, container, false);
		view.setOnClickListener(this);
		view.setOnLongClickListener(this);
		ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) IntentFactory.findLayoutParams(view, element.cellRow, 2131296320);
		if (layoutParams == null) {
			layoutParams = new ConstraintLayout.LayoutParams(0, 0);
		}
		// Width and height 0 mean MATCH_CONSTRAINT, so the size comes only from the four
		// constraints set below.
		layoutParams.width = 0;
		layoutParams.height = 0;
		// A preview_layout host gets fixed anchors and a PreviewSlotLayout uses the element's
		// constraints as they are; any other parent also gets a fresh id, which is written back
		// into element.viewId.
		if (container instanceof preview_layout) {
			layoutParams.leftToLeft = com.talvotro.motorcar.R.id.start;
			layoutParams.topToTop = com.talvotro.motorcar.R.id.end;
			layoutParams.rightToRight = com.talvotro.motorcar.R.id.top;
			layoutParams.bottomToBottom = com.talvotro.motorcar.R.id.bottom;
		} else if (container instanceof PreviewSlotLayout) {
			layoutParams.leftToLeft = element.startConstraint;
			layoutParams.topToTop = element.endConstraint;
			layoutParams.rightToRight = element.topConstraint;
			layoutParams.bottomToBottom = element.bottomConstraint;
		} else {
			boolean resumed = Speed_Activity.isResumed;
			view.setId(element.viewId = View.generateViewId());
			layoutParams.leftToLeft = element.startConstraint;
			layoutParams.topToTop = element.endConstraint;
			layoutParams.rightToRight = element.topConstraint;
			layoutParams.bottomToBottom = element.bottomConstraint;
		}
		view.setLayoutParams(layoutParams);
		// INVISIBLE keeps the flower's space at night; the day/night receiver applies the same
		// rule later.
		this.flowerView = view.findViewWithTag("car_cvet");
		if (this.flowerView != null) {
			if (!MyMethods.isDay) {
				this.flowerView.setVisibility(View.INVISIBLE);
			} else {
				this.flowerView.setVisibility(View.VISIBLE);
			}
		}
		this.stopView = view.findViewWithTag("car_stop");
		if (this.stopView != null) {
			// Only the initial state; GPS broadcasts update it afterwards.
			if (MyService.currentSpeed > 0) {
				this.setStopVisible(false);
			} else {
				this.setStopVisible(true);
			}
		}
		// Tint comes from "color_car" in widget_pref, 0 if unset; onStart repeats this so a colour
		// changed while stopped is shown on return.
		FontLoader.applyColor((AppCompatImageView) view.findViewWithTag("car_base"), this.activity.getSharedPreferences("widget_pref", Context.MODE_PRIVATE).getInt("color_car", 0), ((Speed_Activity) this.listener).getThemeResources());
		return view;
	}

	@Override
	public final void onDetach() {
		super.onDetach();
		// Both references are cleared, so click handlers must not run after detach.
		this.listener = null;
		this.activity = null;
	}

	@Override
	public final void onPause() {
		super.onPause();
		// LocalBroadcastManager ignores removal of a receiver that was never registered, which
		// covers gpsReceiver being skipped in edit mode.
		this.broadcaster.unregisterReceiver(this.gpsReceiver);
		this.broadcaster.unregisterReceiver(this.dayNightReceiver);
	}

	@SuppressWarnings("deprecation")
	@Override
	@SuppressLint("WrongConstant")
	public final void onResume() {
		super.onResume();
		// In edit mode no speed updates arrive, so the stop sign keeps its initial state.
		if (!MyMethods.editMode) {
			this.broadcaster.registerReceiver(this.gpsReceiver, new IntentFilter("BROADCAST_GPS_Update"));
		}
		this.broadcaster.registerReceiver(this.dayNightReceiver, new IntentFilter("day_night"));
	}

	@Override
	public final void onStart() {
		super.onStart();
		if (getView() != null) {
			FontLoader.applyColor((AppCompatImageView) getView().findViewWithTag("car_base"), this.activity.getSharedPreferences("widget_pref", Context.MODE_PRIVATE).getInt("color_car", 0), ((Speed_Activity) this.listener).getThemeResources());
		}
	}

	@Override
	public final void onStop() {
		super.onStop();
	}

	@Nullable
	public final ModuleElement getWidgetElement() {
		ModuleElement element = null;
		// Returns null if the id is 0 and no arguments hold the element.
		if (this.widgetId != 0) {
			element = ((Speed_Activity) this.listener).getModuleAt(this.widgetId);
		} else {
			Bundle args = getArguments();
			if (args != null) {
				element = (ModuleElement) args.getParcelable("SaveLoadModuleElement");
			}
		}
		return element;
	}

	public final void setStopVisible(boolean val) {
		if (this.stopView != null) {
			if (val) {
				this.stopView.setVisibility(View.VISIBLE);
			} else {
				// GONE lets the layout reclaim the sign's space, unlike the flower's INVISIBLE.
				this.stopView.setVisibility(View.GONE);
			}
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	@SuppressLint("NonConstantResourceId")
	public final void onClick(View v) {
		if (MyMethods.editMode) return;
		SharedPreferences prefs = this.activity.getSharedPreferences("widget_pref", Context.MODE_PRIVATE);
		ModuleElement element = this.getWidgetElement();
		if (element == null) return;
		// The value under the element title picks the action: "screen", "bat", "player", "none",
		// or a comma list naming an activity or shortcut; no value opens the settings dialog
		// below.
		String data = prefs.getString(element.title, null);
		if (data != null) {
			switch (data) {
				case "screen":
					this.startActivity(new Intent(this.activity, Clock_Activity.class));
					break;

				case "bat":
					try {
						this.startActivity(new Intent("android.intent.action.POWER_USAGE_SUMMARY"));
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(this.activity, "Statistics not found", Toast.LENGTH_LONG).show();
					}
					break;

				case "player":
					// An empty "Play_app" means no player was chosen; a null launch intent starts
					// nothing.
					if (!(this.activity.getSharedPreferences("Choes_player", Context.MODE_PRIVATE).getString("Play_app", "")).equals("")) {
						@Nullable
						Intent pluge = this.activity.getPackageManager().getLaunchIntentForPackage(this.activity.getSharedPreferences("Choes_player", Context.MODE_PRIVATE).getString("Play_app", ""));
						if (pluge != null) {
							this.activity.startActivity(pluge);
						}
					}
					break;

				case "none":
					break;

				default:
					Intent intent = IntentFactory.create(Intent.ACTION_MAIN, Intent.CATEGORY_LAUNCHER);
					// For example "pkg,pkg.Main" gives two parts and launches that activity, while
					// "pkg,pkg.Main,Label" gives three and, from Android 7.1, searches that
					// activity's shortcuts; below 7.1 every list takes the activity branch.
					ArrayList<String> arrayList = new ArrayList<>(Arrays.asList(data.split(",")));
					// Three parts name an app shortcut, two parts name an activity
					if (arrayList.size() != 2 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
						// From Android 7.1 a list of any size other than 2 or 3 does nothing.
						if (arrayList.size() == 3 && arrayList.get(0) != null && arrayList.get(1) != null && arrayList.get(2) != null) {
							LauncherApps launcherApps = (LauncherApps) this.activity.getSystemService(Context.LAUNCHER_APPS_SERVICE);
							if (launcherApps != null) {
								final LauncherApps.ShortcutQuery query = ShortcutHelper.createQuery();
								ShortcutHelper.setQueryFlags(query);
								ShortcutHelper.setActivity(query, new ComponentName(arrayList.get(0), arrayList.get(1)));
								try {
									// Failures from the shortcut query are printed and shown as a toast.
									// If no short label matches, nothing starts.
									List<ShortcutInfo> infoList = launcherApps.getShortcuts(query, android.os.Process.myUserHandle());
									if (infoList != null && !infoList.isEmpty()) {
										for (int i = 0; i < infoList.size(); i++) {
											// Short labels are compared as strings and the first
											// match is started; other shortcuts are not checked.
											if (Objects.equals(String.valueOf(infoList.get(i).getShortLabel()), arrayList.get(2))) {
												ShortcutHelper.startShortcut(launcherApps, infoList.get(i));
												break;
											}
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
									Toast.makeText(this.activity, "Shortcut not available", Toast.LENGTH_LONG).show();
								}
							}
						}
					} else {
						if (arrayList.get(0) != null && arrayList.get(1) != null) {
							intent.setComponent(new ComponentName(arrayList.get(0), arrayList.get(1)));
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
							try {
								this.startActivity(intent);
							} catch (ActivityNotFoundException e) {
								// A missing activity is only printed; unlike the shortcut path, no
								// toast appears.
								e.printStackTrace();
							}
						}
					}
			}
		} else {
			boolean lock = prefs.getBoolean("lock", false);
			boolean lockSpeed = prefs.getBoolean("lock_speed", true);
			// lock blocks the dialog outright; lock_speed, on by default, blocks it at a speed of
			// 15 or more. Example: lock off, lock_speed unset and speed 20 give no dialog.
			if (!lock && (!lockSpeed || (MyService.currentSpeed < 15))) {
				element = this.getWidgetElement();
				if (element != null) {
					FragmentManager fm = getChildFragmentManager();
					WidgetSettingsFragment fragment = new WidgetSettingsFragment();
					Bundle args = new Bundle();
					// The dialog gets the widget type under "Tip_Widget" and the slot under
					// "tm_id"; onLongClick builds the same pair.
					args.putString("Tip_Widget", element.title);
					args.putInt("tm_id", this.widgetId);
					fragment.setArguments(args);
					fragment.show(fm, "Dialog_Click_Widget");
				}
			}
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	@SuppressLint("NonConstantResourceId")
	public final boolean onLongClick(View v) {
		if (!MyMethods.editMode) {
			ModuleElement element = this.getWidgetElement();
			if (element != null) {
				// Only the focused view cycles the variant; any other long tap takes the settings
				// path below.
				if (v == this.activity.getCurrentFocus()) {
					WidgetFragment2 fragment2 = (WidgetFragment2) getParentFragment();
					if (fragment2 != null) {
						View frgView = fragment2.getView();
						if (frgView != null && frgView.getTag(com.talvotro.motorcar.R.id.tag_element_key) != null) {
							ElementSettings settings = (ElementSettings) SaveLoad_Service.firstMap.get((int) frgView.getTag(com.talvotro.motorcar.R.id.tag_element_key));
							// Only the c == 1 check decides: if the row has nothing at index 1 the
							// tap is consumed with no change; the result for index 0 is ignored.
							for (int c = 0; c < 2; c++) {
								if (!(((Speed_Activity) this.listener).sortModules(settings.cellRow, c).isEmpty())) {
									continue;
								}
								if (c == 1) {
									return true;
								}
							}
							// Steps to the next index if it has modules, else wraps to 0. Example:
							// bottomConstraint 2 with nothing at 3 gives 0.
							int id = ((Speed_Activity) this.listener).sortModules(settings.cellRow, settings.bottomConstraint + 1).isEmpty() ? 0 : 1;
							if (id == 1) {
								settings.bottomConstraint++;
							} else {
								settings.bottomConstraint = 0;
							}
							// Marks the layout changed, then asks the parent fragment to save and
							// refresh.
							MyMethods.layoutChanged = true;
							fragment2.saveAndRefresh();
							return true;
						}
					}
				} else {
					SharedPreferences prefs = this.activity.getSharedPreferences("widget_pref", Context.MODE_PRIVATE);
					boolean lock = prefs.getBoolean("lock", false);
					boolean lockSpeed = prefs.getBoolean("lock_speed", true);
					if (!lock) {
						if (!lockSpeed || (MyService.currentSpeed < 15)) {
							FragmentManager fm = getChildFragmentManager();
							WidgetSettingsFragment fragment = new WidgetSettingsFragment();
							Bundle args = new Bundle();
							args.putString("Tip_Widget", element.title);
							args.putInt("tm_id", this.widgetId);
							fragment.setArguments(args);
							fragment.show(fm, "Dialog_Click_Widget");
						}
					} else {
						// Only the lock gives feedback; a long tap blocked by speed does nothing
						// silently.
						Toast.makeText(this.activity, getString(com.talvotro.motorcar.R.string.lock_widget_on), Toast.LENGTH_LONG).show();
					}
				}
			}
			// Any long tap outside edit mode is consumed, even one that did nothing; in edit mode,
			// false lets the event pass on.
			return true;
		}
		return false;
	}
}
