/*
 * Shows, as a dialog, the distinct folder labels stored in SaveLoad_Service.thirdMap and lets the
 * user add a new one. onCreate builds items before onCreateView creates the MultiViewAdapter,
 * whose AppItemHolder rows read and edit items and adapter directly and return a chosen name to
 * the activity. The add button puts a fresh "folderN" entry at the top, selected, and clears the
 * selection of every other entry. A second button opens a video in whatever app handles the link,
 * with a toast if none can.
 */
package app.launcher;

import app.service.tasks.MultiViewAdapter;
import app.widget3.ElementParcel;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvotro.motorcar.R;
import com.talvotro.motorcar.SaveLoad_Service;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppListFragment extends DialogFragment implements View.OnClickListener {

    public RecyclerView listView;
    /**
     * Holds ListEntry objects; AppItemHolder removes rows from it and notifies adapter itself, so
     * both must stay in step.
     */
    public ArrayList items;
    public String chosenName;
    public MultiViewAdapter adapter;


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        Bundle args = getArguments();
        if (args != null) {
            // Without arguments chosenName stays null, and then no entry is marked selected, since
            // equals(null) is false.
            chosenName = args.getString("choesName", "");
        }

        ArrayList<ListEntry> temp = new ArrayList<>();
        ArrayList<String> names = new ArrayList<>();

        // One entry per distinct folder label, the chosen one selected
        HashMap<?, ElementParcel> thirdMap = SaveLoad_Service.thirdMap;
        // Each label appears once, in the order the map iterates: elements labelled A, B, A yield
        // the entries A and B. Elements with a null label are skipped.
        if (thirdMap != null && !thirdMap.isEmpty()) {
            for (Map.Entry<?, ElementParcel> mapElement : thirdMap.entrySet()) {
                ElementParcel e = mapElement.getValue();


                if (e.label != null && !names.contains(e.label)) {
                    names.add(e.label);

                    ListEntry entry = new ListEntry();
                    entry.name = e.label;
                    entry.selected = entry.name.equals(chosenName);

                    temp.add(entry);
                }
            }
        }

        items = temp;
    }


    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_app_list, container, false);

        listView = view.findViewById(R.id.recycler_view);

        View addFolderButton = view.findViewById(R.id.addFolderButton);
        ImageButton youtubeIcon = view.findViewById(R.id.youtubeButton);


        addFolderButton.setOnClickListener(this);
        youtubeIcon.setOnClickListener(this);

        Dialog dialog = getDialog();
        if (dialog != null)
            dialog.setTitle(getString(R.string.select_app2));

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(view.getContext());
        // 1 is the vertical orientation, so rows stack top to bottom.
        linearLayoutManager.setOrientation(1);
        listView.setLayoutManager(linearLayoutManager);


        // define an adapter
        adapter = new MultiViewAdapter(9, this);

        // The adapter was given this fragment as its data, which AppItemHolder casts back to reach
        // items and adapter.
        listView.setAdapter(adapter);

        return view;
    }


    @Override
    public final void onResume() {
        super.onResume();
    }


    @Override
    public final void onClick(View v) {
        int id = v.getId();

        if (id == R.id.addFolderButton) {

            ListEntry entry = new ListEntry();
            // Find the highest number used by "folderN" labels
            Pattern pattern = Pattern.compile("folder(\\d+)");
            // matches() needs the whole label to be "folder" followed by digits, so "folder12"
            // counts as 12 while "myfolder3" and a bare "folder" do not; digits too large for an
            // int throw and are skipped.
            int maxIndex = 0;

            final HashMap<?, ElementParcel> thirdMap = SaveLoad_Service.thirdMap;
            if (thirdMap != null && !thirdMap.isEmpty()) {
                for (ElementParcel value : thirdMap.values()) {

                    final String currentLabel = value.label;
                    if (currentLabel == null)
                        continue;

                    Matcher matcher = pattern.matcher(currentLabel);

                    if (matcher.matches()) {
                        String numberStr = matcher.group(1);
                        if (numberStr != null) {
                            try {
                                int index = Integer.parseInt(numberStr);
                                if (index > maxIndex) {
                                    maxIndex = index;
                                }
                            } catch (NumberFormatException e) {
                            }
                        }
                    }
                }
            }
            // Listed entries not yet stored are scanned too, so two quick presses give folder N+1
            // and then N+2. For example, stored folder2 and folder7 plus a listed folder8 give
            // folder9; with no match at all the name is folder1.
            for (Object item : items) {
                final String itemName = ((ListEntry) item).name;
                Matcher itemMatcher = itemName == null ? null : pattern.matcher(itemName);
                if (itemMatcher != null && itemMatcher.matches()) {
                    try {
                        maxIndex = Math.max(maxIndex, Integer.parseInt(itemMatcher.group(1)));
                    } catch (NumberFormatException e) {
                    }
                }
            }
            entry.name = "folder" + (maxIndex + 1);
            entry.selected = true;
            entry.isNew = true;


            // Inserting at index 0 and notifying that index makes the new row appear first, and
            // scrolling brings it into view.
            items.add(0, entry);

            adapter.notifyItemInserted(0);

            listView.scrollToPosition(0);

            // The loop starts at 1 so the new entry stays the only selected one, and each row is
            // redrawn to show the change.
            for (int i = 1; i < items.size(); i++) {
                ((ListEntry) items.get(i)).selected = false;
                adapter.notifyItemChanged(i);
            }

        } else if (id == R.id.youtubeButton) {
            // Any failure to start the viewing activity is caught and reported with a toast
            // instead.
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://youtu.be/fGf0GsiZ7-8")));
            } catch (Exception e) {
                Toast.makeText(getActivity(), "YouTube is not installed", Toast.LENGTH_LONG).show();
            }
        }
    }
}
