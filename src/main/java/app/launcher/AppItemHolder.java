/*
 * Binds one row of the folder picker list and reacts to clicks on it. A holder is built either as
 * an input row (type 1, with add and delete buttons and a name field) or as a folder row (a
 * checkbox and a delete icon), and onClick branches on the adapter's view type to match. Every
 * action reaches back through adapter.data, which must be the AppListFragment, to read or edit its
 * items list and notify its adapter. Choosing a name ends the hosting activity with RESULT_OK and
 * the extras "app" (the name) and "action" 5. Deleting a folder row also asks SaveLoad_Service,
 * with actionBD 17, to drop each stored element carrying that label.
 */
package app.launcher;

import app.service.tasks.MultiViewAdapter;
import app.widget3.ElementParcel;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.talvotro.motorcar.R;
import com.talvotro.motorcar.SaveLoad_Service;

import java.util.HashMap;
import java.util.Map;

import androidx.recyclerview.widget.RecyclerView;

public final class AppItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    /**
     * Each click branch casts its data field to AppListFragment, so it must hold one.
     */
    public final MultiViewAdapter adapter;
    public CheckBox checkBox;
    public EditText textInput;
    public final int itemType;

    public AppItemHolder(MultiViewAdapter m, View view, int t) {
        super(view);
        adapter = m;
        itemType = t;
        // Type 1 wires the input row and any other type is wired as a folder row, so only the
        // views set up in the chosen branch are non-null for this holder.
        if (t == 1) {
            Button buttonAdd = view.findViewById(R.id.applicationAdd);
            buttonAdd.setOnClickListener(this);
            Button buttonDelete = view.findViewById(R.id.applicationDelete);
            buttonDelete.setOnClickListener(this);
            textInput = view.findViewById(R.id.applicationName);
            textInput.setOnClickListener(this);
        } else {
            checkBox = view.findViewById(R.id.checkbox);
            checkBox.setOnClickListener(this);
            ImageView deleteButton = view.findViewById(R.id.folderDelete);
            deleteButton.setOnClickListener(this);
        }
    }

    @Override
    public final void onClick(View v) {
        MultiViewAdapter m = adapter;
        if (getItemViewType() == 0) {

            int id = v.getId();
            // A CheckBox toggles before its listener runs, so isChecked here is the new state.
            // Clicking an unchecked box returns its name; clicking a checked one re-checks it, so
            // a box cannot be cleared from the row itself.
            if (id == R.id.checkbox) {
                if (this.checkBox.isChecked()) {
                    AppListFragment af = (AppListFragment) m.data;
                    if (af.getActivity() != null) {
                        // Return the chosen folder name to the calling activity
                        Intent it = new Intent();
                        it.putExtra("app", ((ListEntry) af.items.get(getLayoutPosition())).name);
                        it.putExtra("action", 5);
                        af.getActivity().setResult(Activity.RESULT_OK, it);
                        af.getActivity().finish();
                    }
                } else {
                    this.checkBox.setChecked(true);
                }

            } else if (id == R.id.folderDelete) {
                // The position is read once, before the removal below, so the same index drives
                // the label lookup, the removal and the notification.
                int position = getLayoutPosition();
                AppListFragment af = (AppListFragment) m.data;
                String tag_name = ((ListEntry) af.items.get(position)).name;

                if (af.getContext() != null) {
                    // Send every stored element that carries this folder name to the service
                    HashMap<?, ElementParcel> thirdmap = SaveLoad_Service.thirdMap;
                    if (thirdmap != null && !thirdmap.isEmpty()) {
                        for (Map.Entry<?, ElementParcel> mapElement : thirdmap.entrySet()) {
                            ElementParcel e = mapElement.getValue();
                            // One intent is sent per matching element, so three stored elements
                            // labelled "folder2" start the service three times; elements with a
                            // null label are never sent.
                            if (e.label != null && tag_name.equals(e.label)) {
                                Intent intent = new Intent(af.getContext(), SaveLoad_Service.class);
                                intent.putExtra("actionBD", 17);
                                intent.putExtra("Favorite_element", e);
                                af.getContext().startService(intent);

                            }
                        }
                    }
                }

                // The row is removed whether or not af.getContext() was non-null and any element was sent.
                af.items.remove(position);
                af.adapter.notifyItemRemoved(position);

            }
        } else if (getItemViewType() == 1) {
            int id = v.getId();

            if (id == R.id.applicationAdd) {

                // A name is returned only when the field is neither empty nor still showing the
                // placeholder label string.
                if (!textInput.getText().toString().equals(((AppListFragment) m.data).getString(R.string.add_fragment_application_label)) &&
                        !textInput.getText().toString().isEmpty()) {
                    AppListFragment af = (AppListFragment) m.data;
                    if (af.getActivity() != null) {
                        Intent it = new Intent();
                        it.putExtra("app", textInput.getText().toString());
                        it.putExtra("action", 5);
                        af.getActivity().setResult(Activity.RESULT_OK, it);
                        af.getActivity().finish();
                    }
                }

            } else if (id == R.id.applicationDelete) {
                ((AppListFragment) m.data).items.remove(getLayoutPosition());
                // The input row is removed from items without any service call, and the adapter is
                // notified at the holder's layout position.
                RecyclerView.Adapter listAdapter = ((AppListFragment) m.data).adapter;
                listAdapter.notifyItemRemoved(getLayoutPosition());
            }
        }

    }
}
