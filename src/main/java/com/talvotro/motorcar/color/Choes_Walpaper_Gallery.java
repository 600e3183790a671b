/*
 * Lets the user pick an image through the system chooser, shows it in a zoomable view, and on the
 * save button renders what the view currently shows into a JPEG in an app-private directory. The
 * result returned to the caller carries the new file name and the "id" extra it was started with.
 * A counter in shared preferences gives each saved image a new name. The picked Uri is kept in
 * instance state, so a recreated screen shows the same image without reopening the picker.
 */
package com.talvotro.motorcar.color;

import app.service.tasks.DialogDismissListener;
import app.service.tasks.MarketLinkClickListener;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.talvotro.motorcar.R;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;


import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

public class Choes_Walpaper_Gallery extends AppCompatActivity implements View.OnClickListener {

    public SubsamplingScaleImageView imageView;
    /**
     * Copied from the starting intent's "id" extra in onCreate and echoed back unchanged in the
     * result intent.
     */
    public int itemId = DEFAULT_VALUE;
    /**
     * Survives recreation via onSaveInstanceState; stays null until an image has been picked.
     */
    private Uri pickedUri;
    public static final int DEFAULT_VALUE = 0;

    /**
     * Registered in a field initializer because activity-result launchers must be registered
     * before the activity is started.
     */
    public final ActivityResultLauncher<Intent> pickImageLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> {
                // A picked image is shown for cropping; a cancelled pick closes the screen.
                if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null
                        && result.getData().getData() != null) {
                    pickedUri = result.getData().getData();
                    this.imageView.setImage(ImageSource.uri(pickedUri));
                } else {
                    finish();
                }
            });

    public Choes_Walpaper_Gallery() {
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.button_sf_image) {

            int i;
            // Sized to the view rather than the source image, so the file holds exactly the
            // visible area at the current zoom and pan.
            Bitmap saveBitmap = Bitmap.createBitmap(this.imageView.getWidth(), this.imageView.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(saveBitmap);
            SubsamplingScaleImageView subsamplingScaleImageView = this.imageView;
            // Lays the view out again at its current bounds so the draw below paints it at its
            // on-screen size.
            subsamplingScaleImageView.layout(subsamplingScaleImageView.getLeft(), this.imageView.getTop(), this.imageView.getRight(), this.imageView.getBottom());
            this.imageView.draw(canvas);

            SharedPreferences sh = getSharedPreferences("Walpaper_image", MODE_PRIVATE);
            SharedPreferences.Editor editor = sh.edit();

            // Read, increment, store: a stored 4 gives 5 and "CLImages5.jpg", and a missing key
            // gives 1 and "CLImages1.jpg".
            int pictureValue = sh.getInt("Walpaper_int", DEFAULT_VALUE);
            pictureValue++;
            // save the new picture value back to shared preferences
            i = pictureValue;
            // Saved before the file is written, so a failed write still uses up that number.
            editor.putInt("Walpaper_int", i).apply();

            // Set picture image name and send it back
            Object[] objArr = new Object[1];
            objArr[0] = Integer.valueOf(i);
            // Locale.US keeps the digits ASCII whatever the device language is.
            String CLImages = String.format(Locale.US, "CLImages%d.jpg", objArr);
            // getDir creates the directory if it does not exist yet.
            File createDirectory = new ContextWrapper(getApplicationContext()).getDir("imageDir", MODE_PRIVATE);
            File path = new File(createDirectory, CLImages);

            // A failed write cancels the result instead of returning the file name.
            try {
                FileOutputStream fos = new FileOutputStream(path);
                // JPEG at quality 100; a false return is handled below like an I/O error.
                boolean written = saveBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.close();
                if (!written) {
                    throw new IOException();
                }
            } catch (Exception e) {
                setResult(Activity.RESULT_CANCELED);
                finish();
                return;
            }

            // i is reused here to hold the result code.
            i = Activity.RESULT_OK;
            Intent intent = new Intent();
            intent.putExtra("walpaper_name",CLImages);
            intent.putExtra("id",itemId);
            setResult(i, intent);
            finish();
        }

    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_choes_walpaper_gallery);
        getWindow().addFlags(1024);
        this.imageView = findViewById(R.id.imageView_sf_image);
        ((Button) findViewById(R.id.button_sf_image)).setOnClickListener(this);

        if (getIntent() != null) {
            itemId = getIntent().getIntExtra("id", 0);
        }

        // A non-null bundle means recreation, so the saved image is restored and the picker is not
        // launched a second time.
        if (bundle != null) {
            pickedUri = bundle.getParcelable("picked_uri");
            if (pickedUri != null) {
                this.imageView.setImage(ImageSource.uri(pickedUri));
            }
            return;
        }

        // If launching the chooser throws, a dialog with install and cancel buttons is shown
        // instead, and the activity stays open.
        try {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            Intent chooserIntent = Intent.createChooser(intent, getString(R.string.please_select_an_picture));
            pickImageLauncher.launch(chooserIntent);
        } catch (Exception e) {
            AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
            builder2.setPositiveButton(R.string.label_install, new MarketLinkClickListener(3, this));
            builder2.setNegativeButton(R.string.cancel, new DialogDismissListener(11));
            AlertDialog create2 = builder2.create();
            create2.setTitle(getString(R.string.file_manager_not_found_title));
            create2.setMessage(getString(R.string.file_manager_not_found_message));
            create2.show();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored even when null; onCreate then leaves the view empty.
        outState.putParcelable("picked_uri", pickedUri);
    }
}
