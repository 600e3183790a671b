/*
 * Shows statistic items in a RecyclerView, each item a HashMap whose "value1" to "value5" entries
 * are indexes used both into labels and for helper.formatValue. getItemViewType decides how many
 * label/value rows an item shows (1 to 5, or 6 for the single-row edit layout), onCreateViewHolder
 * inflates the matching layout into a StatsViewHolder wired back to the fragment, and
 * onBindViewHolder fills that many rows. The currentItem field is shared state, rewritten by both
 * getItemViewType and onBindViewHolder for whichever position they were last called with. Colors
 * come from MyMethods statics read on every bind.
 */
package app.menu;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvotro.motorcar.MyMethods;

import java.util.ArrayList;
import java.util.HashMap;

import androidx.recyclerview.widget.RecyclerView;
import helpers.IntentFactory;

public final class StatsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
   /**
    * Indexed by the items' value entries; every stored index must fall within this array or
    * binding throws ArrayIndexOutOfBoundsException.
    */
   public final String[] labels;
   public final TripFragment owner;
   public final ArrayList items;
   public final MyMethods helper;
   /**
    * Holds the last item fetched by getItemViewType or onBindViewHolder, not one fixed position,
    * so it is only meaningful right after one of them sets it.
    */
   public HashMap currentItem;

   public StatsAdapter(ArrayList arrayList, MyMethods mainActivity, TripFragment dayTripFragment, String[] strings) {
      this.owner = dayTripFragment;
      this.items = arrayList;
      this.helper = mainActivity;
      this.labels = strings;
   }

   @Override
   public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
      View view = null;
      // getItemViewType returns only 1 to 6, so one of these six layouts is always inflated and
      // the holder never receives a null view.
      switch (i) {
         case 1:
            view = IntentFactory.inflate(viewGroup, 2131492994, viewGroup, false);
            break;
         case 2:
            view = IntentFactory.inflate(viewGroup, 2131492995, viewGroup, false);
            break;
         case 3:
            view = IntentFactory.inflate(viewGroup, 2131492996, viewGroup, false);
            break;
         case 4:
            view = IntentFactory.inflate(viewGroup, 2131492997, viewGroup, false);
            break;
         case 5:
            view = IntentFactory.inflate(viewGroup, 2131492998, viewGroup, false);
            break;
         case 6:
            view = IntentFactory.inflate(viewGroup, 2131492999, viewGroup, false);
            break;
      }

      // Passing the fragment lets the holder report taps on the row and its buttons back to it.
      return (RecyclerView.ViewHolder) new StatsViewHolder(view, owner);
   }

   @Override
   public final void onBindViewHolder(RecyclerView.ViewHolder baseViewHolder, int i) {
      int[] ints;
      int selected;
      StatsViewHolder viewHolder;
      HashMap hashMap;
      int value1, value2, value3, value4;
      viewHolder = (StatsViewHolder) baseViewHolder;
      // The item goes into currentItem as well as the local; the cases below read it through
      // either name, and both refer to the same map.
      currentItem = hashMap = (HashMap) this.items.get(i);
     // Switching on the holder's own type, not a recomputed one, keeps the filled rows in step
     // with the layout inflated for it: type k fills k rows, and type 6 fills only the first row,
     // like type 1.
     switch (viewHolder.getItemViewType()) {
         case 2:
            // Each entry is unboxed from Object, so a missing key throws NullPointerException
            // here.
            value1 = (int) hashMap.get("value1");
            value2 = (int) currentItem.get("value2");

            // The same index picks both the label text and the formatted value, so each label and
            // the value beside it describe one entry.
            viewHolder.label1.setText(labels[value1]);
            viewHolder.label1.setTextColor(MyMethods.primaryColor);
            viewHolder.value1.setText(helper.formatValue(value1));
            // Only the first row's theme check also paints rowContainer, so the background is set
            // once per item; with themeMode 0 the value texts keep their layout colors.
            if (MyMethods.themeMode != 0) {
               viewHolder.value1.setTextColor(MyMethods.secondaryColor);
               viewHolder.rowContainer.setBackgroundColor(MyMethods.primaryColor);
            }

            viewHolder.label2.setText(labels[value2]);
            viewHolder.label2.setTextColor(MyMethods.primaryColor);
            viewHolder.value2.setText(helper.formatValue(value2));
            if (MyMethods.themeMode != 0) {
               viewHolder.value2.setTextColor(MyMethods.secondaryColor);
            }
            break;
         case 3:
            // The local names are shifted by one from the map keys: value1 holds the "value2"
            // entry and ints[1] holds "value3", which fills the third row.
            selected = (int) hashMap.get("value1");
            value1 = (int) currentItem.get("value2");
            ints = (int[]) new int[]{value1, (int) this.currentItem.get("value3")};
            viewHolder.label1.setText(labels[selected]);
            viewHolder.label1.setTextColor(MyMethods.primaryColor);
            viewHolder.value1.setText(helper.formatValue(selected));
            if (MyMethods.themeMode != 0) {
               viewHolder.value1.setTextColor(MyMethods.secondaryColor);
               viewHolder.rowContainer.setBackgroundColor(MyMethods.primaryColor);
            }

            viewHolder.label2.setText(labels[value1]);
            viewHolder.label2.setTextColor(MyMethods.primaryColor);
            viewHolder.value2.setText(helper.formatValue(value1));
            if (MyMethods.themeMode != 0) {
               viewHolder.value2.setTextColor(MyMethods.secondaryColor);
            }

            viewHolder.label3.setText(labels[ints[1]]);
            viewHolder.label3.setTextColor(MyMethods.primaryColor);
            viewHolder.value3.setText(helper.formatValue(ints[1]));
            if (MyMethods.themeMode != 0) {
               viewHolder.value3.setTextColor(MyMethods.secondaryColor);
            }
            break;
         case 4:
            // value1, value2 and value3 hold the entries "value2" to "value4"; rows 3 and 4 read
            // the last two back as ints[1] and ints[2].
            selected = (int) hashMap.get("value1");
            value1 = (int) this.currentItem.get("value2");
            value2 = (int) this.currentItem.get("value3");
            value3 = (int) this.currentItem.get("value4");
            ints = (int[]) new int[]{value1, value2, value3};
            viewHolder.label1.setText(labels[selected]);
            viewHolder.label1.setTextColor(MyMethods.primaryColor);
            viewHolder.value1.setText(helper.formatValue(selected));
            if (MyMethods.themeMode != 0) {
               viewHolder.value1.setTextColor(MyMethods.secondaryColor);
               viewHolder.rowContainer.setBackgroundColor(MyMethods.primaryColor);
            }

            viewHolder.label2.setText(labels[value1]);
            viewHolder.label2.setTextColor(MyMethods.primaryColor);
            viewHolder.value2.setText(helper.formatValue(value1));
            if (MyMethods.themeMode != 0) {
               viewHolder.value2.setTextColor(MyMethods.secondaryColor);
            }

            viewHolder.label3.setText(labels[ints[1]]);
            viewHolder.label3.setTextColor(MyMethods.primaryColor);
            viewHolder.value3.setText(helper.formatValue(ints[1]));
            if (MyMethods.themeMode != 0) {
               viewHolder.value3.setTextColor(MyMethods.secondaryColor);
            }

            // The label4, value4Text and value4View locals declared here stay in scope for the
            // rest of the switch, and case 5 reassigns them for rows 4 and 5.
            TextView label4 = viewHolder.label4;
            label4.setText(labels[ints[2]]);
            label4.setTextColor(MyMethods.primaryColor);
            java.lang.String value4Text = helper.formatValue(ints[2]);
            TextView value4View = viewHolder.value4;
            value4View.setText(value4Text);
            if (MyMethods.themeMode != 0) {
               value4View.setTextColor(MyMethods.secondaryColor);
            }
            break;
         case 5:
            // Case 5 reads all four further entries; ints[3] holds "value5" for the fifth row.
            selected = (int) hashMap.get("value1");
            value1 = (int) this.currentItem.get("value2");
            value2 = (int) this.currentItem.get("value3");
            value3 = (int) this.currentItem.get("value4");
            value4 = (int) this.currentItem.get("value5");
            ints = (int[]) new int[]{value1, value2, value3, value4};
            viewHolder.label1.setText(labels[selected]);
            viewHolder.label1.setTextColor(MyMethods.primaryColor);
            viewHolder.value1.setText(helper.formatValue(selected));
            if (MyMethods.themeMode != 0) {
               viewHolder.value1.setTextColor(MyMethods.secondaryColor);
               viewHolder.rowContainer.setBackgroundColor(MyMethods.primaryColor);
            }

            viewHolder.label2.setText(labels[value1]);
            viewHolder.label2.setTextColor(MyMethods.primaryColor);
            viewHolder.value2.setText(helper.formatValue(value1));
            if (MyMethods.themeMode != 0) {
               viewHolder.value2.setTextColor(MyMethods.secondaryColor);
            }

            viewHolder.label3.setText(labels[ints[1]]);
            viewHolder.label3.setTextColor(MyMethods.primaryColor);
            viewHolder.value3.setText(helper.formatValue(ints[1]));
            if (MyMethods.themeMode != 0) {
               viewHolder.value3.setTextColor(MyMethods.secondaryColor);
            }

            label4 = viewHolder.label4;
            label4.setText(labels[ints[2]]);
            label4.setTextColor(MyMethods.primaryColor);
            value4Text = helper.formatValue(ints[2]);
            value4View = viewHolder.value4;
            value4View.setText(value4Text);
            if (MyMethods.themeMode != 0) {
               value4View.setTextColor(MyMethods.secondaryColor);
            }

            label4 = viewHolder.label5;
            label4.setText(this.labels[ints[3]]);
            label4.setTextColor(MyMethods.primaryColor);
            value4Text = this.helper.formatValue(ints[3]);
            value4View = viewHolder.value5;
            value4View.setText(value4Text);
            if (MyMethods.themeMode != 0) {
               value4View.setTextColor(MyMethods.secondaryColor);
            }
            break;
         case 6:
            // In edit mode only the first entry is shown, whatever the open flag or the further
            // values hold.
            selected = (int) this.currentItem.get("value1");
            viewHolder.label1.setText(labels[selected]);
            viewHolder.label1.setTextColor(MyMethods.primaryColor);
            viewHolder.value1.setText(helper.formatValue(selected));
            if (MyMethods.themeMode != 0) {
               viewHolder.value1.setTextColor(MyMethods.secondaryColor);
               viewHolder.rowContainer.setBackgroundColor(MyMethods.primaryColor);
            }
            break;
         case 1:
            selected = (int) this.currentItem.get("value1");
            TextView label1 = viewHolder.label1;
            label1.setText(this.labels[selected]);
            label1.setTextColor(MyMethods.primaryColor);
            java.lang.String value1Text = this.helper.formatValue(selected);
            TextView value1View = viewHolder.value1;
            value1View.setText(value1Text);
            if (MyMethods.themeMode != 0) {
               value1View.setTextColor(MyMethods.secondaryColor);
               viewHolder.rowContainer.setBackgroundColor(MyMethods.primaryColor);
            }

            break;
         default:
            break;
      }
   }

   @Override
   public final int getItemCount() {
      return items.size();
   }

   @Override
   public final int getItemViewType(int i) {
      // editMode is a TripFragment static read on every call, so while it is set every item gets
      // type 6 and its open flag and further values are ignored.
      if (TripFragment.editMode) {
         return 6;
      } else {
         // This path needs open and value2 to value5 stored as Integer in every item, even closed
         // ones, because all five are unboxed before open is checked.
         int open = (Integer) (this.currentItem = (HashMap) this.items.get(i)).get("open");
         int[] values = new int[]{(Integer) this.currentItem.get("value2"), (Integer) this.currentItem.get("value3"),
               (Integer) this.currentItem.get("value4"), (Integer) this.currentItem.get("value5")};
         // An open item shows one more row for every further value before the first 100
         int n = 1;
         // For open 1 and values {4, 7, 100, 9} the loop counts 4 and 7 and stops at 100, giving
         // type 3; with no 100 among them it gives 5, and with open other than 1 it gives 1.
         if (open == 1) {
            for (int k = 0; k < 4 && values[k] != 100; k++) {
               n++;
            }
         }

         return n;
      }
   }
}
