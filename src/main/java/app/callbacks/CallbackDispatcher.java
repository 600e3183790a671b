/*
 * Routes several kinds of asynchronous results back into the objects that asked for them: activity
 * results from pickers and sub-screens, color and bounds changes from the color and size
 * listeners, and a Firestore query for downloadable themes. One class serves all of them; each
 * instance holds a kind code and a target, and each callback casts target to the single type it
 * needs. Activity results branch on kind and then update the target's views, the player fragment's
 * static state, shared preferences or files on disk. Every callback returns void and reports no
 * outcome to its caller.
 */
package app.callbacks;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.appcompat.widget.AppCompatImageButton;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import app.menu.TripFragment;
import app.playerwidget.PlayerWidgetFragment;
import app.widget3.ColorChangeListener;
import app.widget3.SizeChangeListener;
import app.themes.ThemeItem;
import app.themes.ThemeListFragment;
import app.widget2.ItemKey;
import app.widget2.WidgetDesignFragment;

import com.talvotro.motorcar.R;
import com.talvotro.motorcar.settings.Setting_Color_Car;
import com.talvotro.motorcar.settings.Setting_Logo;
import com.talvotro.motorcar.theme_download.MainActivity_Theme_Download;
import com.davemorrissey.labs.subscaleview.ImageSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Each callback casts target to the type its own path expects, so an instance must be built with a
 * target that matches the callback it is registered for. In onActivityResult, kind picks the path:
 * 2 is the player widget, 5 is the logo picker, 15 is the design image picker, and any other value is the trip screen.
 */
public final class CallbackDispatcher implements ActivityResultCallback, ColorChangeListener, SizeChangeListener, OnCompleteListener<QuerySnapshot> {
    /**
     * Read only by onActivityResult to choose a branch; the color, bounds and query callbacks
     * ignore it.
     */
    public final int kind;
    /**
     * Holds the receiver each callback casts to its own type; a wrong type shows up as a
     * ClassCastException only when that callback fires.
     */
    public final Object target;

    /**
     * Stores both values without checking them, so a mismatch between kind and target type is not
     * caught here.
     */
    public CallbackDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;

    }

    /**
     * Recolors the target's preview image with the chosen color, using the target's own resources
     * for the layers.
     */
    @Override
    public void onColorChanged(int color) {
        Setting_Color_Car setting_color_car = (Setting_Color_Car) target;
        setting_color_car.applyColorToLayers(setting_color_car.colorPreviewImage, color, setting_color_car.getResources());
    }

    /**
     * Writes all four values in one apply(), with bottom under "color_car", left under
     * "color_car_Color", right under "color_car_Alpha" and top under "color_car_Bright"; target
     * must be the editor, not the settings screen.
     */
    @Override
    public void onBoundsChanged(int left, int right, int top, int bottom) {
        int id_r = Setting_Color_Car.zeroValue;
        ((SharedPreferences.Editor)target)
                .putInt("color_car", bottom)
                .putInt("color_car_Color", left)
                .putInt("color_car_Alpha", right)
                .putInt("color_car_Bright", top).apply();
    }

    @Override
    public void onActivityResult(Object o) {
        // Each branch returns at its end, so no case falls through into the next.
        switch (kind) {
            case 2:
                PlayerWidgetFragment playerWidgetFragment = (PlayerWidgetFragment) target;

                ActivityResult result = (ActivityResult) o;
                Intent data = result.getData();
                // A cancelled pick or a result without an Intent leaves the player state and
                // preferences untouched.
                if (result.getResultCode() == Activity.RESULT_OK && data != null) {

                    if (data != null) {
                        String receivedAppId = data.getStringExtra("Play_app");

                        // Picking the app that is already stored does nothing, so neither the
                        // preferences nor the broadcast are repeated.
                        if (receivedAppId != null && !receivedAppId.equals(PlayerWidgetFragment.playApp)) {
                            // "active_player" clears the stored app and class and switches to
                            // control of whichever player is active, so the later broadcast is
                            // skipped.
                            if (receivedAppId.equals("active_player")) {
                                PlayerWidgetFragment.controlActive = true;
                                PlayerWidgetFragment.playApp = "";
                                PlayerWidgetFragment.playClass = "";
                                playerWidgetFragment.selectService(false);
                            } else {
                                PlayerWidgetFragment.controlActive = false;
                                PlayerWidgetFragment.playApp = data.getStringExtra("Play_app");
                                PlayerWidgetFragment.playClass = data.getStringExtra("Play_class");

                                PackageManager pm = playerWidgetFragment.activity.getPackageManager();
                                Drawable appIcon = null;
                                // If the package is not installed, the lookup throws, the
                                // exception is swallowed and the album art keeps its previous
                                // image.
                                if (!PlayerWidgetFragment.playApp.isEmpty()) {
                                    try {
                                        appIcon = pm.getApplicationIcon(PlayerWidgetFragment.playApp);
                                    } catch (PackageManager.NameNotFoundException ignored) {}

                                    if (playerWidgetFragment.albumArtView != null && appIcon != null) {
                                        playerWidgetFragment.albumArtView.setImageDrawable(appIcon);
                                    }
                                }
                                playerWidgetFragment.selectService(true);
                            }

                            // Each apply() writes what the shared editor holds so far, so the last
                            // call carries all three keys.
                            SharedPreferences.Editor editor = playerWidgetFragment.prefs.edit();
                            editor.putBoolean("control_active", PlayerWidgetFragment.controlActive).apply();
                            editor.putString("Play_app", PlayerWidgetFragment.playApp).apply();
                            editor.putString("Play_class", PlayerWidgetFragment.playClass).apply();

                            // Other apps hear of the change only when a specific player was
                            // chosen, with its package name as the extra.
                            if (!PlayerWidgetFragment.controlActive) {
                                Intent i = new Intent("com.talvotro.motorcar.AudioPlayerChanged");
                                i.putExtra("packageName", PlayerWidgetFragment.playApp);
                                playerWidgetFragment.activity.sendBroadcast(i);
                            }
                        }
                    }
                }
                return;
            case 5:
                Setting_Logo settingLogo = (Setting_Logo) target;

            ActivityResult result2 = (ActivityResult) o;
            Intent data2 = result2.getData();
            // Without RESULT_OK or an Intent the user sees the failed_to_pick_image toast; a
            // result with no URI gets no_image_selected instead.
            if (result2.getResultCode() == Activity.RESULT_OK && data2 != null) {
                Uri currentImageUri = data2.getData();
                if (currentImageUri != null) {
                    settingLogo.logoPreview.setVisibility(View.INVISIBLE);
                    try {
                        InputStream inputStream = settingLogo.getContentResolver().openInputStream(currentImageUri);
                        // Decoding asks for ARGB_8888, so the logo keeps its alpha channel.
                        final BitmapFactory.Options optionsFor2CAME = new BitmapFactory.Options();
                        optionsFor2CAME.inPreferredConfig = Bitmap.Config.ARGB_8888;
                        Bitmap decodeBitmapFromStream = BitmapFactory.decodeStream(inputStream, null, optionsFor2CAME);
                        if (inputStream != null) {
                            inputStream.close();
                        }
                        // A stream that does not decode, or an IOException, leaves the previous
                        // logo image in place.
                        if (decodeBitmapFromStream != null) {
                            settingLogo.logoView.setImage(ImageSource.bitmap(decodeBitmapFromStream));
                        }
                    } catch (IOException ignored) {
                    }
                    // The logo view and its save and rotate buttons are shown even when decoding
                    // failed.
                    settingLogo.logoView.setVisibility(View.VISIBLE);

                    settingLogo.saveLogoButton.setVisibility(View.VISIBLE);
                    settingLogo.rotateButton.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(settingLogo, settingLogo.getString(R.string.no_image_selected), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(settingLogo, settingLogo.getString(R.string.failed_to_pick_image), Toast.LENGTH_SHORT).show();
            }
            return;
            case 15:
                WidgetDesignFragment designFragment = (WidgetDesignFragment) target;

                ActivityResult result3 = (ActivityResult) o;
                Intent data4 = result3.getData();
                // The copy and reload run only when a URI was returned; any other result changes
                // nothing.
                if (result3.getResultCode() == Activity.RESULT_OK && data4 != null && data4.getData() != null) {
                    Uri pickedUri = data4.getData();
                    // The picked image is copied into the custom design folder under a new name,
                    // keeping an extension that loadCustomDesigns accepts.
                    File designFolder = new File(designFragment.activity.getApplicationContext().getFilesDir() + "/custom_desing/");
                    // The result of mkdirs is not checked; an existing folder is simply reused.
                    designFolder.mkdirs();
                    // The extension comes from the content's MIME type, so "image/jpeg" gives a
                    // name such as design_<millis>.jpg, while an unknown or missing type falls
                    // back to png.
                    String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(designFragment.activity.getContentResolver().getType(pickedUri));
                    if (extension == null) {
                        extension = "png";
                    }
                    File designFile = new File(designFolder, "design_" + System.currentTimeMillis() + "." + extension);
                    // Both streams are closed by try-with-resources; if the resolver returns no
                    // stream, no file is written but the list below is still rebuilt.
                    try (InputStream inputStream = designFragment.activity.getContentResolver().openInputStream(pickedUri)) {
                        if (inputStream != null) {
                            try (OutputStream outputStream = new FileOutputStream(designFile)) {
                                // Copies in 8192-byte chunks until read returns -1, writing only
                                // the bytes each read filled.
                                byte[] buffer = new byte[8192];
                                int read;
                                while ((read = inputStream.read(buffer)) != -1) {
                                    outputStream.write(buffer, 0, read);
                                }
                            }
                        }
                    } catch (IOException e) {
                        // A failed copy removes the partial file, so loadCustomDesigns does not
                        // list a broken image.
                        designFile.delete();
                        Log.e("CallbackDispatcher", "copy design image", e);
                    }
                    // The custom images come last in the list, so they are dropped and loaded
                    // again from the folder.
                    Iterator itemIterator = designFragment.items.iterator();
                    // Every item whose first is 3 is removed, wherever it sits in the list.
                    while (itemIterator.hasNext()) {
                        if (((ItemKey) itemIterator.next()).first == 3) {
                            itemIterator.remove();
                        }
                    }
                    designFragment.loadCustomDesigns();
                    // The adapter may not exist yet, in which case the rebuilt list is shown once
                    // it is created.
                    if (designFragment.adapter != null) {
                        designFragment.adapter.notifyDataSetChanged();
                    }
                }
                return;
            default:
                TripFragment tripFragment = (TripFragment) target;

                // This branch does not check the result code, only that an Intent came back.
                ActivityResult res = (ActivityResult) o;
                Intent data3 = res.getData();
                if (data3 != null) {
                    // A missing "action_red" counts as 0, so the button returns to the green start
                    // state.
                    int actionRed = data3.getIntExtra("action_red", 0);
                    AppCompatImageButton startTrip = (AppCompatImageButton) tripFragment.activity.findViewById(R.id.btnStart);
                    AppCompatImageButton startTrip_img = (AppCompatImageButton) tripFragment.activity.findViewById(R.id.imgStart);
                    // If either button is absent from the activity's layout, the result is
                    // ignored.
                    if (startTrip != null && startTrip_img != null) {
                        if(actionRed==1){
                            startTrip_img.setImageResource(R.drawable.pause_icon);
                            startTrip.setBackgroundResource(R.drawable.shape_btn_red);
                        }else{
                            startTrip_img.setImageResource(R.drawable.start_icon);
                            startTrip.setBackgroundResource(R.drawable.shape_btn_green);
                        }
                    }

                }
                return;



        }
    }

/* Left out of the build: library-internal part that nothing in the app calls (see README).
    public void onBytesReceived(byte[] bytes) {
        L2.a_2 packet = new L2.a_2(bytes, null);
        E7.c_2 channel = (E7.c_2) target;
        channel.p(packet);
    }
    @Override
    public void e(y5.b_2 provider) {
        ModuleContainer container = (ModuleContainer) target;
        // Stores whatever the provider returns, replacing any earlier value.
        container.value = provider.get();
    }
    @Override
    public boolean g(Object o2) {
        P5.c_2 event = (P5.c_2) o2;
        String specialEventType = (String) target;
        // When target is "ON_FOREGROUND", a true z() on the event matches at once, before any task
        // is checked.
        boolean equals = specialEventType.equals("ON_FOREGROUND");
        boolean foregroundOrDialog = Boolean.valueOf(equals).booleanValue();
        if (foregroundOrDialog && event.z()) {
            return true;
        }
        for (j5.i_2 task : (Iterable<j5.i_2>) event.C()) {
            // A task matches if either its own x() text or w().x() equals target. The first match
            // ends the search.
            if (task.x().toString().equals(specialEventType) || task.w().x().equals(specialEventType)) {
                a5.b_2.m("The event " + specialEventType + " is contained in the list of triggers");
                return true;
            }
        }
        return false;
    }
*/


    @Override
    public void onComplete(Task<QuerySnapshot> dataResult) {
        // A failed query leaves the theme list as it was and is not logged.
        ThemeListFragment themeListFragment = (ThemeListFragment) target;
            if(dataResult.isSuccessful()){
                // The log line is "size " followed by the rows' own string form, not their count.
                StringBuilder builder = new StringBuilder("size ");
                QuerySnapshot snapshot = dataResult.getResult();
                // Collects the result's rows so they can be logged
                ArrayList rows = new ArrayList<>(snapshot.size());
                Iterator entryIterator = snapshot.iterator();
                while (true) {
                    // The loop tests the snapshot iterator for more entries.
                    if (!entryIterator.hasNext()) {
                        break;
                    }
                    QueryDocumentSnapshot entry = (QueryDocumentSnapshot) entryIterator.next();
                    rows.add(entry);
                }
                Log.i("getResultgesgsdg", builder.append(rows).toString());
                // An empty result keeps the existing items instead of clearing the list.
                if(dataResult.getResult().size() != 0){
                    ArrayList themeItems = themeListFragment.themeItems;
                    themeItems.clear();
                    Iterator rowIterator = dataResult.getResult().iterator();
                    while (true) {
                        if (!rowIterator.hasNext()) {
                            break;
                        }
                        QueryDocumentSnapshot row = (QueryDocumentSnapshot) rowIterator.next();
                        // String.valueOf turns a missing field into the text "null", which is then
                        // stored as is.
                        String name = String.valueOf(row.get("name"));
                        String link = String.valueOf(row.get("link"));
                        String image = String.valueOf(row.get("image"));
                        // A theme whose link the download screen already reports as contained is
                        // left out; listener must be that screen.
                        if (!((MainActivity_Theme_Download) themeListFragment.listener).contains(link)) {
                            ThemeItem themeItem = new ThemeItem();
                            themeItem.imageUrl = image;
                            themeItem.packageName = link;
                            themeItem.name = name;
                            themeItems.add(themeItem);
                            Log.d("link_theme", name + " - " + link + "\n" + image);
                        }
                    }
                    // The adapter is notified once, after the whole list has been rebuilt.
                    themeListFragment.adapter.notifyDataSetChanged();
                }


            }

    }
}
