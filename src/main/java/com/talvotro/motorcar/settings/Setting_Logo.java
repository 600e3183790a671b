/*
 * Lets the user pick a custom logo and a splash image, adjust each in a zoomable view and store
 * the results as PNG files in the app's private "imageDir" directory. onCreate applies the shared
 * window preferences, then loads any saved CL_LOGO.png and splash.png into the preview views,
 * falling back to bundled drawables when a file is absent. The select button launches a system
 * image chooser through imagePickerLauncher. The save buttons render the current view into a
 * bitmap, crop it (logo only) and rotate it, show it in the preview and pass it to saveBitmap,
 * which also flips the "logo_name" preference. loadSavedBitmap and saveBitmap share the same
 * directory and file names.
 */
package com.talvotro.motorcar.settings;

import app.service.tasks.DialogDismissListener;
import app.service.tasks.MarketLinkClickListener;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.activity.result.contract.ActivityResultContracts;

import com.talvotro.motorcar.R;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import app.callbacks.CallbackDispatcher;

public class Setting_Logo extends AppCompatActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    public static final int defaultMode = 0;
    /**
     * Registered as a field initializer so it exists before the activity is started, since the
     * Activity Result API requires registration before STARTED. The chooser's result goes to a
     * CallbackDispatcher built with this activity.
     */
    public final ActivityResultLauncher<Intent> imagePickerLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), new CallbackDispatcher(5, this));
    public AppCompatImageView logoPreview;

    public ImageView splashPreview;

    /**
     * Zoomable editor for the picked logo. Its on-screen rotation, changed in 90-degree steps by
     * rotateButton, is read back when saving.
     */
    public SubsamplingScaleImageView logoView;

    public SubsamplingScaleImageView splashView;

    public Button saveLogoButton;

    public Button saveSplashButton;

    public Button rotateButton;


    /**
     * Handles the layout's back button. It reports request code 111 with RESULT_OK to this
     * activity's own onActivityResult, then closes with the same transition resources as
     * onBackPressed.
     */
    public void Back(View view) {

        onActivityResult(111, Activity.RESULT_OK, null);

        finish();

        overridePendingTransition(2130772038, 2130772039);
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(2130772038, 2130772039);

        onActivityResult(111, Activity.RESULT_OK, null);

        finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131493109);


        // All three window options below come from "widget_pref", the same file and keys the other
        // settings screens read.
        SharedPreferences sPref = getSharedPreferences("widget_pref", MODE_PRIVATE);

        if (sPref.getBoolean("wChecked", false)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        /////HIDE NAV BAR//////////////////
        if (sPref.getBoolean("hide_nav", false)) {
            getWindow().getDecorView().setSystemUiVisibility(4098);
        }
        /////////////////////////////////


        /////FLAG SCREEN ON/OFF///////////
        Boolean wChecked_display = sPref.getBoolean("wChecked_display", true);
        if (wChecked_display) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        //////////////////////////////////////

        logoPreview = (AppCompatImageView) findViewById(R.id.image_preview);

        logoView = (SubsamplingScaleImageView) findViewById(R.id.image_view);

        // The rotate and save buttons start hidden, and the save cases hide them again once the
        // edited image is stored.
        rotateButton = (Button) findViewById(R.id.btn_rotate);
        rotateButton.setVisibility(View.GONE);
        rotateButton.setOnClickListener(this);

        saveLogoButton = (Button) findViewById(R.id.btn_save);
        saveLogoButton.setVisibility(View.GONE);
        saveLogoButton.setOnClickListener(this);

        ((Button) findViewById(R.id.btn_select_image)).setOnClickListener(this);


        // A logo saved in an earlier session wins. Null means the file is missing or could not be
        // decoded, and the bundled drawable is shown instead.
        Bitmap CL = loadSavedBitmap("CL_LOGO.png");
        if (CL != null) {
            logoPreview.setImageBitmap(CL);
        } else {
            Drawable configLogo = getResources().getDrawable(2131689472);
            logoPreview.setImageDrawable(configLogo);
        }

        splashView = (SubsamplingScaleImageView) findViewById(R.id.image_splash_view);

        splashPreview = (ImageView) findViewById(R.id.image_splash_preview);

        Bitmap ML = loadSavedBitmap("splash.png");
        if (ML != null) {
            splashPreview.setImageBitmap(ML);
        } else {
            Drawable configSplash = getResources().getDrawable(2131231034);
            splashPreview.setImageDrawable(configSplash);
        }

        saveSplashButton = (Button) findViewById(R.id.btn_splash_save);
        saveSplashButton.setVisibility(View.GONE);
        saveSplashButton.setOnClickListener(this);

        ((Button) findViewById(R.id.btn_select_splash)).setOnClickListener(this);


        // The switch is set before its listener is attached, so restoring the stored value does
        // not write it back through onCheckedChanged.
        Boolean splash_switch = sPref.getBoolean("splash", false);

        SwitchCompat splashSwitch = (SwitchCompat) findViewById(R.id.splash_switch);

        splashSwitch.setChecked(splash_switch);

        splashSwitch.setOnCheckedChangeListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_select_image:
                Intent intent;
                // If building or launching the chooser throws, a dialog is shown instead. Its
                // positive button goes to a MarketLinkClickListener and its negative button to a
                // DialogDismissListener.
                try {
                    intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("image/*");
                    intent.addCategory(Intent.CATEGORY_OPENABLE);

                    intent = Intent.createChooser(intent, getString(2131886226));
                    imagePickerLauncher.launch(intent);

                } catch (Exception e) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);

                    builder.setPositiveButton(2131886299, new MarketLinkClickListener(4, this));
                    builder.setNegativeButton(2131886238, new DialogDismissListener(17));

                    AlertDialog alert = builder.create();
                    alert.setTitle(getString(2131886346));
                    alert.setMessage(getString(2131886345));
                    alert.show();
                }
                break;
            case R.id.btn_rotate:
                // Rotation accumulates rather than wrapping. After four presses it reads 360,
                // which is not 0, so saving applies a full-turn matrix that leaves the image as it
                // is.
                logoView.setRotation(logoView.getRotation() + 90.0f);
                break;


            case R.id.btn_save: {
                // Renders the view at its current on-screen size into a fresh ARGB_8888 bitmap.
                // Bitmap.createBitmap rejects a width or height of zero, so the view must already
                // be laid out.
                int width = logoView.getWidth();
                int height = logoView.getHeight();
                Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bmp);

                logoView.layout(logoView.getLeft(), logoView.getTop(),
                        logoView.getRight(), logoView.getBottom());
                // The crop that follows keeps a centered square as tall as the view. For example,
                // a 1080x720 view gives x = (1080-720)/2 = 180 and width = 1080-360 = 720, so the
                // result is 720x720.
                logoView.draw(canvas);

                // remove the right and the left part of the bitmap to fit for canvas
                bmp = Bitmap.createBitmap(bmp, (bmp.getWidth() - bmp.getHeight()) / 2, 0,
                        bmp.getWidth() - (bmp.getWidth() - bmp.getHeight()), bmp.getHeight());

                // rotate bitmap
                if (logoView.getRotation() != 0) {
                    // Rotates with filtering on. A square rotated by 90 or 270 keeps its size,
                    // while other angles enlarge the bounds to fit the turned image.
                    float rotation = logoView.getRotation();
                    Matrix matrix = new Matrix();
                    matrix.postRotate(rotation);
                    bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
                }

                // DST_IN keeps each destination pixel scaled by the source alpha. The mask below
                // is filled edge to edge with a default Paint, which is opaque, so every pixel of
                // bmp keeps its alpha.
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                Canvas c = new Canvas(bmp);
                // create a mutable mask bitmap with the same mask
                Bitmap mutableMask = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas maskCanvas = new Canvas(mutableMask);
                Paint maskPaint = new Paint();
                maskPaint.setStyle(Paint.Style.FILL);
                maskPaint.setColor(Color.BLACK); //the color doesnt matter, as the XFER mode discards it
                maskPaint.setAntiAlias(true);
                maskCanvas.drawRect(0f, 0f, maskCanvas.getWidth(), maskCanvas.getHeight(), new Paint());
                c.drawBitmap(mutableMask, 0f, 0f, paint);
                // Shows the result in the preview and hides the editor and its buttons before the
                // file is written.
                logoPreview.setVisibility(View.VISIBLE);
                logoPreview.setImageBitmap(bmp);
                logoView.setVisibility(View.INVISIBLE);
                saveLogoButton.setVisibility(View.GONE);
                rotateButton.setVisibility(View.GONE);
                saveBitmap(bmp, "CL_LOGO.png");
            }
            break;


            case R.id.btn_splash_save: {
                // Records in "logo_choes" that a splash was chosen. This is written before the
                // render and save steps below.
                SharedPreferences.Editor editor = getSharedPreferences("logo_choes", MODE_PRIVATE).edit();
                editor.putBoolean("splash_choes", true).apply();

                // Unlike the logo, the splash keeps the view's full width and height with no
                // square crop, and only the rotation is applied.
                int width = splashView.getWidth();
                int height = splashView.getHeight();
                Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bmp);

                splashView.layout(splashView.getLeft(), splashView.getTop(),
                        splashView.getRight(), splashView.getBottom());
                splashView.draw(canvas);

                // rotate bitmap
                if (splashView.getRotation() != 0) {
                    float rotation = splashView.getRotation();
                    Matrix matrix = new Matrix();
                    matrix.postRotate(rotation);
                    bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
                }

                splashPreview.setVisibility(View.VISIBLE);
                splashPreview.setImageBitmap(bmp);
                splashView.setVisibility(View.INVISIBLE);
                saveSplashButton.setVisibility(View.GONE);
                saveBitmap(bmp, "splash.png");
            }
            break;

            default:
                break;
        }
    }


    /**
     * Writes the bitmap as PNG to imageDir/name, replacing any earlier file; the 100 quality has
     * no effect for lossless PNG. After a successful write, "logo_name" alternates between
     * MyImageLogo and MyImageLogo1, and any other value becomes MyImageLogo. For example, ""
     * becomes MyImageLogo, then MyImageLogo1 on the next save. Splash saves flip it too. Any
     * exception skips the preference update and is not reported.
     */
    public final void saveBitmap(Bitmap bitmap, String name) {
        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
        File myPath = new File(directory, name);

        FileOutputStream fos = null;
        try {

            fos = new FileOutputStream(myPath);

            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();
            SharedPreferences sPref = getSharedPreferences("widget_pref", MODE_PRIVATE);
            if (sPref.getString("logo_name", "").equals("MyImageLogo")
                    || sPref.getString("logo_name", "").equals("MyImageLogo1")) {
                if (sPref.getString("logo_name", "").equals("MyImageLogo")) {
                    sPref.edit().putString("logo_name", "MyImageLogo1").apply();
                } else {
                    sPref.edit().putString("logo_name", "MyImageLogo").apply();
                }
            } else {
                sPref.edit().putString("logo_name", "MyImageLogo").apply();
            }

        } catch (Exception e) {
        }
    }

    /**
     * Returns null when the file does not exist, because FileNotFoundException is an IOException
     * caught here. It also returns null when BitmapFactory cannot decode the data.
     */
    public final Bitmap loadSavedBitmap(String imageName) {

        FileInputStream fis;
        Bitmap b = null;
        try {

            ContextWrapper cw = new ContextWrapper(getApplicationContext());
            File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
            File file = new File(directory, imageName);

            fis = new FileInputStream(file);

            b = BitmapFactory.decodeStream(fis);
            fis.close();

        } catch (IOException e) {
        }

        return b;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        // Writes to "widget_pref", the file onCreate reads the switch state from.
        SharedPreferences sPrefIcons = getSharedPreferences("widget_pref", MODE_PRIVATE);
        SharedPreferences.Editor editor = sPrefIcons.edit();

        switch (compoundButton.getId()) {
            case R.id.splash_switch:

                editor.putBoolean("splash", checked).apply();

                break;

        }
    }
}
