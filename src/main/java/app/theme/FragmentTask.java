package app.theme;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.content.Context;
import android.content.Intent;

import com.talvotro.motorcar.SaveLoad_Service;

import app.odometer.ThemeDatabaseHelper;
import app.widget3.LayoutParcel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * actionBD 4: adds an empty page. fragmentId is the id of the end page that was tapped:
 * Integer.MIN_VALUE puts the new page first and moves every other page one place on,
 * Integer.MAX_VALUE (or any other id) puts it last. The page is saved, added to pendingItems and
 * sent out as a "ViewPager_Update" "add" intent.
 */
public final class FragmentTask implements Runnable {
    public final SaveLoad_Service service;
    public final WeakReference contextRef;
    public final WeakReference callbackRef;
    public final int fragmentId;

    public FragmentTask(SaveLoad_Service service, Context context, LocalBroadcastManager callbackManager, int fragmentId) {
        this.service = service;
        this.contextRef = new WeakReference(context);
        this.callbackRef = new WeakReference(callbackManager);
        this.fragmentId = fragmentId;
    }

    @Override
    public final void run() {
        Context context = (Context) this.contextRef.get();
        LocalBroadcastManager callbackMgr = (LocalBroadcastManager) this.callbackRef.get();
        if (context != null && callbackMgr != null) {
            if (SaveLoad_Service.pendingItems == null) {
                SaveLoad_Service.pendingItems = new ArrayList<>();
            }
            ArrayList<LayoutParcel> pages = SaveLoad_Service.pendingItems;
            LayoutParcel page = new LayoutParcel();
            try {
                ThemeDatabaseHelper helper = ThemeDatabaseHelper.getInstance(context, false);
                if (this.fragmentId == Integer.MIN_VALUE) {
                    // The existing pages move one place on, so the new page takes position 0.
                    for (int i = 0; i < pages.size(); i++) {
                        LayoutParcel item = pages.get(i);
                        item.top = i + 1;
                        helper.saveRecord(item);
                    }
                    page.top = 0;
                } else {
                    page.top = pages.size();
                }
                // left is -1, so saveRecord inserts a new row and returns its _id.
                page.left = (int) helper.saveRecord(page);
                if (page.left != -1) {
                    pages.add(page.top, page);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The pager shows the page at top + 1, after its leading end page.
            Intent intent = new Intent("ViewPager_Update");
            intent.putExtra("action", "add");
            intent.putExtra("FragmentItemClass", page);
            callbackMgr.sendBroadcast(intent);
        }
        SaveLoad_Service.onTaskFinished(this.service);
    }
}
