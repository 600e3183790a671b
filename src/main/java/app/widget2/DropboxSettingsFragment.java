/*
 * Runs the backup and edit settings panel: it builds a theme spinner and four buttons, links the
 * Dropbox account, and hands backup and restore work to SaveLoad_Service as numeric action codes
 * in intents. onAttach must run first, because the activity and listener it stores are read by
 * almost every later method. onResume reuses a stored credential or saves a newly issued one, then
 * starts a ListFolderTask on ThemeSync's client. Button clicks send local broadcasts and switch
 * the activity's panels through applyPanelActions. startDropboxAuth starts the PKCE flow only when
 * the auth URI scheme resolves to exactly one activity, and that activity is in this app's
 * package.
 */
package app.widget2;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.callbacks.ShowcaseCallback;
import com.dropbox.core.oauth.DbxCredential;
import app.filebrowser.ListFolderTask;
import com.dropbox.core.android.Auth;
import ui.FontLoader;
import com.dropbox.core.json.JsonReadException;
import app.runnables.ShowKeyboardTask;
import app.service.tasks.DialogDismissListener;
import app.service.tasks.ItemSelectedListener;
import app.service.tasks.SpinnerSelectionListener;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;
import app.theme2.MainHelper;
import app.work.ThemeSync;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import com.talvotro.motorcar.MyMethods;
import com.talvotro.motorcar.R;
import com.talvotro.motorcar.SaveLoad_Service;
import com.talvotro.motorcar.Speed_Activity;
import com.dropbox.core.android.AuthActivity;
import com.dropbox.core.DbxRequestConfig;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

public class DropboxSettingsFragment extends Fragment implements View.OnClickListener
{
    /**
     * These package names are compared with currentPackageName to pick the apply_theme path and
     * the confirm dialog text. They are set in onCreateView, so they are null until the view
     * exists.
     */
    public String mainPackageName;
    public String huaweiPackageName;
    public String freePackageName;
    public String currentPackageName;
    public ItemSelectedListener listener;
    public LocalBroadcastManager broadcastManager;
    /**
     * Set only when the host is a Speed_Activity, yet most methods dereference it without a check.
     */
    public Speed_Activity activity;

    public Spinner themeSpinner;

    public final String[] storagePermissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    /**
     * Stores the host twice, once as activity and once as listener. A host that lacks
     * ItemSelectedListener fails here rather than at a later cast.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Speed_Activity) {
            activity = (Speed_Activity) context;
        }
        // проверка на присутствие интерфейса
        if (context instanceof ItemSelectedListener) {
            listener = (ItemSelectedListener) context;
        } else {
            throw new ClassCastException(context + " must implement MyListFragment.OnItemSelectedListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View inflatedView = inflater.inflate(R.layout.fragment_panelbackup, container, false);

        // The spinner entries come from a string array. Index 3, the fourth entry, is preselected
        // before SpinnerSelectionListener is set.
        String[] spinner = getResources().getStringArray(R.array.tab_ancor);

        themeSpinner = inflatedView.findViewById(R.id.ancor_theme);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, R.layout.subs_spinner_item, R.id.textspinner, spinner);
        adapter.setDropDownViewResource(R.layout.subs_spinner_drop_item);
        themeSpinner.setAdapter(adapter);
        themeSpinner.setSelection(3);
        themeSpinner.setOnItemSelectedListener(new SpinnerSelectionListener(1, this));


        // All four buttons share this fragment's onClick, which dispatches on the view id.
        Button b2 = (Button) inflatedView.findViewById(R.id.apply_theme);
        b2.setOnClickListener(this);
        Button b1 = (Button) inflatedView.findViewById(R.id.enter_exit);
        b1.setOnClickListener(this);

        Button chowes = (Button) inflatedView.findViewById(R.id.apply_bg_col);
        chowes.setOnClickListener(this);
        Button choswes = (Button) inflatedView.findViewById(R.id.apply_bg_wpr);
        choswes.setOnClickListener(this);

        // currentPackageName is compared with these literals. A build whose package matches none
        // of them takes the restricted paths: apply_theme shows the confirm dialog, and that
        // dialog shows the donate message.
        mainPackageName = "com.talvotro.motorcar";
        huaweiPackageName = "com.talvotro.motorcar.huawei";
        freePackageName = "com.talvotro.motorcar.free";

        currentPackageName = activity.getApplicationContext().getPackageName();

        // The help tour is on by default, because a missing setting_help_save key reads as true.
        // In landscape the tour starts at once. In portrait the task is posted to the scroll view,
        // so it runs on the UI thread after that view is attached.
        SharedPreferences preferences2 = activity.getSharedPreferences("widget_pref", Context.MODE_PRIVATE);
        Boolean helpText = preferences2.getBoolean("setting_help_save", true);
        if (helpText) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                showThemeHelp();
            } else {
                HorizontalScrollView scrollView = inflatedView.findViewById(R.id.buttonsScroller);
                scrollView.post(new ShowKeyboardTask(this, 10, scrollView));
            }
        }
        return inflatedView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // A stored credential string takes priority over the SDK result. Auth.getDbxCredential()
        // is asked only when nothing is stored, and its result is saved, so later resumes take the
        // stored branch.
        SharedPreferences preferences = activity.getSharedPreferences("dropbox-sample", Context.MODE_PRIVATE);
        String accessToken = preferences.getString("credential", null);
        if (accessToken == null) {
            DbxCredential cred = Auth.getDbxCredential();
            if (cred != null) {
                String accessToken2 = cred.toString();
                preferences.edit().putString("credential", accessToken2).apply();
                ThemeSync.setCredential(cred);
                new ListFolderTask(ThemeSync.getClient(), new MainHelper(14), 0).execute();
            }
        } else {
            try {
                // The stored text is parsed back into a DbxCredential. A corrupted value is
                // rethrown as an unchecked IllegalStateException and the stored string is left in
                // place.
                DbxCredential cred = DbxCredential.Reader.readFully(accessToken);
                ThemeSync.setCredential(cred);
                new ListFolderTask(ThemeSync.getClient(), new MainHelper(14), 0).execute();

            } catch (JsonReadException ex) {
                throw new IllegalStateException("Credential data corrupted: " + ex.getMessage());
            }
        }

        String UID = null;
        String storedUID = null;

        // The UID is read from AuthActivity.result only when the SDK returns a credential. It is
        // then compared with user-id, so that preference is written only when the value changes.
        DbxCredential credential = Auth.getDbxCredential();
        if (credential != null) {
            Intent autent = AuthActivity.result;
            UID = autent.getStringExtra("UID");
            storedUID = preferences.getString("user-id", null);
        }
        // Store the UID when it changed.
        if (UID != null && !UID.equals(storedUID)) {
            preferences.edit().putString("user-id", UID).apply();
        }

    }

    /**
     * Created lazily because activity is known only after onAttach. Every later call reuses the
     * same instance.
     */
    public LocalBroadcastManager getBroadcastManager() {
        if (broadcastManager == null) {
            broadcastManager = LocalBroadcastManager.getInstance(activity);
        }
        return broadcastManager;
    }

    /**
     * Linked here means only that a credential string is stored; the string is not parsed or
     * checked.
     */
    public boolean isDropboxLinked() {
        SharedPreferences prefs = activity.getSharedPreferences("dropbox-sample", Context.MODE_PRIVATE);
        return prefs.getString("credential", null) != null;
    }

    /**
     * Both the positive and neutral buttons go to BackupDialogListener, with codes 0 and 3. For
     * the message, the main or free package gets add_they_free, and any other package, such as the
     * huawei one, gets add_they_donate.
     */
    public void showConfirmDialog() {
        androidx.appcompat.app.AlertDialog.Builder alert = new androidx.appcompat.app.AlertDialog.Builder(activity);
        alert.setPositiveButton("Ok", new BackupDialogListener(this, 0));
        alert.setNegativeButton(R.string.options_cancel, new DialogDismissListener(9));
        alert.setNeutralButton("Site", new BackupDialogListener(this, 3));
        androidx.appcompat.app.AlertDialog dialog = alert.create();

        if (!currentPackageName.equals(mainPackageName) && !currentPackageName.equals(freePackageName)) {
            dialog.setMessage(getString(R.string.add_they_donate));
        } else {
            dialog.setMessage(getString(R.string.add_they_free));
        }
        dialog.show();
    }

    /**
     * The three built-in theme names are returned unchanged. Any other theme reads the
     * name_preview string from MyMethods.themePackage, removes every "Theme " and turns spaces
     * into underscores, so "Theme Night Blue" becomes "Night_Blue". A null themeFragmentName
     * throws NullPointerException at the switch.
     */
    public String getThemeName() {
        String theme = MyMethods.themeFragmentName;
        switch (theme) {
            case "theme1" -> {
                return "theme1";
            }
            case "theme2" -> {
                return "theme2";
            }
            case "theme3" -> {
                return "theme3";
            }
            default ->  {
                return activity.getThemeResources().getString(((Speed_Activity)listener).getThemeResources()
                    .getIdentifier("name_preview", "string", MyMethods.themePackage)).replace("Theme ", "").replace(" ", "_");
            }
        }
    }

    /**
     * Builds a one-step tap-target tour on themeSpinner. The target id is the spinner's own view
     * id, and ShowcaseCallback(21, this) receives the sequence events.
     */
    public void showThemeHelp() {

        TapTargetSequence showcase = new TapTargetSequence(activity);

        TapTarget rs1 = TapTarget.forView(themeSpinner, getString(R.string.spiner_ancor));
        rs1.drawShadow(true);
        rs1.cancelable(true);
        rs1.outerCircleColor(android.R.color.holo_blue_light);
        rs1.titleTextColor(android.R.color.white);
        rs1.targetCircleColor(android.R.color.white);
        rs1.transparentTarget(true);
        rs1.id(themeSpinner.getId());

        showcase.targets(rs1);

        showcase.listener(new ShowcaseCallback(21, this));
        showcase.start();

    }

    @Override
    public void onClick(View v) {
        // Each case is an arrow block, so the buttons never fall through into one another.
        switch (v.getId()) {
            case R.id.enter_exit -> {

                // The static edit flag and the three SaveLoad_Service counters are reset first.
                // Then six local channels each get the exit_edit_mode action, the service is
                // started with action code 14, and the activity removes three panels.
                MyMethods.editMode = false;
                SaveLoad_Service.retryCount = 0;
                SaveLoad_Service.sharedCount = 0;
                SaveLoad_Service.errorCount = 0;

                getBroadcastManager().sendBroadcast(new Intent("ViewPager_Update").putExtra("action", "exit_edit_mode"));
                getBroadcastManager().sendBroadcast(new Intent("Fragment_Update").putExtra("action", "exit_edit_mode"));
                getBroadcastManager().sendBroadcast(new Intent("Widget_Update").putExtra("action", "exit_edit_mode"));
                getBroadcastManager().sendBroadcast(new Intent("Element_Update").putExtra("action", "exit_edit_mode"));
                getBroadcastManager().sendBroadcast(new Intent("Color_Update").putExtra("action", "exit_edit_mode"));
                getBroadcastManager().sendBroadcast(new Intent("Update_Theme").putExtra("action", "exit_edit_mode"));

                Intent saveIntent = new Intent(activity, SaveLoad_Service.class);
                saveIntent.putExtra("actionBD", 14);
                activity.startService(saveIntent);

                ((Speed_Activity)listener).applyPanelActions(null, "remove", "remove", "remove", null, null, null);
            }
            case R.id.apply_theme -> {
                // && binds tighter than ||, so this reads (main && unlocked) || (huawei &&
                // unlocked). Only those two packages with FontLoader.unlocked set go straight to
                // the widget panel. The free build, or a locked one, gets the confirm dialog
                // instead.
                if (currentPackageName.equals(mainPackageName) && FontLoader.unlocked || currentPackageName.equals(huaweiPackageName) && FontLoader.unlocked) {

                    SaveLoad_Service.sharedCount = 0;
                    getBroadcastManager().sendBroadcast(new Intent("Fragment_Update").putExtra("action", "clear"));
                    ((Speed_Activity)listener).applyPanelActions(null, null,
                        "tip_widget_cl", "cl_widget", null, null, null);
                } else {
                    showConfirmDialog();
                }
            }
            // Both background buttons clear the fragment layer first and then open their picker
            // panel; they differ only in the two panel keys.
            case R.id.apply_bg_col -> {
                getBroadcastManager().sendBroadcast(new Intent("Fragment_Update").putExtra("action", "clear"));
                ((Speed_Activity)listener).applyPanelActions(null, null,
                    "base_color_choes", "choes_color_picker", null, null, null);
            }
            case R.id.apply_bg_wpr -> {
                getBroadcastManager().sendBroadcast(new Intent("Fragment_Update").putExtra("action", "clear"));
                ((Speed_Activity)listener).applyPanelActions(null, null,
                    "base_walpaper_choes", "static_image_walpaper", null, null, null);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results and results without a URI are dropped before the request code is
        // checked.
        if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        // Request 123 forwards the URI with action code 11, and request 321 forwards it with
        // action code 12. Any other request code is ignored.
        if(requestCode == 123) {

            Intent intent = new Intent(activity, SaveLoad_Service.class);
            intent.putExtra("actionBD", 11);
            intent.putExtra("Uri_data", data.getData().toString());
            activity.startService(intent);

        } else if(requestCode == 321) {

            Intent intent = new Intent(activity, SaveLoad_Service.class);
            intent.putExtra("Uri_data", data.getData().toString());
            intent.putExtra("actionBD", 12);
            activity.startService(intent);
        }
    }

    /**
     * Static and shared by every call. It is built once from the first caller's package name and
     * then reused.
     */
    public static DbxRequestConfig dropboxRequestConfig;

    /**
     * Starts auth only when the scheme has exactly one handler. No handler throws, several
     * handlers show an alert and stop, and a single handler outside this package throws. A null
     * scopes list is passed straight to the SDK.
     */
    public static void startDropboxAuth(Context context, List scopes) {
        if (dropboxRequestConfig == null) {
            // The client identifier is the app's package name.
            dropboxRequestConfig = new DbxRequestConfig(context.getPackageName());
        }

        DbxRequestConfig requestConfig = dropboxRequestConfig;

        if (requestConfig == null) {
            throw new IllegalArgumentException("Invalid Dbx requestConfig for PKCE flow.");
        } else {
            String APP_KEY = "YOUR_DROPBOX_APP_KEY";
            Intent tmpIntent = new Intent("android.intent.action.VIEW");
            StringBuilder scheme = new StringBuilder();
            scheme.append("db-").append(APP_KEY);
            Uri scheme2 = Uri.parse(scheme.toString() + "://1/connect");
            tmpIntent.setData(scheme2);
            PackageManager packageManager = context.getPackageManager();
            List resolveInfos = packageManager.queryIntentActivities(tmpIntent, 0);
            if (resolveInfos.size() == 0) {
                StringBuilder messageBuilder = new StringBuilder();
                messageBuilder.append("URI scheme in your app's manifest is not set up correctly. You should have a ")
                    .append((String) AuthActivity.class.getName()).append(" with the scheme: ").append(scheme);
                String message = messageBuilder.toString();
                throw new IllegalStateException(message.toString());
            }

            // With more than one handler, the flow ends at the alert and no auth is started.
            if (resolveInfos.size() > 1) {
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
                dialogBuilder.setTitle((CharSequence)"Security alert");
                dialogBuilder.setMessage((CharSequence)"Another app on your phone may be trying to pose as the app you are currently " +
                                "using. The malicious app can't access your account, but linking to Dropbox has been disabled " +
                                "as a precaution. Please contact support@dropbox.com.");
                dialogBuilder.setPositiveButton((CharSequence)"OK", new DialogDismissListener(10));
                dialogBuilder.show();
            } else {
                ResolveInfo resolveInfo = (ResolveInfo)resolveInfos.get(0);
                ActivityInfo activityInfo = resolveInfo != null ? resolveInfo.activityInfo : null;
                // The single handler must belong to this app's package. The activityInfo null
                // check comes first, so the repeated resolveInfo.activityInfo read cannot fail.
                if (activityInfo == null || !Objects.equals(context.getPackageName(), resolveInfo.activityInfo.packageName)) {
                    StringBuilder messageBuilder = new StringBuilder();
                    messageBuilder.append("There must be a ").append((String) AuthActivity.class.getName())
                        .append(" within your app's package registered for your URI scheme (").append(scheme)
                        .append("). However, it appears that an activity in a different package is registered for that ")
                        .append("scheme instead. If you have multiple apps that all want to use the same accesstoken pair, ")
                        .append("designate one of them to do authentication and have the other apps launch it and then ")
                        .append("retrieve the token pair from it.");
                    String message = messageBuilder.toString();
                    throw new IllegalStateException(message.toString());
                }

                String stateStr = null;
                if (scopes != null) {
                    // Scopes joined by single spaces
                    StringBuilder scopeBuilder = new StringBuilder();
                    int i = 0;
                    for (String s : (Collection<String>) scopes) {
                        if (i > 0)
                            scopeBuilder.append(" ");
                        scopeBuilder.append(s);
                        i++;
                    }
                    stateStr  =  scopeBuilder.toString();
                }

                // The SDK stores the PKCE parameters for AuthActivity and launches it.
                Auth.startOAuth2PKCE(context, APP_KEY, requestConfig, (Collection<String>) scopes);
            }
        }
    }
}
