/*
 * Shows a picked date on the statistics screen, stores it in the activity and reloads that day's
 * statistics.
 */
package app.service.tasks;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.talvotro.motorcar.statistics_day;

public final class DatePickerListener implements DatePickerDialog.OnDateSetListener {
    public final statistics_day activity;

    public DatePickerListener(statistics_day activity) {
        this.activity = activity;
    }

    @Override
    public final void onDateSet(DatePicker picker, int year, int month, int dayOfMonth) {
        int defaultInt = statistics_day.DEFAULT_INT;
        statistics_day activity = this.activity;
        // Months arrive 0-based, so 1 is added for display only: day 5, month 0 shows "5.1.<year>"
        // while the month field keeps 0.
        String dateString = dayOfMonth + "." + (month + 1) + "." + year;
        activity.dateText.setText(dateString);
        activity.year = year;
        activity.month = month;
        activity.day = dayOfMonth;
        activity.loadDayStats();
        // Posting the scroll task defers it until after this callback returns.
        activity.handler.post(activity.scrollTask);
    }
}
