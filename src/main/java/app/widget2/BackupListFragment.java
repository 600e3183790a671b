/*
 * Collects the backup folders for the current theme and screen orientation and shows them in a
 * vertical list inside a dialog. onAttach keeps the host activity and listener. onCreate lists the
 * entries of two backup roots into backupPaths: one root on shared external storage, the other in
 * the app-specific external files directory. onCreateView then hands this fragment to the list
 * adapter. Because onCreate runs before onCreateView, backupPaths is already filled when the
 * adapter is created.
 */
package app.widget2;

import androidx.fragment.app.DialogFragment;
import app.service.tasks.ItemSelectedListener;
import app.service.tasks.MultiViewAdapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvotro.motorcar.MyMethods;
import com.talvotro.motorcar.Speed_Activity;

import java.io.File;
import java.util.ArrayList;

public class BackupListFragment extends DialogFragment {

    public Speed_Activity speedActivity;
    public ArrayList<String> backupPaths;
    public ItemSelectedListener listener;

    public BackupListFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // onCreate calls getExternalFilesDir on speedActivity, so the host is expected to be a
        // Speed_Activity as well as an ItemSelectedListener.
        if (context instanceof Speed_Activity) {
            this.speedActivity = (Speed_Activity) context;
        }
        // Any host that does not implement ItemSelectedListener makes attach fail with
        // ClassCastException.
        if (context instanceof ItemSelectedListener) {
            this.listener = (ItemSelectedListener) context;
        } else {
            throw new ClassCastException(context.toString() + " must implement MyListFragment.OnItemSelectedListener");
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String orientation;
        // Only a screenOrientation of 1 selects the vertical folder; every other value falls back
        // to horizontal.
        if (MyMethods.screenOrientation == 1) {
            orientation = "vertical";
        } else {
            orientation = "horizontal";
        }


        //Extern storage directory
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Car_Launcher_backup/";

        // The three built-in theme names map to folders of the same name. Any other theme uses the
        // theme package with dots turned into underscores, so a package a.b.c becomes folder
        // a_b_c.
        String themeName;
        switch (MyMethods.themeFragmentName) {
            case "theme1":
                themeName = "theme1";
                break;
            case "theme2":
                themeName = "theme2";
                break;
            case "theme3":
                themeName = "theme3";
                break;
            default:
                themeName = MyMethods.themePackage.replace(".", "_");
        }

        // For example, theme2 in vertical orientation gives
        // .../Car_Launcher_backup/theme2/vertical/.
        path += themeName + "/" + orientation + "/";

        backupPaths = new ArrayList<>();
        File file = new File(path);
        // listFiles returns null when the folder is missing or is not a directory, so a theme with
        // no backups adds nothing and shows no message. Each entry, file or folder, is added as
        // its full path with a trailing slash, in whatever order listFiles returns.
        File list[] = file.listFiles();
        if (list != null) try {
            for (int z = 0; z < list.length; z++) {
                String add = path + list[z].getName() + "/";
                backupPaths.add(add);
            }
        } catch (Exception e) {
            // The toast appears only if the loop throws; an empty or missing folder never reaches
            // it.
            Toast.makeText(speedActivity, "No record", Toast.LENGTH_LONG).show();
        }

        // Backups in the app-specific external files directory
        String pathDel = speedActivity.getExternalFilesDir(null).getAbsolutePath() + "/Car_Launcher_backup/";


        // Repeats the same theme-to-folder mapping for the second root; both switches must stay in
        // step so the two roots use matching subfolders.
        switch (MyMethods.themeFragmentName) {
            case "theme1":
                themeName = "theme1";
                break;
            case  "theme2":
                themeName = "theme2";
                break;
            case  "theme3":
                themeName = "theme3";
                break;
            default:
                themeName = MyMethods.themePackage.replace(".","_");
        }
        pathDel += themeName + "/" + orientation + "/";
        File fileDel = new File(pathDel);
        list = fileDel.listFiles();
        // Entries from this root are appended after those from shared storage, so backupPaths
        // lists shared-storage backups first.
        if (list != null) try {
            for (int z = 0; z < list.length; z++) {
                String add = pathDel + list[z].getName() + "/";
                backupPaths.add(add);
            }
        } catch (Exception e) {
            Toast.makeText(speedActivity, "No record", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * This and the remaining lifecycle overrides below only call through to the superclass.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        View view = inflater.inflate(com.talvotro.motorcar.R.layout.fragment_backup_list, container, false);


        RecyclerView RV = (RecyclerView) view.findViewById(com.talvotro.motorcar.R.id.recycle_layout);
        RV.setHasFixedSize(true);

        LinearLayoutManager llm;
        llm = new LinearLayoutManager(getContext());
        // 1 is LinearLayoutManager.VERTICAL.
        llm.setOrientation(1);
        RV.setLayoutManager(llm);

        RV.setAdapter(new MultiViewAdapter(1, this));

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
