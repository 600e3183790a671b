package app.odometer;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talvotro.motorcar.DBSaveValue;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * The one open helper of the day statistics database ("Save_BD", table Save_Value). The schema
 * is the one of DBSaveValue; this class only adds the shared instance, the date format of the
 * DATE column and the total distance.
 */
public final class DatabaseHelper extends DBSaveValue {

    private static DatabaseHelper instance;

    /** DATE values are written and looked up in this form, e.g. "2024-05-31". */
    public final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    private DatabaseHelper(Context context) {
        super(context);
    }

    public static synchronized DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    /** Sum of the Probeg column over all days, in metres. */
    public double getTotalDistance() {
        double total = 0.0d;
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("select sum(" + Probeg + ") from " + TABLE_NAME, null);
        try {
            if (cursor.moveToFirst()) {
                total = cursor.getDouble(0);
            }
        } finally {
            cursor.close();
        }
        return total;
    }
}
