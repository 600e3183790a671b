/*
 * Shows the trip list of the sliding menu: rows from the table_TD table are loaded into HashMaps,
 * bound by StatsAdapter into a RecyclerView, and rebound once a second while the fragment is
 * resumed. The rows list is the in-memory copy. Rows added or edited in selection_setting come
 * back through onActivityResult and are written to the table at once, and deletes in onItemAction
 * are written at once too. List order reaches the position column only in onPause, when hasChanges
 * is set. Each database write opens and closes its own ThemeDatabaseHelper, and the static
 * editMode flag switches row taps between expanding a row and editing or deleting it.
 */
package app.menu;

import androidx.appcompat.app.AlertDialog;

import app.service.tasks.ConfirmDialogListener;

import app.widget2.ReorderCallback;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.odometer.ThemeDatabaseHelper;


import android.view.inputmethod.InputMethodManager;

import app.service.tasks.DismissDialogListener;

import app.callbacks.CallbackDispatcher;

import com.talvotro.motorcar.MyMethods;
import com.talvotro.motorcar.MyService;
import com.talvotro.motorcar.R;
import com.talvotro.motorcar.Speed_Activity;
import com.talvotro.motorcar.slide_menu.selection_setting;
import com.talvotro.motorcar.statistics_day;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

import java.util.ArrayList;
import java.util.HashMap;

public class TripFragment extends Fragment implements View.OnClickListener {
    /**
     * Shared by every instance. While true, row taps edit or delete instead of toggling, and
     * refreshTask stops rebinding; onPause resets it to false.
     */
    public static boolean editMode = false;
    /**
     * Set by any OK result in onActivityResult. When true, onPause rewrites every row's position
     * column from its list index and then clears the flag.
     */
    public static boolean hasChanges = false;

    public Speed_Activity activity;
    public MyMethods appState;
    public ContentValues rowValues;
    public ThemeDatabaseHelper dbHelper;
    public SQLiteDatabase database;
    /**
     * Row maps in display order, each with the keys id, open (0 or 1) and value1 to value5. A
     * row's list index becomes its stored position when onPause saves.
     */
    public ArrayList rows;
    /**
     * Scratch reference reused by several methods for the row being built or changed; it carries
     * no meaning from one call to the next.
     */
    public HashMap currentRow;
    public LinearLayout odometerLayout;
    public AppCompatTextView titleView;
    public FloatingActionMenu fabMenu;
    public StatsAdapter adapter;
    public String[] themeNames;
    public int themeIndex;

    public final Handler handler = new Handler();

    /**
     * Registered during field initialisation, since registerForActivityResult has to be called
     * before the fragment is created.
     */
    public final ActivityResultLauncher<Intent> activityLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new CallbackDispatcher(7, this)
    );

    /**
     * Reschedules itself after every run, so once posted it repeats every 1000 ms until onPause
     * removes all handler messages.
     */
    public final Runnable refreshTask = new Runnable() {//номер кейра
        @Override
        public void run() {
            // Re-binds the rows so the live trip values stay current while the menu is shown;
            // edit mode keeps the rows still.
            if (adapter != null && !editMode) {
                adapter.notifyDataSetChanged();
            }
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        Log.i("static_mdgg54545645", "onAttach " + getTag());

        if (context instanceof Speed_Activity) {
            // The next line reads activity, so this fragment relies on being attached to a
            // Speed_Activity host.
            activity = (Speed_Activity) context;
        }

        appState = (MyMethods) activity.getApplication();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences prefs = activity.getSharedPreferences("widget_pref", Context.MODE_PRIVATE);
        // Read once per fragment instance, so a view recreated later keeps this theme.
        this.themeIndex = prefs.getInt("theme", 0);
        this.themeNames = getResources().getStringArray(R.array.arr);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // inflate takes a layout id from MyMethods.K at themeIndex, so the stored theme must lie
        // within that array; an absent preference gives index 0.
        View view = inflater.inflate(MyMethods.K[themeIndex], container, false);//create
        titleView = view.findViewById(R.id.TitleTV_slidemenu);//id view

        ((AppCompatImageButton) view.findViewById(R.id.back_arrow_1)).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The back arrow closes the sliding menu.
                        activity.slidingMenu.toggle();
                    }
                }
        );

        fabMenu = view.findViewById(R.id.menu_green);



        FloatingActionButton btnAdd = view.findViewById(R.id.fab_baby);
        btnAdd.setOnClickListener(this);

        FloatingActionButton btnEdit = view.findViewById(R.id.fab_green);
        btnEdit.setOnClickListener(this);

        FloatingActionButton btnReset = view.findViewById(R.id.fab_orange);
        btnReset.setOnClickListener(this);

        AppCompatButton btnClear = view.findViewById(R.id.btnclearFtp);
        btnClear.setOnClickListener(this);
        odometerLayout = view.findViewById(R.id.speedFtp);

        SharedPreferences prefs = activity.getSharedPreferences("widget_pref", Context.MODE_PRIVATE);
        // The odometer panel shows unless wChecked_odometer is explicitly stored as false.
        if (prefs.getBoolean("wChecked_odometer", true)) {
            odometerLayout.setVisibility(View.VISIBLE);
        } else {
            odometerLayout.setVisibility(View.GONE);
        }
        dbHelper = new ThemeDatabaseHelper(activity, 1);//open base data
        database = dbHelper.getWritableDatabase();

        rows = new ArrayList();
        Cursor c = database.query("table_TD", null, null, null, null, null, "position");
        // An empty table is seeded with one default row at position 0. The table is then queried
        // again so the loop below reads that row with its generated _id.
        if (c.getCount() == 0) {

            rowValues = new ContentValues();
            rowValues.put("position", 0);
            rowValues.put("value1", 0);
            rowValues.put("value2", 6);
            rowValues.put("value3", 16);
            rowValues.put("value4", 21);
            rowValues.put("value5", 1);
            database.insert("table_TD", null, rowValues);
            c.close();
            c = database.query("table_TD", null, null, null, null, null, "position");
        }
        // Each row starts collapsed (open 0). Its id is the table's _id, which later updates and
        // deletes use.
        while (c.moveToNext()) {

            int idColIndex = c.getColumnIndex("_id");
            int positionColIndex = c.getColumnIndex("position");
            int valuesColIndex = c.getColumnIndex("value1");
            int valuesColIndex2 = c.getColumnIndex("value2");
            int valuesColIndex3 = c.getColumnIndex("value3");
            int valuesColIndex4 = c.getColumnIndex("value4");
            int valuesColIndex5 = c.getColumnIndex("value5");
            currentRow = new HashMap();
            currentRow.put("id", c.getInt(idColIndex));
            currentRow.put("open", 0);
            currentRow.put("value1", c.getInt(valuesColIndex));
            currentRow.put("value2", c.getInt(valuesColIndex2));
            currentRow.put("value3", c.getInt(valuesColIndex3));
            currentRow.put("value4", c.getInt(valuesColIndex4));
            currentRow.put("value5", c.getInt(valuesColIndex5));
            rows.add(currentRow);
        }

        c.close();
        // The database is closed once the rows are loaded; every later write opens a new helper.
        database.close();
        dbHelper.close();

        RecyclerView rv = view.findViewById(R.id.recyclerView);
        rv.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        adapter = new StatsAdapter(rows, appState, this, themeNames);
        rv.setAdapter(adapter);

        // Drag handling goes through ReorderCallback on the same adapter.
        ReorderCallback callback = new ReorderCallback(adapter);
        new ItemTouchHelper(callback).attachToRecyclerView(rv);

        ((AppCompatImageButton) view.findViewById(R.id.edit_car)).setOnClickListener(this);


        return view;
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState
    ) {
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public final void onDetach() {
        super.onDetach();
        Log.i("static_mdgg54545645", "onDetach " + getTag());

    }


    @Override
    public final void onPause() {
        super.onPause();
        // Writes each row's list index as its position, so the next load's ORDER BY position
        // restores the on-screen order. One ContentValues is reused because only position changes
        // from row to row.
        if (hasChanges) {

            ThemeDatabaseHelper dbHelper = new ThemeDatabaseHelper(activity, 1);//open base
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();

            for (int i = 0; i < rows.size(); i++) {
                HashMap row = (HashMap) rows.get(i);
                int idIndex = (int) row.get("id");
                values.put("position", i);
                db.update("table_TD", values, "_id = ?", new String[]{String.valueOf(idIndex)});
            }

            db.close();
            dbHelper.close();
            hasChanges = false;
        }

        // Leaving the screen collapses the FAB menu without animation, ends edit mode and stops
        // refreshTask. removeCallbacksAndMessages(null) clears every pending post on this handler.
        if (fabMenu.isOpened()) {
            fabMenu.close(false);
        }
        editMode = false;
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The first refresh comes after 200 ms, and refreshTask then repeats each second.
        handler.postDelayed(refreshTask, 200);
    }
    @Override
    public final void onStop() {
        super.onStop();
    }


    @Override
    public final void onDestroyView() {
        super.onDestroyView();
    }


    @Override
    public final void onDestroy() {
        super.onDestroy();

    }

    /**
     * position is the adapter index of the tapped row. code is read only in edit mode, where 2
     * opens the editor, 3 deletes the row and any other code does nothing.
     */
    public final void onItemAction(int position, int code) {
        if (!editMode) {
            currentRow = (HashMap) rows.get(position);
            int open = (int) currentRow.get("open");
            if (open == 0) {
                currentRow.put("open", 1);
            }
            // Both checks test the local open value read before the change, so a tap flips the row
            // exactly once: 0 becomes 1, 1 becomes 0, and any other value stays.
            if (open == 1) {
                currentRow.put("open", 0);
            }
            adapter.notifyItemChanged(position);
        } else {
            if (code == 2) {

                currentRow = (HashMap) rows.get(position);
                int idIndex = (int) currentRow.get("id");
                int totalVal1 = (int) currentRow.get("value1");
                int totalVal2 = (int) currentRow.get("value2");
                int totalVal3 = (int) currentRow.get("value3");
                int totalVal4 = (int) currentRow.get("value4");
                int totalVal5 = (int) currentRow.get("value5");


                // Request code 5 routes the result to the update branch of onActivityResult. The
                // pos extra lets that branch find the list row, and the current values prefill the
                // editor.
                Intent newActivity = new Intent(activity, selection_setting.class);
                newActivity.putExtra("pos", position);
                newActivity.putExtra("id", idIndex);
                newActivity.putExtra("code", 5);
                newActivity.putExtra("namber1", totalVal1);
                newActivity.putExtra("namber2", totalVal2);
                newActivity.putExtra("namber3", totalVal3);
                newActivity.putExtra("namber4", totalVal4);
                newActivity.putExtra("namber5", totalVal5);

                startActivityForResult(newActivity, 5);

            }

            if (code == 3) {
                currentRow = (HashMap) rows.get(position);
                int idIndex = (int) currentRow.get("id");
                // The row leaves the list and the view first, and then the table row with that _id
                // is deleted.
                rows.remove(position);
                adapter.notifyItemRemoved(position);

                ThemeDatabaseHelper dbHelper = new ThemeDatabaseHelper(activity, 1);//open base
                SQLiteDatabase db = dbHelper.getWritableDatabase();

                db.delete("table_TD", "_id = ?", new String[]{String.valueOf(idIndex)});//delete one
                db.close();//close base
                dbHelper.close();//close base
            }
        }
    }

    @Override
    public final void onClick(View v) {

        switch (
                v.getId()) {

            case R.id.btnclearFtp:

                // Resets the shared odometer and saves it as a float under SchetchicProbeg.
                MyMethods.odometer = 0;
                SharedPreferences sharedPreferences = activity.getSharedPreferences("widget_pref", Context.MODE_PRIVATE);
                sharedPreferences.edit().putFloat("SchetchicProbeg", MyMethods.odometer).apply();

                break;

            case R.id.fab_baby:

                Intent i = new Intent(activity, selection_setting.class);
                // Request code 4 routes the result to the insert branch of onActivityResult.
                startActivityForResult(i, 4);

                break;
            case R.id.fab_green:
                // Starts MyService with the run extra set to 5, then shows the addEditCar3 text as
                // a long toast.
                Intent intent = new Intent(activity, MyService.class);
                intent.putExtra("run", 5);
                activity.startService(intent);
                String stringText = getString(R.string.addEditCar3);
                Toast.makeText(activity, stringText, Toast.LENGTH_LONG).show();
                break;

            case R.id.fab_orange:

                //////////// elert dialog
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(R.string.addEditCar6);
                builder.setMessage(R.string.addEditCar7);
                // The OK listener gets code 3 and this fragment, while the cancel listener gets
                // only the code.
                builder.setPositiveButton(R.string.buttonOk, new ConfirmDialogListener(3, this));
                builder.setNegativeButton(R.string.buttonCancel, new DismissDialogListener(3));
                AlertDialog alert = builder.create();
                alert.show();
                ////////////

                break;

            case R.id.edit_car:

                SharedPreferences sharedPreferences2 = activity.getSharedPreferences("lock_static", Context.MODE_PRIVATE);
                // When IsLocked is unset or false, the statistics_day screen opens directly
                // without a password.
                boolean lock = sharedPreferences2.getBoolean("IsLocked", false);
                if (lock) {


                    String key = sharedPreferences2.getString("Password", "");

                    AlertDialog.Builder builder2 = new AlertDialog.Builder(activity);


                    LinearLayout layout = new LinearLayout(activity);
                    layout.setOrientation(LinearLayout.VERTICAL);
                    layout.setPadding(10, 10, 10, 10);

                    EditText keyEditText = new EditText(activity);
                    keyEditText.setHint(getString(R.string.passdialog_htext));
                    // Input type 2 is InputType.TYPE_CLASS_NUMBER, which gives a numeric keyboard.
                    keyEditText.setInputType(2);

                    layout.addView(keyEditText);


                    AlertDialog alert2 = builder2.create();
                    alert2.setView(layout);
                    alert2.show();
                    // Focus and the soft keyboard are requested 350 ms after show() is called on
                    // the dialog.
                    keyEditText.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            keyEditText.requestFocus();
                            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(keyEditText, 0);
                        }
                    }, 350);

                    // Both listeners receive the stored password and the dialog, which itself sets
                    // no buttons.
                    keyEditText.addTextChangedListener(new PasswordTextWatcher(this, key, alert2));
                    keyEditText.setOnEditorActionListener(new PasswordConfirmListener(this, keyEditText, key, alert2));

                } else {
                    startActivity(new Intent(activity, statistics_day.class));
                }

                break;
        }

    }


    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("onActivityResultgdfg", "Slide_menu_Fragment requestCode " + requestCode);
        // -1 is Activity.RESULT_OK, so cancelled results change nothing. On OK, data must be
        // non-null because its extras are read at once.
        if (resultCode == -1) {
            int pos;
            String text;
            String text2;
            String idIndex;
            int value1,
                    value2,
                    value3,
                    value4,
                    value5;
            text = data.getStringExtra("name");
            text2 = data.getStringExtra("app");
            idIndex = data.getStringExtra("id");
            pos = data.getIntExtra("pos", 0);
            // Set for any OK result, even one that ends up adding or changing no row.
            hasChanges = true;
            switch (requestCode) {
                case 4:

                    value1 = data.getIntExtra("value1", 0);
                    value2 = data.getIntExtra("value2", 0);
                    value3 = data.getIntExtra("value3", 0);
                    value4 = data.getIntExtra("value4", 0);
                    value5 = data.getIntExtra("value5", 0);
                    int[] inputValues = {value1, value2, value3, value4, value5};
                    ArrayList<Integer> listOne = new ArrayList<>();

                    // values other than 100 first, then the 100s
                    for (int i = 0; i < 5; i++) {
                        if (inputValues[i] != 100) {
                            listOne.add(inputValues[i]);
                        }
                    }
                    // If all five values are 100 the list stays empty and no row is added.
                    // Otherwise the 100s are appended in their original order, giving five
                    // entries; for example, 100, 5, 100, 7, 9 becomes 5, 7, 9, 100, 100.
                    if (!listOne.isEmpty()) {
                        for (int i = 0; i < 5; i++) {
                            if (inputValues[i] == 100) {
                                listOne.add(inputValues[i]);
                            }
                        }

                        dbHelper = new ThemeDatabaseHelper(activity, 1);
                        database = dbHelper.getWritableDatabase();

                        rowValues = new ContentValues();
                        // Using rows.size() as the position places the new row after every current
                        // row, matching its append to the list below.
                        rowValues.put("position", rows.size());
                        rowValues.put("value1", listOne.get(0));
                        rowValues.put("value2", listOne.get(1));
                        rowValues.put("value3", listOne.get(2));
                        rowValues.put("value4", listOne.get(3));
                        rowValues.put("value5", listOne.get(4));
                        long rowID = database.insert("table_TD", null, rowValues);

                        database.close();
                        dbHelper.close();

                        currentRow = new HashMap();
                        // insert returns the new _id, narrowed to int to match the ids read from
                        // the cursor in onCreateView.
                        currentRow.put("id", (int) rowID);
                        currentRow.put("open", 0);
                        for (int i = 0; i < 5; i++) {
                            currentRow.put("value" + (i + 1), listOne.get(i));
                        }


                        rows.add(currentRow);
                        adapter.notifyItemInserted(rows.size() - 1);
                    }
                    break;

                case 5:


                    value1 = data.getIntExtra("value1", 0);
                    value2 = data.getIntExtra("value2", 0);
                    value3 = data.getIntExtra("value3", 0);
                    value4 = data.getIntExtra("value4", 0);
                    value5 = data.getIntExtra("value5", 0);
                    int[] inputValues2 = {value1, value2, value3, value4, value5};
                    ArrayList<Integer> listDubl = new ArrayList<>();

                    // values other than 100 first, then the 100s
                    for (int i = 0; i < 5; i++) {
                        if (inputValues2[i] != 100) {
                            listDubl.add(inputValues2[i]);
                        }
                    }
                    // Same compaction as the insert branch: with all five values at 100 the row is
                    // left unchanged in both the list and the table.
                    if (!listDubl.isEmpty()) {
                        for (int i = 0; i < 5; i++) {
                            if (inputValues2[i] == 100) {
                                listDubl.add(inputValues2[i]);
                            }
                        }


                        // pos from the result picks the list row, which is updated and rebound
                        // first; the table row is then matched by the id extra read as a string.
                        currentRow = (HashMap) rows.get(pos);
                        for (int i = 0; i < 5; i++) {
                            currentRow.put("value" + (i + 1), listDubl.get(i));
                        }
                        adapter.notifyItemChanged(pos);

                        dbHelper = new ThemeDatabaseHelper(activity, 1);
                        database = dbHelper.getWritableDatabase();
                        rowValues = new ContentValues();
                        rowValues.put("value1", listDubl.get(0));
                        rowValues.put("value2", listDubl.get(1));
                        rowValues.put("value3", listDubl.get(2));
                        rowValues.put("value4", listDubl.get(3));
                        rowValues.put("value5", listDubl.get(4));
                        database.update("table_TD", rowValues, "_id = ?", new String[]{idIndex});
                        database.close();
                        dbHelper.close();
                    }
                    break;
            }
        }
    }
}
