/*
 * Holds the views of one statistics row and forwards taps to the owning TripFragment through
 * onItemAction, passing the adapter position and an action code: 1 for the row body, 2 and 3 for
 * the two buttons. Both buttons also set TripFragment.hasChanges before forwarding. All five
 * label/value pairs are looked up whatever layout was inflated, so pairs a layout lacks stay null
 * and must not be touched by the adapter.
 */
package app.menu;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class StatsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
   /**
    * May be null; onClick then ignores every tap.
    */
   public final TripFragment listener;
   public final LinearLayout itemLayout;
   public final TextView label1;
   public final TextView label2;
   public final TextView label3;
   public final TextView label4;
   public final TextView label5;
   public final TextView value1;
   public final TextView value2;
   public final TextView value3;
   public final TextView value4;
   public final TextView value5;
   public final ImageButton secondaryButton;
   public final ImageButton tertiaryButton;
   public final RelativeLayout rowContainer;

   public StatsViewHolder(View view, TripFragment dayTripFragment) {
      super(view);
      this.label1 = view.findViewById(2131296991);
      this.label2 = view.findViewById(2131296992);
      this.label3 = view.findViewById(2131296993);
      this.label4 = view.findViewById(2131296994);
      this.label5 = view.findViewById(2131296995);

      this.value1 = view.findViewById(2131296996);
      this.value2 = view.findViewById(2131296997);
      this.value3 = view.findViewById(2131296998);
      this.value4 = view.findViewById(2131296999);
      this.value5 = view.findViewById(2131297000);

      this.secondaryButton = view.findViewById(2131296934);
      this.tertiaryButton = view.findViewById(2131296933);
      this.rowContainer = view.findViewById(2131297041);

      this.itemLayout = view.findViewById(2131297205);

      this.listener = dayTripFragment;

      // Listeners are attached unconditionally, so every layout given to this holder must contain
      // the row body and both buttons.
      this.itemLayout.setOnClickListener(this);
      this.secondaryButton.setOnClickListener(this);
      this.tertiaryButton.setOnClickListener(this);
   }

   @Override
   public final void onClick(View view) {
      if (this.listener != null) {
         if (view.equals(this.itemLayout)) {
            // The position is read at tap time, not at bind time, so it follows the row if the
            // list has shifted since it was bound.
            listener.onItemAction(this.getPosition(), 1);
         }
         // A tapped view matches at most one of these checks, so each tap produces at most one
         // action.
         if (view.equals(this.secondaryButton)) {
            TripFragment.hasChanges = true;
            listener.onItemAction(this.getPosition(), 2);
         }
         if (view.equals(this.tertiaryButton)) {
            TripFragment.hasChanges = true;
            listener.onItemAction(this.getPosition(), 3);
         }
      }
   }

   @Override
   public final boolean onLongClick(View view) {
      return true;
   }
}
