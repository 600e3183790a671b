/*
 * Handles a tap on one icon in the chooser grid and stores the result. Position 0, the blank
 * entry, deletes the stored icon row for the activity's target package. Any other position upserts
 * that package's chosen drawable name in IconPack_TABLE_NAME. It then puts the package, the
 * drawable name and, for a nonzero activity.position, that position into a result intent, which it
 * publishes through MyMethods and setResult before finishing the activity. A database failure
 * returns early with no result and no finish.
 */
package app.iconpack;

import androidx.recyclerview.widget.RecyclerView;
import app.odometer.IconDatabase;
import app.service.tasks.MultiViewAdapter;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.view.View;
import android.widget.ImageView;

import com.talvotro.motorcar.MyMethods;
import com.talvotro.motorcar.R;
import com.talvotro.motorcar.settingsactivity.Choes_icon_for_iconPack;

public final class IconSelectViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public final MultiViewAdapter adapter;
    public final ImageView iconView;

    public IconSelectViewHolder(MultiViewAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        iconView = itemView.findViewById(R.id.icon_);
        iconView.setOnClickListener(this);
    }

    @Override
    public final void onClick(View v) {
        // adapter.data holds the chooser activity, whose icons list lines up with adapter
        // positions.
        Choes_icon_for_iconPack activity = (Choes_icon_for_iconPack) adapter.data;
        int position = getPosition();

        if (position == 0) {
            SQLiteOpenHelper helper = IconDatabase.getHelper(activity);
            String packageName = activity.targetPackage;
            SQLiteDatabase db = helper.getWritableDatabase();
            db.beginTransaction();
            try {
                // String.valueOf turns a null package into the text "null" rather than passing
                // null as a bind argument.
                db.delete("IconPack_TABLE_NAME", "IconPack_package = ?", new String[]{String.valueOf(packageName)});
                db.setTransactionSuccessful();
            } catch (Exception e) {
                // Returning here leaves the chooser open; the finally block still ends the
                // transaction, rolling it back.
                return;
            } finally {
                db.endTransaction();
            }
        } else {
            SQLiteOpenHelper helper = IconDatabase.getHelper(activity);
            String packageName = activity.targetPackage;
            String drawableName = ((IconEntry) activity.icons.get(position)).drawableName;
            SQLiteDatabase db = helper.getWritableDatabase();
            db.beginTransaction();
            try {
                ContentValues values = new ContentValues();
                values.put("IconPack_package", packageName);
                values.put("IconPack_package_icon", drawableName);
                // Upsert: exactly one updated row commits. Otherwise a new row is inserted.
                // On an exception no result is returned, and without setTransactionSuccessful,
                // endTransaction rolls back.
                int rows = db.update("IconPack_TABLE_NAME", values, "IconPack_package = ?", new String[]{packageName});
                if (rows == 1) {
                    db.setTransactionSuccessful();
                } else {
                    // Reached when the update did not match exactly one row; insertOrThrow's
                    // failures land in the catch below.
                    db.insertOrThrow("IconPack_TABLE_NAME", null, values);
                    db.setTransactionSuccessful();
                }
            } catch (Exception e) {
                return;
            } finally {
                db.endTransaction();
            }
        }

        // A zero activity.position leaves the "pos" extra out; tapping the blank entry puts a null
        // drawable name in the result.
        if (activity.position != 0) {
            Intent resultIntent = new Intent();
            resultIntent.putExtra("app", activity.targetPackage);
            resultIntent.putExtra("pos", activity.position);
            resultIntent.putExtra("drawable", ((IconEntry) activity.icons.get(position)).drawableName);
            MyMethods.resultIntent = resultIntent;
            // The caller's "fragment" extra is kept alongside the result, defaulting to -1 when
            // absent.
            MyMethods.resultFragmentId = activity.getIntent().getIntExtra("fragment", -1);
            activity.setResult(Activity.RESULT_OK, resultIntent);
        } else {
            Intent resultIntent = new Intent();
            resultIntent.putExtra("app", activity.targetPackage);
            resultIntent.putExtra("drawable", ((IconEntry) activity.icons.get(position)).drawableName);
            MyMethods.resultIntent = resultIntent;
            MyMethods.resultFragmentId = activity.getIntent().getIntExtra("fragment", -1);
            activity.setResult(Activity.RESULT_OK, resultIntent);
        }

        activity.finish();
    }
}
