/*
 * Handles a day picked in the statistics calendar. When the running package equals mainPackage or
 * huaweiPackage, it opens the statistics_day screen for that date. Any other package gets a dialog
 * whose Ok and Site buttons are handled by StoreLinkClickListener in modes 0 and 1, with its
 * message chosen by whether the package is freePackage.
 */
package app.service.tasks;

import androidx.appcompat.app.AlertDialog;
import android.content.Intent;
import android.widget.CalendarView;

import com.talvotro.motorcar.statistics;
import com.talvotro.motorcar.statistics_day;

public final class CalendarDateListener implements CalendarView.OnDateChangeListener {

   public final statistics activity;

   public CalendarDateListener(statistics activity) {
      this.activity = activity;
   }

   @Override
   public final void onSelectedDayChange(CalendarView calView, int year, int month, int day) {
      statistics activity = this.activity;
      if (!activity.currentPackage.equals(activity.mainPackage) && !activity.currentPackage.equals(activity.huaweiPackage)) {
         AlertDialog.Builder builder = new AlertDialog.Builder(activity);
         builder.setPositiveButton("Ok", new StoreLinkClickListener(activity, 0));
         builder.setNegativeButton(2131886238, new DialogDismissListener(7));
         builder.setNeutralButton("Site", new StoreLinkClickListener(activity, 1));
         AlertDialog dialog = builder.create();
         // mainPackage is already ruled out by the outer test, so this only asks whether the
         // package differs from freePackage. Such packages get one message and return early;
         // freePackage falls through to the other message.
         if (!activity.currentPackage.equals(activity.mainPackage) && !activity.currentPackage.equals(activity.freePackage)) {
            dialog.setMessage(activity.getString(2131886290));
            dialog.show();
            return;
         }
         dialog.setMessage(activity.getString(2131886289));
         dialog.show();
      } else {
         Intent intent = new Intent(activity, statistics_day.class);
         // CalendarView reports month zero-based (January is 0), and it is passed on unchanged.
         intent.putExtra("year", year);
         intent.putExtra("month", month);
         intent.putExtra("dayOfMonth", day);
         activity.startActivity(intent);
         activity.overridePendingTransition(2130772038, 2130772039);
      }
   }
}
