/*
 * Passes local broadcasts to the owning WidgetFragment, and the constructor's type picks the
 * behaviour. Type 0 plots the intent's "Speed" extra on the owner's diagramView. Any other type
 * handles colour and edit-mode messages. The fragment owns one instance of each kind, and which
 * one acts depends on when it registered them.
 */
package app.widget7;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class StatusReceiver extends BroadcastReceiver {
    /*
    0 - gpsReceiver - Speed
    1 - colorReceiver - Color
     */
    public final int type;
    public final WidgetFragment owner;

    public StatusReceiver(WidgetFragment widgetFragment, int type) {
        this.type = type;
        owner = widgetFragment;
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        switch (this.type) {
            case 0:
                if (intent != null) {
                    int Speed = intent.getIntExtra("Speed", 0);
                    // Values of 200 or more are dropped. A missing extra reads as 0 and is
                    // plotted.
                    if (Speed < 200) {
                        //  speed
                        if (owner.diagramView != null) {
                            //  diagramma
                            owner.diagramView.addValue(Speed);
                        }
                    }
                }
                break;
            default:
                if (intent != null) {
                    String action=intent.getStringExtra("action");
                    String tip=intent.getStringExtra("tip");
                    WidgetFragment widgetFragment =owner;
                    // An exit_edit_mode action unregisters the owner's colour receiver. Other
                    // actions only act when tip is color_title, and while paused they just set the
                    // deferred flag.
                    if(action == null || !action.equals("exit_edit_mode")){
                        if(tip != null && tip.equals("color_title")){
                            if(widgetFragment.resumed){
                                if(widgetFragment.diagramView != null){
                                    widgetFragment.diagramView.set_Stroke_color(intent.getIntExtra("color",0));
                                    widgetFragment.diagramView.invalidate();
                                }
                            }else{
                                widgetFragment.pendingColorUpdate=true;
                            }
                        }
                    }else{
                        widgetFragment.getBroadcastHub().unregisterReceiver(widgetFragment.colorReceiver);
                    }
                    break;
                }
                break;
        }
    }
}
