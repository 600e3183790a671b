package icons;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import app.odometer.IconDatabase;

import java.io.InputStream;
import java.util.HashMap;

/**
 * Icons of the icon pack chosen in the "iconPack" preferences ("iconPack_app"). The pack's
 * appfilter maps each component ("ComponentInfo{package/class}") to a drawable name of the pack;
 * apps the pack does not cover keep their own icon.
 */
public final class IconCache {

    public static final IconCache instance = new IconCache();

    // Package of the loaded pack ("" for none); null until the first reload.
    public String currentPack;

    // Component string -> drawable name, as listed in the pack's appfilter.
    public final HashMap<String, String> iconMap = new HashMap<>();

    private Resources packResources;

    public static String getIconPackPackage(Context context) {
        return context.getSharedPreferences("iconPack", 0).getString("iconPack_app", "");
    }

    public final synchronized void reload(Context context, PackageManager packageManager) {
        iconMap.clear();
        packResources = null;
        currentPack = getIconPackPackage(context);
        if (currentPack.isEmpty()) {
            return;
        }
        try {
            Resources resources = packageManager.getResourcesForApplication(currentPack);
            XmlPullParser parser;
            InputStream stream = null;
            int xmlId = resources.getIdentifier("appfilter", "xml", currentPack);
            if (xmlId != 0) {
                parser = resources.getXml(xmlId);
            } else {
                stream = resources.getAssets().open("appfilter.xml");
                parser = Xml.newPullParser();
                parser.setInput(stream, "UTF-8");
            }
            try {
                int event = parser.getEventType();
                while (event != XmlPullParser.END_DOCUMENT) {
                    if (event == XmlPullParser.START_TAG && "item".equals(parser.getName())) {
                        String component = parser.getAttributeValue(null, "component");
                        String drawable = parser.getAttributeValue(null, "drawable");
                        if (component != null && drawable != null) {
                            iconMap.put(component, drawable);
                        }
                    }
                    event = parser.next();
                }
            } finally {
                if (parser instanceof XmlResourceParser) {
                    ((XmlResourceParser) parser).close();
                }
                if (stream != null) {
                    stream.close();
                }
            }
            // Icons picked for single apps (Choes_icon_for_iconPack) override the appfilter.
            SQLiteDatabase db = IconDatabase.getHelper(context).getReadableDatabase();
            Cursor cursor = db.query("IconPack_TABLE_NAME", null, null, null, null, null, null);
            while (cursor.moveToNext()) {
                iconMap.put(cursor.getString(cursor.getColumnIndex("IconPack_package")), cursor.getString(cursor.getColumnIndex("IconPack_package_icon")));
            }
            cursor.close();
            packResources = resources;
        } catch (Exception e) {
            // Pack uninstalled or without an appfilter: every app keeps its own icon.
            iconMap.clear();
            e.printStackTrace();
        }
    }

    public final Drawable getIcon(Context context, ResolveInfo resolveInfo, PackageManager packageManager) {
        // The chosen pack is loaded on first use.
        if (currentPack == null) {
            reload(context, packageManager);
        }
        if (packResources != null) {
            String key = new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name).toString();
            String drawable = iconMap.get(key);
            if (drawable != null) {
                Drawable icon = getIconByName(context, packageManager, drawable);
                if (icon != null) {
                    return icon;
                }
            }
        }
        return resolveInfo.loadIcon(packageManager);
    }

    // Drawable of the chosen pack by its resource name; null when the pack lacks it.
    public final Drawable getIconByName(Context context, PackageManager packageManager, String drawableName) {
        Resources resources = packResources;
        String pack = getIconPackPackage(context);
        try {
            if (resources == null || !pack.equals(currentPack)) {
                if (pack.isEmpty()) {
                    return null;
                }
                resources = packageManager.getResourcesForApplication(pack);
            }
            int id = resources.getIdentifier(drawableName, "drawable", pack);
            if (id == 0) {
                return null;
            }
            return resources.getDrawable(id, null);
        } catch (Exception e) {
            return null;
        }
    }
}
