/*
 * Steps the view pager one page back (mode 0) or forward (any other mode). It broadcasts a
 * ViewPager_Update "set_position" intent whose LayoutParcel top holds the target position. After
 * each step it reposts itself on the owner's handler one second later, and it stops once the edge
 * is reached. The current position is read from SwitcherFragment.selectedPosition, and the owner's
 * drag handling starts and cancels the repetition.
 */
package app.widget2;

import helpers.IntentFactory;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.widget3.LayoutParcel;
import app.widget5.SwitcherFragment;

import com.talvotro.motorcar.Speed_Activity;

import java.util.ArrayList;

public final class PageStepRunnable implements Runnable{
    public final DragDropFragment owner;
    public final int mode;

    public PageStepRunnable(DragDropFragment owner, int mode){
        this.mode = mode;
        this.owner = owner;
    }

    public final void run(){
        switch(mode){
            case 0:
                // Stepping back stops at position 1. If selectedPosition follows each step, from 3
                // the runs send 2, then 1, then stop.
                if(SwitcherFragment.selectedPosition>1){
                    Intent intent = IntentFactory.create("ViewPager_Update", "action", "set_position");
                    LayoutParcel layParcel = new LayoutParcel();
                    layParcel.top = SwitcherFragment.selectedPosition-1;
                    intent.putExtra("FragmentItemClass", layParcel);
                    DragDropFragment dragDropFragment = owner;
                    // The broadcast manager is created here if it has not been set yet.
                    if(dragDropFragment.broadcastManager == null) dragDropFragment.broadcastManager = LocalBroadcastManager.getInstance(dragDropFragment.activity);
                    dragDropFragment.broadcastManager.sendBroadcast(intent);
                    owner.handler.postDelayed(owner.prevRunnable, 1000);
                }
                return;
            default:
                DragDropFragment dragFragm = owner;
                ArrayList layoutsList = (ArrayList)((Speed_Activity) dragFragm.listener).getBackgroundList();
                // Stepping forward continues while the position is below the background count.
                // With 4 backgrounds, positions 0 to 3 step forward and the highest target sent is
                // 4.
                if(SwitcherFragment.selectedPosition<layoutsList.size()){
                    Intent intent = IntentFactory.create("ViewPager_Update", "action", "set_position");
                    LayoutParcel layoutParclable = new LayoutParcel();
                    layoutParclable.top = SwitcherFragment.selectedPosition + 1;
                    intent.putExtra("FragmentItemClass", layoutParclable);

                    DragDropFragment dragfragment = owner;
                    if(dragfragment.broadcastManager == null) dragfragment.broadcastManager = LocalBroadcastManager.getInstance(dragfragment.activity);
                    dragfragment.broadcastManager.sendBroadcast(intent);

                    // The runnable reposts only after a step, so the loop ends by itself at the
                    // edge.
                    owner.handler.postDelayed(owner.nextRunnable, 1000);
                }
                return;
        }
    }

}
