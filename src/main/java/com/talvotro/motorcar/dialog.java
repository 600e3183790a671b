/*
 * Options screen for one item that reports the user's choice to its caller as a result Intent. The
 * "action" extra encodes the command: 13 for settings (item count and cycle scroll), 6 for save, 1
 * for move left, 2 for move right, 3 for remove and 4 for choose. onCreate reads the item's
 * position, id, name, folder, package and fragment tag from the launch intent and shows the
 * current cycle-scroll and count values. While cycle scroll was on at launch, each item command is
 * refused with a toast, so only the settings result can be sent, from the OK button, a tap on the
 * background, or Back. Rename and add-folder open a dialog or fragment instead of finishing.
 */
package com.talvotro.motorcar;

import app.service.tasks.DialogClickListener;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.launcher.AppListFragment;

public class dialog extends FragmentActivity implements View.OnClickListener {
    public Intent resultIntent;
    public static final int DEFAULT_POS = 0;
    public int position = 0;
    public String folderName, fragmentTag;
    /**
     * Becomes -1 when the launch intent carries no id.
     */
    public int itemId = -1;
    public String itemName = "name";
    public String appPackage = "app";
    public CheckBox cycleCheckBox;
    public EditText numberInput;
    /**
     * Holds the launch extra, not the checkbox state, so toggling the box does not unlock the item
     * commands until the screen is opened again.
     */
    public boolean cycleScroll = false;

    @Override
    public void onClick(View v) {
        // The checkbox also sends its clicks here but matches no case, so tapping it only changes
        // its checked state.
        int id = v.getId();
        switch (id) {
            // The background layout and the OK button share this branch, so a tap outside the
            // buttons also closes the screen and returns the settings.
            case R.id.dialog:
            case R.id.ok_button_Dialog:
                resultIntent = new Intent();
                resultIntent.putExtra("action", 13);
                resultIntent.putExtra("number_element", readNumber());
                resultIntent.putExtra("cycle_scroll", cycleCheckBox.isChecked());
                setResult(RESULT_OK, resultIntent);
                finish();
                // Set right after finish, so the exit animation replaces the default closing
                // transition.
                overridePendingTransition(0, R.anim.exit);
                break;
            case R.id.ok_button_Save:
                if (!cycleScroll) {
                    resultIntent = new Intent();
                    resultIntent.putExtra("action", 6);
                    resultIntent.putExtra("pos", position);
                    resultIntent.putExtra("id", itemId);
                    resultIntent.putExtra("app", appPackage);
                    setResult(RESULT_OK, resultIntent);
                    finish();
                } else
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.cycle_scroll_message), Toast.LENGTH_LONG).show();
                break;
            case R.id.rename:
                if (!cycleScroll) {
                    AlertDialog.Builder rename_builder = new AlertDialog.Builder(dialog.this);
                    final View view = getLayoutInflater().inflate(R.layout.rename_dialog, null);
                    rename_builder.setView(view);
                    // The rename field is prefilled with the name from the launch intent. The
                    // entered text is left to DialogClickListener, which receives the inflated
                    // view, and this screen stays open.
                    rename_builder.setPositiveButton("Ok", new DialogClickListener(this, view, 0));
                    final EditText p = view.findViewById(R.id.rename_text);
                    p.setText(itemName);
                    final AlertDialog rename_dialog = rename_builder.create();
                    rename_dialog.show();
                } else
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.cycle_scroll_message), Toast.LENGTH_LONG).show();
                break;
            case R.id.move_left:
                if (!cycleScroll) {
                    Intent resultIntent_left = new Intent();
                    resultIntent_left.putExtra("id", itemId);
                    resultIntent_left.putExtra("pos", position);
                    resultIntent_left.putExtra("action", 1);
                    setResult(RESULT_OK, resultIntent_left);
                    resultIntent_left.putExtra("fragment", fragmentTag);
                    finish();
                } else
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.cycle_scroll_message), Toast.LENGTH_LONG).show();
                break;

            case R.id.move_right:
                if (!cycleScroll) {
                    Intent resultIntent_right = new Intent();
                    resultIntent_right.putExtra("action", 2);
                    resultIntent_right.putExtra("pos", position);
                    resultIntent_right.putExtra("id", itemId);
                    resultIntent_right.putExtra("fragment", fragmentTag);
                    setResult(RESULT_OK, resultIntent_right);
                    finish();
                } else
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.cycle_scroll_message), Toast.LENGTH_LONG).show();
                break;

            case R.id.remove:
                if (!cycleScroll) {
                    Intent resultIntent_remove = new Intent();
                    resultIntent_remove.putExtra("app", appPackage);
                    resultIntent_remove.putExtra("pos", position);
                    resultIntent_remove.putExtra("action", 3);
                    resultIntent_remove.putExtra("fragment", fragmentTag);
                    setResult(RESULT_OK, resultIntent_remove);
                    finish();
                } else
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.cycle_scroll_message), Toast.LENGTH_LONG).show();
                break;

            case R.id.choose:
                if (!cycleScroll) {
                    Intent resultIntent_choose = new Intent();
                    resultIntent_choose.putExtra("action", 4);
                    setResult(RESULT_OK, resultIntent_choose);
                    resultIntent_choose.putExtra("fragment", fragmentTag);
                    finish();
                } else
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.cycle_scroll_message), Toast.LENGTH_LONG).show();
                break;

            case R.id.add_folder:
                if (!cycleScroll) {
                    // Opens the folder picker as a dialog fragment over this screen, passing the
                    // folder name under "choesName"; the screen stays open.
                    final AppListFragment listFragment = new AppListFragment();
                    FragmentManager fManager = dialog.this.getSupportFragmentManager();
                    Bundle bundle = new Bundle();
                    bundle.putString("choesName", folderName);
                    listFragment.setArguments(bundle);
                    listFragment.show(fManager, "FavoriteFolderChoes");
                } else
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.cycle_scroll_message), Toast.LENGTH_LONG).show();
                break;
        }
    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_layout);
        overridePendingTransition(R.anim.enter, 0);
        // Uses the same three window preferences and defaults as the player screen.
        SharedPreferences prefs = getSharedPreferences("widget_pref", Context.MODE_PRIVATE);
        boolean fr = prefs.getBoolean("wChecked", false);
        if (fr) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        boolean hide_nav = prefs.getBoolean("hide_nav", false);
        if (hide_nav) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
        boolean FlagKeepScreen = prefs.getBoolean("wChecked_display", true);
        if (FlagKeepScreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        RelativeLayout dialog_layout = findViewById(R.id.dialog);
        Button ok_button = findViewById(R.id.ok_button_Dialog);
        Button ok_rename = findViewById(R.id.rename);
        Button ok_move_left = findViewById(R.id.move_left);
        Button ok_move_right = findViewById(R.id.move_right);
        Button ok_remove = findViewById(R.id.remove);
        Button ok_choose = findViewById(R.id.choose);
        Button ok_add_folder = findViewById(R.id.add_folder);
        Button ok_button_save = findViewById(R.id.ok_button_Save);
        cycleCheckBox = findViewById(R.id.cycle_scroll_check);
        cycleCheckBox.setOnClickListener(this);
        ok_rename.setOnClickListener(dialog.this);
        ok_move_left.setOnClickListener(this);
        ok_move_right.setOnClickListener(this);
        ok_remove.setOnClickListener(this);
        ok_choose.setOnClickListener(this);
        ok_add_folder.setOnClickListener(this);
        ok_button_save.setOnClickListener(this);
        dialog_layout.setOnClickListener(this);
        ok_button.setOnClickListener(this);
        Intent intent = getIntent();
        // Missing extras fall back to position 0 and id -1. String extras become null when absent,
        // which replaces the field defaults "name" and "app".
        position = intent.getIntExtra("pos", DEFAULT_POS);
        itemId = intent.getIntExtra("id", -1);
        itemName = intent.getStringExtra("name");
        folderName = intent.getStringExtra("nameFolder");
        appPackage = intent.getStringExtra("app");
        fragmentTag = intent.getStringExtra("fragment");

        cycleScroll = intent.getBooleanExtra("cycle_scroll", false);
        cycleCheckBox.setChecked(cycleScroll);
        numberInput = findViewById(R.id.number_input);
        // The count box shows the launch value, or 5 when none was passed; the concatenation turns
        // the int into text for setText.
        String val = "" + intent.getIntExtra("number_element", 5);
        numberInput.setText(val);
        // Keeps the soft keyboard hidden when the screen opens, even though the count field is
        // present.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {

        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            resultIntent = new Intent();
            resultIntent.putExtra("action", 13);
            resultIntent.putExtra("number_element", readNumber());
            resultIntent.putExtra("cycle_scroll", cycleCheckBox.isChecked());
            setResult(RESULT_OK, resultIntent);
            finish();
            overridePendingTransition(0, R.anim.exit);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Falls back to the launch value, or 5, when the text is not a valid int: for example empty
     * text, "abc", or "99999999999", which overflows int. A negative entry such as "-3" parses and
     * is returned unchanged.
     */
    private int readNumber() {
        try {
            return Integer.parseInt(numberInput.getText().toString());
        } catch (NumberFormatException e) {
            return getIntent().getIntExtra("number_element", 5);
        }
    }
}
