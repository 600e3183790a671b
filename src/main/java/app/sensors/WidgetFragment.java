/*
 * Hosts one app widget from another installed app inside this fragment's own frame, for a module
 * element taken either from the activity by id or from the fragment arguments. onViewCreated looks
 * at the widget id stored in the element's maxLines and chooses one of four paths: allocate and
 * bind a new id, show the widget already bound, silently rebind a widget the system lost, or show
 * a restore or download prompt. Binding and configuration screens report back through
 * handleActivityResult with request codes 13 and 14. Once a widget is ready, the element is saved
 * through SaveLoad_Service and updateWidgetHost puts the host view into the shared layout, which
 * also holds the prompt view.
 */
package app.sensors;

import app.service.tasks.ItemSelectedListener;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.talvotro.motorcar.Load_App_Service;
import com.talvotro.motorcar.MyMethods;
import com.talvotro.motorcar.R;
import com.talvotro.motorcar.SaveLoad_Service;
import com.talvotro.motorcar.Speed_Activity;
import com.talvotro.motorcar.SupportClass.AutoResizeTextView;
import com.talvotro.motorcar.SupportClass.preview_layout;

import app.widget3.ElementSettings;
import app.widget3.ModuleElement;
import app.widget3.PreviewSlotLayout;
import app.widget3.TouchBlockFrameLayout;

import app.widget5.WidgetFragment2;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.Arrays;

/**
 * Every call through callbacks casts it to Speed_Activity, so the attaching context must be a
 * Speed_Activity as well as an ItemSelectedListener, or those calls throw ClassCastException.
 */
public class WidgetFragment extends Fragment implements View.OnLongClickListener {
    /**
     * A nonzero value makes getSaveLoadElement fetch the element from the activity with
     * getModuleAt; zero makes it fall back to the parcelable stored in the arguments.
     */
    public int elementId;
    /**
     * Set only in onAttach and only for a Speed_Activity context; it serves as the Context for
     * services, views, toasts and the broadcast manager.
     */
    public Speed_Activity activity;
    public LocalBroadcastManager broadcastManager;
    public ItemSelectedListener callbacks;
    /**
     * Guards updateReceiver, so showDownloadPrompt registers it at most once and onDestroyView
     * unregisters it only after it was registered.
     */
    public boolean receiverRegistered = false;
    /**
     * The root view returned by onCreateView; the widget host view and the prompt view are both
     * its children, and updateWidgetHost clears it before it adds a host view.
     */
    public TouchBlockFrameLayout layout;

    /**
     * Results of a widget configuration activity reach handleActivityResult as request code 14.
     * The launcher is created in a field initializer because AndroidX requires
     * registerForActivityResult to run before the fragment is created.
     */
    public final ActivityResultLauncher<Intent> configureLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                    result -> handleActivityResult(14, result.getResultCode(), result.getData()));

    /**
     * Results of the system ACTION_APPWIDGET_BIND permission screen reach handleActivityResult as
     * request code 13.
     */
    public final ActivityResultLauncher<Intent> bindLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                    result -> handleActivityResult(13, result.getResultCode(), result.getData()));

    /**
     * updateReceiver is registered by showDownloadPrompt for the app update action;
     * configureReceiver is registered only on the fallback configure path in addNewWidget.
     */
    public final StatsFragment updateReceiver = new StatsFragment(this, 0);
    public final StatsFragment configureReceiver = new StatsFragment(this, 1);

    /**
     * Throws if the context is not an ItemSelectedListener. If the context is not a
     * Speed_Activity, activity stays null, and onCreate then hands that null to
     * LocalBroadcastManager.
     */
    @Override
    public final void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof Speed_Activity) {
            activity = (Speed_Activity) context;
        }
        if (context instanceof ItemSelectedListener) {
            callbacks = (ItemSelectedListener) context;
        } else {
            throw new ClassCastException(context + " must implement FragmentToActivity");
        }
    }

    /**
     * Reads the "id" argument; without arguments elementId stays 0. This must run after onAttach,
     * because the broadcast manager is obtained from activity.
     */
    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            this.elementId = getArguments().getInt("id");
        }
        broadcastManager = LocalBroadcastManager.getInstance(activity);
    }

    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // A new frame is built each time the view is created, so prompts or host views from an
        // earlier view are not carried over.
        layout = new TouchBlockFrameLayout(activity);
        ModuleElement saveLoadModuleElement = getSaveLoadElement();

        if (saveLoadModuleElement != null) {
            // The element's cellRow is stored as a view tag under the ProfileNumber key.
            layout.setTag(R.id.ProfileNumber, saveLoadModuleElement.cellRow);

            // A size of 0 by 0 with all four edges constrained makes the frame stretch between its
            // anchors, because 0 means match constraints in ConstraintLayout.
            ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(0, 0);
            // Inside a preview_layout the frame is pinned to fixed compact-layout anchors, and the
            // element's own constraint ids are ignored.
            if (container instanceof preview_layout) {
                lp.leftToLeft = R.id.cl_compact_n2_start_n1;
                lp.topToTop = R.id.cl_compact_n2_end_n1;
                lp.rightToRight = R.id.cl_compact_n2_top_n2;
                lp.bottomToBottom = R.id.cl_compact_n2_bottom_n1;
            } else if (container instanceof PreviewSlotLayout) {
                lp.leftToLeft = saveLoadModuleElement.startConstraint;
                lp.topToTop = saveLoadModuleElement.endConstraint;
                lp.rightToRight = saveLoadModuleElement.topConstraint;
                lp.bottomToBottom = saveLoadModuleElement.bottomConstraint;
            } else {
                // Only outside the two preview containers does the frame get a fresh generated id,
                // and that id is written back to the element's viewId.
                saveLoadModuleElement.viewId = View.generateViewId();
                layout.setId(saveLoadModuleElement.viewId);

                lp.leftToLeft = saveLoadModuleElement.startConstraint;
                lp.topToTop = saveLoadModuleElement.endConstraint;
                lp.rightToRight = saveLoadModuleElement.topConstraint;
                lp.bottomToBottom = saveLoadModuleElement.bottomConstraint;
            }
            // When the element is null, the frame gets neither layout params nor the row tag.
            layout.setLayoutParams(lp);
        }

        layout.setOnLongClickListener(this);
        return layout;
    }

    /**
     * Removing all children drops the host view and any prompt view. The try block swallows any
     * failure from the unregister calls; configureReceiver is unregistered even if it was never
     * registered.
     */
    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        layout.removeAllViews();

        try {
            broadcastManager.unregisterReceiver(configureReceiver);
            if (receiverRegistered) {
                broadcastManager.unregisterReceiver(updateReceiver);
                receiverRegistered = false;
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * The first block only logs the ids known to the widget host; if it fails, the exception is
     * logged and setup still goes on.
     */
    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        Log.d("WidgetDebug", "Инициализация виджета началась");
        try {
            int[] allIds = ((Speed_Activity) callbacks).getListener().getAppWidgetIds();
            Log.d("WidgetDebug", "Все ID, зарегистрированные у AppWidgetHost:  " + allIds.length + " " + Arrays.toString(allIds));
        } catch (Exception e) {
            Log.e("WidgetDebug", "Ошибка при получении ID из AppWidgetHost", e);
        }
        ModuleElement moduleElement = getSaveLoadElement();

        // Setup needs the widget host, the widget manager and the element to be non-null; if any
        // is missing, it only logs a warning and the frame stays empty.
        if (((Speed_Activity) callbacks).getListener() != null && ((Speed_Activity) callbacks).getWidgetManager() != null && moduleElement != null) {
            Log.d("WidgetDebug", "Инициализация виджета началась");

            // A stored id of 0 or -1 means no widget has been bound for this element yet.
            if (moduleElement.maxLines == 0 || moduleElement.maxLines == -1) {
                Log.d("WidgetDebug", "Виджет ещё не добавлен. TM_Int1=" + moduleElement.maxLines);

                // The old value is kept so that, when the provider is not installed, the freshly
                // allocated id can be freed and the element restored to 0 or -1, so the next start
                // still treats it as not added.
                int previousId = moduleElement.maxLines;
                moduleElement.maxLines = ((Speed_Activity) callbacks).getListener().allocateAppWidgetId();
                Log.d("WidgetDebug", "Сгенерирован новый AppWidgetId: " + moduleElement.maxLines);

                // The provider must match both the stored package name and the stored class name
                // exactly.
                AppWidgetProviderInfo appWidgetInfo = findProvider(moduleElement.packageName, moduleElement.className);
                if (appWidgetInfo != null) {
                    Log.d("WidgetDebug", "Найден виджет для установки: " + appWidgetInfo.provider);

                    addNewWidget(moduleElement.maxLines, appWidgetInfo);
                } else {
                    Log.d("WidgetDebug", "Виджет не найден, приложение не установлено. Показываем кнопку 'Скачать'");
                    ((Speed_Activity) callbacks).getListener().deleteAppWidgetId(moduleElement.maxLines);
                    moduleElement.maxLines = previousId;
                    showDownloadPrompt();
                }

            } else {
                Log.d("WidgetDebug", "Виджет уже добавлен, TM_Int1=" + moduleElement.maxLines);

                // A null result means the widget manager no longer has a provider for the stored
                // id.
                AppWidgetProviderInfo appWidgetInfo = ((Speed_Activity) callbacks).getWidgetManager().getAppWidgetInfo(moduleElement.maxLines);
                if (appWidgetInfo != null) {
                    Log.d("WidgetDebug", "updatePeriodMillis: " + appWidgetInfo.updatePeriodMillis);
                    Log.d("WidgetDebug", "Получен appWidgetInfo: " + appWidgetInfo.provider);

                    // A stored package equal to the provider's package, or no stored package at
                    // all, shows the widget as it is. A mismatch shows the restore prompt if the
                    // stored provider is still installed, and the download prompt otherwise.
                    if (moduleElement.packageName != null && moduleElement.packageName.equals(appWidgetInfo.provider.getPackageName())) {
                        Log.d("WidgetDebug", "Пакет совпал. Виджет валиден.");
                        updateWidgetHost(moduleElement.maxLines, appWidgetInfo);
                    } else if (moduleElement.packageName == null) {
                        Log.d("WidgetDebug", "Пакет не задан в элементе. Просто отображаем виджет.");
                        updateWidgetHost(moduleElement.maxLines, appWidgetInfo);
                    } else {
                        Log.d("WidgetDebug", "Пакет не совпал: ожидается " + moduleElement.packageName + ", а получен " + appWidgetInfo.provider.getPackageName());
                        if (findProvider(moduleElement.packageName, moduleElement.className) != null) {
                            Log.d("WidgetDebug", "Приложение найдено. Показываем 'Восстановить'");
                            showRestorePrompt();
                        } else {
                            Log.d("WidgetDebug", "Приложение не найдено. Показываем 'Скачать' + getTM_String1() = " + moduleElement.packageName + " getTM_String2() = " + moduleElement.className);
                            showDownloadPrompt();
                        }
                    }
                } else {
                    Log.d("WidgetDebug", "appWidgetInfo == null. Виджет не найден в системе по ID: " + moduleElement.maxLines);

                    // A lost id is rebound silently only for a provider without a configure
                    // activity, because configuration needs the user; a provider that needs
                    // configuration gets the restore prompt instead.
                    AppWidgetProviderInfo appWidgetProviderInfo = findProvider(moduleElement.packageName, moduleElement.className);
                    if (appWidgetProviderInfo != null) {
                        if (appWidgetProviderInfo.configure == null) {
                            Log.d("WidgetDebug", "Виджет не требует настройки. Пытаемся восстановить...");
                            int appWidgetId = ((Speed_Activity) callbacks).getListener().allocateAppWidgetId();
                            try {
                                // bindAppWidgetIdIfAllowed returns false when this app may not
                                // bind that provider. On false, or on SecurityException, the new
                                // id is deleted so it is not left allocated, and the restore
                                // prompt is shown.
                                boolean isBound = ((Speed_Activity) callbacks).getWidgetManager().bindAppWidgetIdIfAllowed(appWidgetId, appWidgetProviderInfo.provider);
                                if (isBound) {
                                    moduleElement.maxLines = appWidgetId;
                                    updateWidgetHost(appWidgetId, appWidgetProviderInfo);

                                    // The element, now carrying the new id, is persisted with
                                    // actionBD 2 and action "none", the same extras used wherever
                                    // a finished widget is saved.
                                    Intent saveService = new Intent(activity, SaveLoad_Service.class);
                                    saveService.putExtra("actionBD", 2);
                                    saveService.putExtra("SaveLoadModuleElement", moduleElement);
                                    saveService.putExtra("action", "none");
                                    activity.startService(saveService);
                                    Log.d("WidgetDebug", "Виджет успешно восстановлен, ID=" + appWidgetId);
                                } else {
                                    Log.w("WidgetDebug", "bindAppWidgetIdIfAllowed вернул false. Показываем 'Восстановить'");
                                    ((Speed_Activity) callbacks).getListener().deleteAppWidgetId(appWidgetId);
                                    showRestorePrompt();
                                }
                            } catch (SecurityException e) {
                                Log.e("WidgetDebug", "SecurityException при восстановлении виджета", e);
                                ((Speed_Activity) callbacks).getListener().deleteAppWidgetId(appWidgetId);
                                showRestorePrompt();
                            }
                        } else {
                            Log.d("WidgetDebug", "Виджет требует конфигурации. Показываем 'Восстановить'");
                            showRestorePrompt();
                        }
                    } else {
                        Log.d("WidgetDebug", "Приложение не найдено. Показываем 'Скачать'");
                        showDownloadPrompt();
                    }
                }
            }
        } else {
            Log.w("WidgetDebug", "WidgetHost, WidgetManager или element равны null");
        }
    }

    /**
     * Binds the given id to the provider. There are three outcomes: the system bind screen, which
     * continues in handleActivityResult with code 13; a configuration activity, which continues
     * with code 14; or, for an allowed bind without configure, the widget is shown and the element
     * saved at once. Example: a provider with no configure and permission already granted goes
     * straight to updateWidgetHost and then to the save service.
     */
    public final void addNewWidget(int appWidgetId, AppWidgetProviderInfo appWidgetInfo) {
        Log.d("WidgetDebug", "Add_New_Widget() запущен для ID: " + appWidgetId + ", provider: " + appWidgetInfo.provider);

        boolean isBound = ((Speed_Activity) callbacks).getWidgetManager().bindAppWidgetIdIfAllowed(appWidgetId, appWidgetInfo.provider);
        Log.d("WidgetDebug", "bindAppWidgetIdIfAllowed вернул: " + isBound);

        if (!isBound) {
            Log.d("WidgetDebug", "Требуется ручное подтверждение. Запускаем интент на биндинг.");
            Intent bindIntent = new Intent(AppWidgetManager.ACTION_APPWIDGET_BIND);
            bindIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            bindIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_PROVIDER, appWidgetInfo.provider);
            bindLauncher.launch(bindIntent);

        } else {
            // The info is read again from the manager for the id just bound, instead of relying on
            // the info passed in.
            appWidgetInfo = ((Speed_Activity) callbacks).getWidgetManager().getAppWidgetInfo(appWidgetId);

            if (appWidgetInfo != null) {
                Log.d("WidgetDebug", "Получен appWidgetInfo: " + appWidgetInfo.provider);

                if (appWidgetInfo.configure != null) {
                    Log.d("WidgetDebug", "Виджет требует конфигурации. Запускаем конфигурацию: " + appWidgetInfo.configure.flattenToShortString());
                    Intent configIntent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
                    configIntent.setComponent(appWidgetInfo.configure);
                    configIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);

                    // If the configure intent cannot be launched, configureReceiver is listened on
                    // for "WidgetConfigure" and the host starts configuration with request code
                    // 14. Unregistering first keeps the receiver from being registered twice.
                    try {
                        configureLauncher.launch(configIntent);
                    } catch (Exception e) {
                        Log.e("WidgetDebug", "Ошибка запуска конфигурационной активности, пробуем альтернативный способ", e);
                        broadcastManager.unregisterReceiver(configureReceiver);
                        broadcastManager.registerReceiver(configureReceiver, new IntentFilter("WidgetConfigure"));
                        ((Speed_Activity) callbacks).getListener().startAppWidgetConfigureActivityForResult(activity, appWidgetId, 0, 14, null);
                    }
                } else {
                    Log.d("WidgetDebug", "Виджет не требует конфигурации. Обновляем хост и сохраняем элемент.");
                    updateWidgetHost(appWidgetId, appWidgetInfo);

                    Intent saveLoadService = new Intent(activity, SaveLoad_Service.class);
                    saveLoadService.putExtra("actionBD", 2);
                    // The element is fetched again through getSaveLoadElement, so with a nonzero
                    // elementId it is the activity's copy that onViewCreated or handleAction has
                    // already updated with the id.
                    saveLoadService.putExtra("SaveLoadModuleElement", getSaveLoadElement());
                    saveLoadService.putExtra("action", "none");
                    activity.startService(saveLoadService);
                    Log.d("WidgetDebug", "Сохранение элемента отправлено в сервис");
                }

            } else {
                // The id is bound but has no info, so it is freed; the frame gets neither a widget
                // nor a prompt.
                Log.e("WidgetDebug", "Ошибка: appWidgetInfo == null после успешного биндинга!");
                ((Speed_Activity) callbacks).getListener().deleteAppWidgetId(appWidgetId);
            }
        }
    }

    /**
     * Scans every installed provider and returns the first one whose package and class both match;
     * a null name never matches because equals(null) is false. Returns null when the widget
     * manager is missing.
     */
    public final AppWidgetProviderInfo findProvider(String packageName, String className) {
        if (((Speed_Activity) callbacks).getWidgetManager() == null) {
            return null;
        }

        for (AppWidgetProviderInfo info : ((Speed_Activity) callbacks).getWidgetManager().getInstalledProviders()) {
            if (info.provider.getPackageName().equals(packageName) &&
                    info.provider.getClassName().equals(className)) {
                return info;
            }
        }
        return null;
    }

    /**
     * Returns quietly on null info, null layout or null host view. createView must return a
     * WidgetHostView, or the cast throws. Clearing the frame first also removes any restore or
     * download prompt, so a shown widget replaces it.
     */
    public final void updateWidgetHost(int appWidgetId, AppWidgetProviderInfo appWidgetInfo) {
        if (appWidgetInfo == null) {
            Log.e("WidgetDebug", "appWidgetInfo == null — выход");
            return;
        }

        Log.d("WidgetDebug", "UpdateWidgetHost() для ID: " + appWidgetId + ", provider: " + appWidgetInfo.provider);

        if (layout == null) {
            Log.e("WidgetDebug", "layout == null! Не могу добавить виджет.");
            return;
        }

        WidgetHostView hostView = (WidgetHostView) ((Speed_Activity) callbacks).getListener().createView(activity, appWidgetId, appWidgetInfo);
        if (hostView == null) {
            Log.e("WidgetDebug", "hostView == null! Виджет не создан.");
            return;
        }

        hostView.setAppWidget(appWidgetId, appWidgetInfo);
        hostView.setPadding(0, 0, 0, 0);
        layout.removeAllViews();
        layout.addView(hostView);
        Log.d("WidgetDebug", "Виджет успешно добавлен в layout. Дочерние элементы: " + layout.getChildCount());
        Log.d("WidgetDebug", "layout visibility: " + layout.getVisibility() + ", height: " + layout.getHeight() + ", width: " + layout.getWidth());
    }

    /**
     * The action strings are the tags the prompts set on their button; any other value does
     * nothing, and so does a null element.
     */
    public final void handleAction(String action) {
        ModuleElement moduleElement = getSaveLoadElement();
        if (moduleElement == null) return;

        switch (action) {
            case "Download":
                if (moduleElement.packageName != null) {
                    try {
                        // Opens the app store details page for the stored package; if no activity
                        // can handle it, a toast reports that the app was not found. With no
                        // stored package, nothing happens.
                        String url = "market://details?id=" + moduleElement.packageName;
                        Intent googleplay = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(googleplay);
                    } catch (Exception e) {
                        Toast.makeText(activity, getString(R.string.app_not_found_error), Toast.LENGTH_LONG).show();
                    }
                }
                break;

            case "Activate":
                // Activate works only while the stored provider is installed. It deletes any
                // previous real id (anything but 0 or -1), allocates a new one, records it in
                // maxLines and starts addNewWidget. The prompt is removed right away; a cancelled
                // bind or configure shows it again through handleActivityResult.
                AppWidgetProviderInfo appProvider = findProvider(moduleElement.packageName, moduleElement.className);
                if (appProvider != null) {
                    if (moduleElement.maxLines != 0 && moduleElement.maxLines != -1) {
                        ((Speed_Activity) callbacks).getListener().deleteAppWidgetId(moduleElement.maxLines);
                    }
                    int appWidgetId = ((Speed_Activity) callbacks).getListener().allocateAppWidgetId();
                    moduleElement.maxLines = appWidgetId;
                    addNewWidget(appWidgetId, appProvider);

                    View textView = layout.findViewById(R.id.TextView_DeactiveWidget);
                    if (textView != null) {
                        layout.removeView(textView);
                    }
                }
                break;
        }
    }

    /**
     * A nonzero elementId wins over the arguments; with neither, null is returned and callers stop
     * early. Each call fetches the element again instead of caching it.
     */
    public final ModuleElement getSaveLoadElement() {
        if (this.elementId != 0) {
            return ((Speed_Activity) callbacks).getModuleAt(this.elementId);
        } else if (getArguments() != null) {
            return getArguments().getParcelable("SaveLoadModuleElement");
        } else {
            return null;
        }
    }

    /**
     * Reuses a prompt already in the frame, found by TextView_DeactiveWidget, and inflates
     * default_onclick only when none is found. Its button text and tag become the restore variant,
     * and the tag "Activate" matches a case in handleAction.
     */
    public final void showRestorePrompt() {
        View defaultView = layout.findViewById(R.id.TextView_DeactiveWidget);
        if (defaultView == null) {
            defaultView = getLayoutInflater().inflate(R.layout.default_onclick, layout, false);
            layout.addView(defaultView);
        }

        AutoResizeTextView textView = defaultView.findViewById(R.id.Button_activate);
        textView.setText(getString(R.string.Deactive_Widget));
        textView.setTag("Activate");
        textView.setOnClickListener(new MapFragment(this, 1));
    }

    /**
     * Same prompt as showRestorePrompt, with the install text and the "Download" tag. The first
     * time it also starts Load_App_Service and listens for the app update broadcast;
     * receiverRegistered prevents repeats until onDestroyView.
     */
    public final void showDownloadPrompt() {
        View defaultView = layout.findViewById(R.id.TextView_DeactiveWidget);
        if (defaultView == null) {
            defaultView = getLayoutInflater().inflate(R.layout.default_onclick, layout, false);
            layout.addView(defaultView);
        }

        AutoResizeTextView textView = defaultView.findViewById(R.id.Button_activate);
        textView.setText(getString(R.string.Install_Widget));
        textView.setTag("Download");
        textView.setOnClickListener(new MapFragment(this, 0));

        if (!receiverRegistered) {
            activity.startService(new Intent(activity, Load_App_Service.class));
            broadcastManager.registerReceiver(updateReceiver, new IntentFilter("com.talvotro.motorcar.appupdate"));
            receiverRegistered = true;
        }
    }

    /**
     * For RESULT_OK with code 13, the id is read from the extras: a provider that needs
     * configuration is sent on to configureLauncher, otherwise the element is saved and the widget
     * shown. For code 14 the element is saved and the widget shown with fresh info. A missing id
     * (-1) does nothing. Example: the user backs out of configuration for id 57 and
     * RESULT_CANCELED arrives, so id 57 is deleted and the restore prompt returns.
     */
    public final void handleActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            //13 - привязка виджета, 14 - его конфигурация
            if (requestCode == 13) {
                if (data != null) {
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        int appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);

                        if (appWidgetId != -1) {
                            AppWidgetProviderInfo appWidgetInfo = ((Speed_Activity) callbacks).getWidgetManager().getAppWidgetInfo(appWidgetId);

                            if (appWidgetInfo != null && appWidgetInfo.configure != null) {
                                Intent configIntent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
                                configIntent.setComponent(appWidgetInfo.configure);
                                configIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                                configureLauncher.launch(configIntent);
                            } else {
                                Intent saveService = new Intent(activity, SaveLoad_Service.class);
                                saveService.putExtra("actionBD", 2);
                                saveService.putExtra("action", "none");
                                saveService.putExtra("SaveLoadModuleElement", getSaveLoadElement());
                                activity.startService(saveService);
                                // The save comes first; with null info, updateWidgetHost only logs
                                // and returns, so nothing is shown.
                                updateWidgetHost(appWidgetId, appWidgetInfo);
                            }
                        }
                    }
                }
            } else if (requestCode == 14) {
                if (data != null && data.getExtras() != null) {
                    int appWidgetId = data.getExtras().getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
                    if (appWidgetId != -1) {
                        Intent saveService = new Intent(activity, SaveLoad_Service.class);
                        saveService.putExtra("actionBD", 2);
                        saveService.putExtra("action", "none");
                        saveService.putExtra("SaveLoadModuleElement", getSaveLoadElement());
                        activity.startService(saveService);
                        AppWidgetProviderInfo info = ((Speed_Activity) callbacks).getWidgetManager().getAppWidgetInfo(appWidgetId);
                        updateWidgetHost(appWidgetId, info);
                    }
                }
            }
        }
        //обработаем действие "отмена"("назад")
        else if (resultCode == Activity.RESULT_CANCELED) {
            if (data != null) {
                int appWidgetId = data.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
                if (appWidgetId != -1) {
                    ((Speed_Activity) callbacks).getListener().deleteAppWidgetId(appWidgetId);
                }
            }
            // The restore prompt is shown on cancel even when no data or id came back.
            showRestorePrompt();
        } else {
            if (data != null) {
                // With any other result code, the id from data, possibly -1, is deleted and the
                // prompt is shown only when data is present.
                int appWidgetId = data.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
                //очистка  appWidgetId
                ((Speed_Activity) callbacks).getListener().deleteAppWidgetId(appWidgetId);
                showRestorePrompt();
            }
        }
    }

    /**
     * Acts only when the view holds focus in the activity. The parent must be a WidgetFragment2
     * whose frame view carries a tag_element_key tag.
     */
    @Override
    public final boolean onLongClick(View view) {
        // The long click counts only when this view holds focus in the activity; otherwise it is
        // not consumed.
        if (view == activity.getCurrentFocus()) {
            WidgetFragment2 lastFragment = (WidgetFragment2) getParentFragment();

            if (lastFragment != null && lastFragment.widgetFrame != null) {
                View selectedView = lastFragment.widgetFrame;

                if (selectedView.getTag(R.id.tag_element_key) != null) {
                    // With firstMapCount 2, an empty list at j 0 just continues, so the outcome
                    // rests on j 1: if sortModules(cellRow, 1) is empty, false is returned and
                    // nothing changes.
                    int firstMapCount = 2;
                    // The tag_element_key tag must be an Integer, since it is cast to int to key
                    // SaveLoad_Service.firstMap.
                    ElementSettings elementSettings = (ElementSettings) SaveLoad_Service.firstMap.get((int) selectedView.getTag(R.id.tag_element_key));

                    for (int j = 0; j < firstMapCount; j++) {
                        if (((Speed_Activity) callbacks).sortModules(elementSettings.cellRow, j).isEmpty()) {
                            if (j != firstMapCount - 1) {
                                continue;
                            } else {
                                return false;
                            }
                        }
                    }

                    // bottomConstraint steps to the next index while that index has modules, and
                    // wraps to 0 otherwise. Example: from 1, a non-empty sortModules(row, 2) gives
                    // 2; later, an empty sortModules(row, 3) gives 0.
                    if (!((Speed_Activity) callbacks).sortModules(elementSettings.cellRow, elementSettings.bottomConstraint + 1).isEmpty()) {
                        elementSettings.bottomConstraint++;
                    } else {
                        elementSettings.bottomConstraint = 0;
                    }
                    // The shared layoutChanged flag is set before the parent saves and refreshes,
                    // and returning true consumes the long click.
                    MyMethods.layoutChanged = true;
                    lastFragment.saveAndRefresh();
                    return true;
                }
            }
        }
        return false;
    }
}
