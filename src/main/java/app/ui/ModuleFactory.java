package app.ui;

/* Left out of the build: library-internal part that nothing in the app calls (see README).
import viewcompat.ViewHelper;
import viewcompat.ViewHelper30;

import support.ByteBufferMediaDataSource;
import support.InstallCallback;

import app.service.tasks.GlideRequests;
import app.service.tasks.LauncherUtils;
*/

import helpers.IntentFactory;

/* Left out of the build: library-internal part that nothing in the app calls (see README).
import mapping.ValueMapper;

import providers.DigestProvider;
import providers.StatusListener;

import config.ConfigHolder;
import config.ConfigListener;

import input.BatchEditor;

import permissions.FlagResolver;
import permissions.PermissionChecker;
import permissions.PermissionUtils;

import datasource.ModuleDataSource;
import datasource.RequestLifecycle;

import app.fileload.LoadCallback;

import app.theme2.ThemeOptions;
import app.theme2.ThemeResolver;

import styleutil.StyleUtils;

import styleattrs.ItemStyleAttrs;

import install.DigestHolder;
import install.InstallStatus;

import values.ValueCallback;

import app.callbacks.CallbackHolder;

import tilecache.TileCache;
import tilecache.TileLoadException;

import tilesource.ConnectionPolicy;
import tilesource.LowMemoryException;
import tilesource.TileDecoder;

import tiledrawing.TileDrawable;

import tilestatus.TileStatus;

import tileutil.TileUtils;

import mapconfig.MapConfigurationHolder;
*/

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/* Left out of the build: library-internal part that nothing in the app calls (see README).
import com.bumptech.glide.manager.h_2;
import com.bumptech.glide.manager.m_2;
import com.bumptech.glide.manager.o_2;
*/

import app.widget3.ColorWidgetFragment;
import app.widget3.MenuFragment;
import app.widget3.ModuleElement;
import app.widget3.ModuleItemFragment;
import app.widget3.SettingsFragment;
import app.widget3.ShortcutFragment;
import app.widget3.WidgetClickFragment;
import app.widget3.WidgetSlotFragment;

import app.widget4.ClockWidgetFragment;
import app.widget4.ModuleWidgetFragment2;
import app.widget4.MeldeBexFragment;
import app.widget4.WidgetCellFragment;
import app.widget4.WidgetElementFragment;
import app.widget4.WidgetTileFragment;

import app.connection.BluetoothWidgetFragment;
import app.connection.BrightnessFragment;
import app.connection.ConnectionFragment;

import app.launcher.FavoritesFragment;

import app.playerwidget.PlayerWidgetFragment;

import app.widget.AddressWidgetFragment;

import widget.AnalogClockWidgetFragment;

import app.meldebex.SpeedFragment;

import app.stats.WeatherWidgetFragment;

import alert.InfoFragment;
import alert.NaviRadarWidgetFragment;

import app.map.GoogleMapFragment;
import app.map.YandexMapFragment;

import inclinometer.CalibrationState;

import app.widget6.CarWidgetFragment;

import app.solvoto.SolvoToFragment;

import equalizer.EqualizerWidgetFragment;

import cpu.CpuWidgetFragment;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Map;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.MediaExtractor;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

/**
 * Implements many unrelated callbacks, several of them as no-ops. It also hosts static helpers for
 * building module fragments, downloading map tiles and deleting text around a cursor.
 */
public final class ModuleFactory
/* Left out of the build: library-internal part that nothing in the app calls (see README).
        implements ValueMapper,
        DigestProvider,
        InstallCallback,
        ConfigListener,
        StatusListener,
        m_2,
        h_2,
        o_2,
        LoadCallback,
        PermissionChecker,
        FlagResolver,
        RequestLifecycle,
        ModuleDataSource {
*/
        {
/* Left out of the build: library-internal part that nothing in the app calls (see README).
    public ModuleFactory(View view) {
        // Below API 30 ViewHelper is used. From 30 on, ViewHelper30 is used and its view field is
        // also set.
        if (Build.VERSION.SDK_INT < 30) {
            new ViewHelper(3, view);
        } else {
            new ViewHelper30(3, view).view = view;
        }
    }
*/

    public ModuleFactory() {
    }

    /**
     * Returns the fragment already registered under buildTag, or builds a new one for the
     * element's title. A new fragment gets "id" = cellRow when cellRow is not -1, and otherwise
     * the element itself under "SaveLoadModuleElement". A null title yields a bare Fragment and an
     * unknown title yields null.
     */
    public static Fragment createFragment(FragmentManager fragmentManager, ModuleElement element, int index) {
        String title = element.title;
        if (title == null) {
            return new Fragment();
        }
        switch (title) {
            case "c_odometr": {
                Fragment f = fragmentManager.findFragmentByTag(buildTag(index, element));
                if (f == null) {
                    f = new ModuleWidgetFragment2();
                    Bundle res = new Bundle();
                    if (element.cellRow != -1) {
                        res.putInt("id", element.cellRow);
                    } else {
                        res.putParcelable("SaveLoadModuleElement", element);
                    }
                    f.setArguments(res);
                }
                return f;
            }
            case "c_average_speed": {
                Fragment f = fragmentManager.findFragmentByTag(buildTag(index, element));
                if (f == null) {
                    f = new app.widget4.ModuleWidgetFragment();
                    Bundle res = new Bundle();
                    if (element.cellRow != -1) {
                        res.putInt("id", element.cellRow);
                    } else {
                        res.putParcelable("SaveLoadModuleElement", element);
                    }
                    f.setArguments(res);
                }
                return f;
            }
            case "a_bluetooth": {
                Fragment f = fragmentManager.findFragmentByTag(buildTag(index, element));
                if (f == null) {
                    f = new BluetoothWidgetFragment();
                    Bundle res = new Bundle();
                    if (element.cellRow != -1) {
                        res.putInt("id", element.cellRow);
                    } else {
                        res.putParcelable("SaveLoadModuleElement", element);
                    }

                    f.setArguments(res);
                }
                return f;
            }
            case "s_diagram": {
                Fragment f = fragmentManager.findFragmentByTag(buildTag(index, element));
                if (f == null) {
                    f = new app.widget7.WidgetFragment();
                    Bundle res = new Bundle();
                    if (element.cellRow != -1) {
                        res.putInt("id", element.cellRow);
                    } else {
                        res.putParcelable("SaveLoadModuleElement", element);
                    }
                    f.setArguments(res);
                }
                return f;
            }
            case "p_progress":
            case "p_prew":
            case "p_next":
            case "p_play":
            case "p_song_tv":
            case "p_album_tv":
            case "p_time_start_tv":
            case "p_time_end_tv":
            case "p_album":
            case "p_player":
            case "p_vol_min":
            case "p_vol_max":
            case "PlayerWidget": {
                Fragment f = fragmentManager.findFragmentByTag(buildTag(index, element));
                if (f == null) {
                    f = new PlayerWidgetFragment();
                    Bundle res = new Bundle();
                    if (element.cellRow != -1) {
                        res.putInt("id", element.cellRow);
                    } else {
                        res.putParcelable("SaveLoadModuleElement", element);
                    }
                    f.setArguments(res);
                }
                return f;
            }
            case "SistemWidget": {
                Fragment f = fragmentManager.findFragmentByTag(buildTag(index, element));
                if (f == null) {
                    f = new app.sensors.WidgetFragment();
                    Bundle res = new Bundle();
                    if (element.cellRow != -1) {
                        res.putInt("id", element.cellRow);
                    } else {
                        res.putParcelable("SaveLoadModuleElement", element);
                    }
                    f.setArguments(res);
                }
                return f;
            }
            case "a_battery": {
                Fragment f = fragmentManager.findFragmentByTag(buildTag(index, element));
                if (f == null) {
                    f = new app.connection.ModuleWidgetFragment();
                    Bundle res = new Bundle();
                    if (element.cellRow != -1) {
                        res.putInt("id", element.cellRow);
                    } else {
                        res.putParcelable("SaveLoadModuleElement", element);
                    }
                    f.setArguments(res);
                }
                return f;
            }
            case "Equalizer": {
                Fragment f = fragmentManager.findFragmentByTag(buildTag(index, element));
                if (f == null) {
                    f = new EqualizerWidgetFragment();
                    Bundle res = new Bundle();
                    if (element.cellRow != -1) {
                        res.putInt("id", element.cellRow);
                    } else {
                        res.putParcelable("SaveLoadModuleElement", element);
                    }
                    f.setArguments(res);
                }
                return f;
            }
            case "a_cput": {
                Fragment f = fragmentManager.findFragmentByTag(buildTag(index, element));
                if (f == null) {
                    f = new CpuWidgetFragment();
                    Bundle res = new Bundle();
                    if (element.cellRow != -1) {
                        res.putInt("id", element.cellRow);
                    } else {
                        res.putParcelable("SaveLoadModuleElement", element);
                    }
                    f.setArguments(res);
                }
                return f;
            }
            case "d_clock":
            case "d_data": {
                Fragment f = fragmentManager.findFragmentByTag(buildTag(index, element));
                if (f == null) {
                    f = new ClockWidgetFragment();
                    Bundle res = new Bundle();
                    if (element.cellRow != -1) {
                        res.putInt("id", element.cellRow);
                    } else {
                        res.putParcelable("SaveLoadModuleElement", element);
                    }
                    f.setArguments(res);
                }
                return f;
            }
            case "design": {
                Fragment f = fragmentManager.findFragmentByTag(buildTag(index, element));
                if (f == null) {
                    f = new ColorWidgetFragment();
                    Bundle res = new Bundle();
                    if (element.cellRow != -1) {
                        res.putInt("id", element.cellRow);
                    } else {
                        res.putParcelable("SaveLoadModuleElement", element);
                    }
                    f.setArguments(res);
                }
                return f;
            }
            case "a_light": {
                Fragment f = fragmentManager.findFragmentByTag(buildTag(index, element));
                if (f == null) {
                    f = new BrightnessFragment();
                    Bundle res = new Bundle();
                    if (element.cellRow != -1) {
                        res.putInt("id", element.cellRow);
                    } else {
                        res.putParcelable("SaveLoadModuleElement", element);
                    }
                    f.setArguments(res);
                }
                return f;
            }
            case "a_wi_fi": {
                Fragment f = fragmentManager.findFragmentByTag(buildTag(index, element));
                if (f == null) {
                    f = new ConnectionFragment();
                    Bundle res = new Bundle();
                    if (element.cellRow != -1) {
                        res.putInt("id", element.cellRow);
                    } else {
                        res.putParcelable("SaveLoadModuleElement", element);
                    }
                    f.setArguments(res);
                }
                return f;
            }
            case "o_favorite":
            case "o_favorite_h":{
                android.util.Log.i("favorite_widget1", "Create_Favorite_Fragment " + element.cellRow);
                Fragment f = fragmentManager.findFragmentByTag(buildTag(index, element));
                if (f == null) {
                    f = new FavoritesFragment();
                    Bundle res = new Bundle();
                    if (element.cellRow != -1) {
                        res.putInt("id", element.cellRow);
                    } else {
                        res.putParcelable("SaveLoadModuleElement", element);
                    }
                    f.setArguments(res);
                }
                return f;
            }
            case "d_analog_clock": {
                Fragment f = fragmentManager.findFragmentByTag(buildTag(index, element));
                if (f == null) {
                    f = new AnalogClockWidgetFragment();
                    Bundle res = new Bundle();
                    if (element.cellRow != -1) {
                        res.putInt("id", element.cellRow);
                    } else {
                        res.putParcelable("SaveLoadModuleElement", element);
                    }
                    f.setArguments(res);
                }
                return f;
            }
            case "w_weather": {
                Fragment f = fragmentManager.findFragmentByTag(buildTag(index, element));
                if (f == null) {
                    f = new WeatherWidgetFragment();
                    Bundle res = new Bundle();
                    if (element.cellRow != -1) {
                        res.putInt("id", element.cellRow);
                    } else {
                        res.putParcelable("SaveLoadModuleElement", element);
                    }
                    f.setArguments(res);
                }
                return f;
            }
            case "o_info": {
                Fragment f = fragmentManager.findFragmentByTag(buildTag(index, element));
                if (f == null) {
                    f = new InfoFragment();
                    Bundle res = new Bundle();
                    if (element.cellRow != -1) {
                        res.putInt("id", element.cellRow);
                    } else {
                        res.putParcelable("SaveLoadModuleElement", element);
                    }
                    f.setArguments(res);
                }
                return f;
            }
            case "o_logo": {
                Fragment f = fragmentManager.findFragmentByTag(buildTag(index, element));
                if (f == null) {
                    f = new widget2.WidgetFragment();
                    Bundle res = new Bundle();
                    if (element.cellRow != -1) {
                        res.putInt("id", element.cellRow);
                    } else {
                        res.putParcelable("SaveLoadModuleElement", element);
                    }
                    f.setArguments(res);
                }
                return f;
            }
            case "o_mic":
            case "o_app":
            case "o_menu": {
                Fragment f = fragmentManager.findFragmentByTag(buildTag(index, element));
                if (f == null) {
                    f = new MenuFragment();
                    Bundle res = new Bundle();
                    if (element.cellRow != -1) {
                        res.putInt("id", element.cellRow);
                    } else {
                        // This writes the title into the caller's element before parcelling. The
                        // change stays visible on that object after the call.
                        element.packageName = element.title;
                        res.putParcelable("SaveLoadModuleElement", element);
                    }
                    f.setArguments(res);
                }
                return f;
            }
            case "n_sputnik": {
                Fragment f = fragmentManager.findFragmentByTag(buildTag(index, element));
                if (f == null) {
                    f = new widget3.WidgetFragment();
                    Bundle res = new Bundle();
                    if (element.cellRow != -1) {
                        res.putInt("id", element.cellRow);
                    } else {
                        res.putParcelable("SaveLoadModuleElement", element);
                    }
                    f.setArguments(res);
                }
                return f;
            }
            case "n_navi_help":
            case "n_radar_help": {
                Fragment f = fragmentManager.findFragmentByTag(buildTag(index, element));
                if (f == null) {
                    f = new NaviRadarWidgetFragment();
                    Bundle res = new Bundle();
                    if (element.cellRow != -1) {
                        res.putInt("id", element.cellRow);
                    } else {
                        res.putParcelable("SaveLoadModuleElement", element);
                    }
                    f.setArguments(res);
                }
                return f;
            }
            case "design_animation": {
                Fragment f = fragmentManager.findFragmentByTag(buildTag(index, element));
                if (f == null) {
                    f = new WidgetSlotFragment();
                    Bundle res = new Bundle();
                    if (element.cellRow != -1) {
                        res.putInt("id", element.cellRow);
                    } else {
                        res.putParcelable("SaveLoadModuleElement", element);
                    }
                    f.setArguments(res);
                }
                return f;
            }
            case "c_speed_max": {
                Fragment f = fragmentManager.findFragmentByTag(buildTag(index, element));
                if (f == null) {
                    f = new WidgetElementFragment();
                    Bundle res = new Bundle();
                    if (element.cellRow != -1) {
                        res.putInt("id", element.cellRow);
                    } else {
                        res.putParcelable("SaveLoadModuleElement", element);
                    }
                    f.setArguments(res);
                }
                return f;
            }
            case "s_analog_speed": {
                Fragment f = fragmentManager.findFragmentByTag(buildTag(index, element));
                if (f == null) {
                    f = new SpeedFragment();
                    Bundle res = new Bundle();
                    if (element.cellRow != -1) {
                        res.putInt("id", element.cellRow);
                    } else {
                        res.putParcelable("SaveLoadModuleElement", element);
                    }
                    f.setArguments(res);
                }
                return f;
            }
            case "n_address": {
                Fragment f = fragmentManager.findFragmentByTag(buildTag(index, element));
                if (f == null) {
                    f = new AddressWidgetFragment();
                    Bundle res = new Bundle();
                    if (element.cellRow != -1) {
                        res.putInt("id", element.cellRow);
                    } else {
                        res.putParcelable("SaveLoadModuleElement", element);
                    }
                    f.setArguments(res);
                }
                return f;
            }
            case "n_navigation": {
                Fragment f = fragmentManager.findFragmentByTag(buildTag(index, element));
                if (f == null) {
                    f = new GoogleMapFragment();
                    Bundle res = new Bundle();
                    if (element.cellRow != -1) {
                        res.putInt("id", element.cellRow);
                    } else {
                        res.putParcelable("SaveLoadModuleElement", element);
                    }
                    f.setArguments(res);
                }
                return f;
            }
            case "n_inclinometr": {
                Fragment f = fragmentManager.findFragmentByTag(buildTag(index, element));
                if (f == null) {
                    f = new CalibrationState();
                    Bundle res = new Bundle();
                    if (element.cellRow != -1) {
                        res.putInt("id", element.cellRow);
                    } else {
                        res.putParcelable("SaveLoadModuleElement", element);
                    }
                    f.setArguments(res);
                }
                return f;
            }
            case "c_time_all":
            case "c_time_stop":
            case "c_time_work": {
                Fragment f = fragmentManager.findFragmentByTag(buildTag(index, element));
                if (f == null) {
                    f = new WidgetCellFragment();
                    Bundle res = new Bundle();
                    if (element.cellRow != -1) {
                        res.putInt("id", element.cellRow);
                    } else {
                        res.putParcelable("SaveLoadModuleElement", element);
                    }
                    f.setArguments(res);
                }
                return f;
            }
            case "o_car": {
                Fragment f = fragmentManager.findFragmentByTag(buildTag(index, element));
                if (f == null) {
                    f = new CarWidgetFragment();
                    Bundle res = new Bundle();
                    if (element.cellRow != -1) {
                        res.putInt("id", element.cellRow);
                    } else {
                        res.putParcelable("SaveLoadModuleElement", element);
                    }
                    f.setArguments(res);
                }
                return f;
            }
            case "c_0_60_time":
            case "c_0_100_time":
            case "c_0_150_time":
            case "c_1_4_time": {
                Fragment f = fragmentManager.findFragmentByTag(buildTag(index, element));
                if (f == null) {
                    f = new MeldeBexFragment();
                    Bundle res = new Bundle();
                    if (element.cellRow != -1) {
                        res.putInt("id", element.cellRow);
                    } else {
                        res.putParcelable("SaveLoadModuleElement", element);
                    }
                    f.setArguments(res);
                }
                return f;
            }
            case "n_yandex": {
                Fragment f = fragmentManager.findFragmentByTag(buildTag(index, element));
                if (f == null) {
                    f = new YandexMapFragment();
                    Bundle res = new Bundle();
                    if (element.cellRow != -1) {
                        res.putInt("id", element.cellRow);
                    } else {
                        res.putParcelable("SaveLoadModuleElement", element);
                    }
                    f.setArguments(res);
                }
                return f;
            }
            case "custom_design": {
                Fragment f = fragmentManager.findFragmentByTag(buildTag(index, element));
                if (f == null) {
                    f = new WidgetClickFragment();
                    Bundle res = new Bundle();
                    if (element.cellRow != -1) {
                        res.putInt("id", element.cellRow);
                    } else {
                        res.putParcelable("SaveLoadModuleElement", element);
                    }
                    f.setArguments(res);
                }
                return f;
            }
            case "n_baidu": {
                // Only an already attached fragment is reused; none is created here
                Fragment f = fragmentManager.findFragmentByTag(buildTag(index, element));
                return f;
            }
            case "o_app_icon": {
                Fragment f = fragmentManager.findFragmentByTag(buildTag(index, element));
                if (f == null) {
                    f = new ShortcutFragment();
                    Bundle res = new Bundle();
                    if (element.cellRow != -1) {
                        res.putInt("id", element.cellRow);
                    } else {
                        res.putParcelable("SaveLoadModuleElement", element);
                    }
                    f.setArguments(res);
                }
                return f;
            }
            case "s_speed": {
                Fragment f = fragmentManager.findFragmentByTag(buildTag(index, element));
                if (f == null) {
                    f = new WidgetTileFragment();
                    Bundle res = new Bundle();
                    if (element.cellRow != -1) {
                        res.putInt("id", element.cellRow);
                    } else {
                        res.putParcelable("SaveLoadModuleElement", element);
                    }
                    f.setArguments(res);
                }
                return f;
            }
            case "n_altitude": {
                Fragment f = fragmentManager.findFragmentByTag(buildTag(index, element));
                if (f == null) {
                    f = new meldebex.MeldeBexFragment();
                    Bundle res = new Bundle();
                    if (element.cellRow != -1) {
                        res.putInt("id", element.cellRow);
                    } else {
                        res.putParcelable("SaveLoadModuleElement", element);
                    }
                    f.setArguments(res);
                }
                return f;
            }
            case "o_diagnostic": {
                Fragment f = fragmentManager.findFragmentByTag(buildTag(index, element));
                if (f == null) {
                    f = new SettingsFragment();
                    Bundle res = new Bundle();
                    if (element.cellRow != -1) {
                        res.putInt("id", element.cellRow);
                    } else {
                        res.putParcelable("SaveLoadModuleElement", element);
                    }
                    f.setArguments(res);
                }
                return f;
            }
            case "o_animation": {
                Fragment f = fragmentManager.findFragmentByTag(buildTag(index, element));
                if (f == null) {
                    f = new ModuleItemFragment();
                    Bundle res = new Bundle();
                    if (element.cellRow != -1) {
                        res.putInt("id", element.cellRow);
                    } else {
                        res.putParcelable("SaveLoadModuleElement", element);
                    }
                    f.setArguments(res);
                }
                return f;
            }
            case "n_compass": {
                Fragment f = fragmentManager.findFragmentByTag(buildTag(index, element));
                if (f == null) {
                    f = new SolvoToFragment();
                    Bundle res = new Bundle();
                    if (element.cellRow != -1) {
                        res.putInt("id", element.cellRow);
                    } else {
                        res.putParcelable("SaveLoadModuleElement", element);
                    }
                    f.setArguments(res);
                }
                return f;
            }
            default:
                return null;
        }
    }

    /**
     * Builds the lookup key for createFragment from index, title, iconName and cellRow. A fragment
     * added under any other tag is not found, and a second instance is built. Example: index 2,
     * title "a_wi_fi", iconName "x", cellRow 5 gives the startTag prefix followed by "a_wi_fi",
     * "layout", "x", "id", "5".
     */
    public static String buildTag(int index, ModuleElement element) {
        return IntentFactory.startTag("Conteiner", index, "tip").append(element.title).append("layout").append(element.iconName).append("id").append(element.cellRow).toString();
    }

/* Left out of the build: library-internal part that nothing in the app calls (see README).
    @Override
    public void clear2(Object list) {

        ((List<?>) list).clear();
    }

*/
    /**
     * Expects an Object[] of exactly two elements, a String and then a ValueCallback. Other
     * lengths throw IllegalArgumentException, and wrong element types throw ClassCastException.
     */
/*
    @Override
    public Object apply(Object mode) {
        Object[] args = (Object[]) mode;
        if (args.length != 2) {
            throw new IllegalArgumentException("Array of size 2 expected but got " + args.length);
        }
        String ww = (String) args[0];
        return new CallbackHolder(ww, (ValueCallback) args[1]);
    }

    @Override
    public boolean isAccepted(Object date) {
        // Every value is accepted, so no input is ever filtered out here.
        return true;
    }

*/
    /**
     * Every Java platform must provide SHA-256, so the checked exception is only rethrown
     * unchecked.
     */
/*
    @Override
    public Object beginFrame() {
        try {
            return new DigestHolder(MessageDigest.getInstance("SHA-256"));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void updateFrame(byte[] drawable, Object size, MessageDigest object) {
    }

*/
    /**
     * Codes 6, 7 and 8 are logged as errors with the diagnostic cast to Throwable, so for those
     * codes it must be a Throwable or null. Code 9 and any unlisted code log an empty message at
     * debug level.
     */
/*
    @Override
    public void logResult(int resultCode, Serializable diagnostic) {
        String msg = "";
        switch (resultCode) {
            case 1:
                msg = "RESULT_INSTALL_SUCCESS";
                break;
            case 2:
                msg = "RESULT_ALREADY_INSTALLED";
                break;
            case 3:
                msg = "RESULT_UNSUPPORTED_ART_VERSION";
                break;
            case 4:
                msg = "RESULT_NOT_WRITABLE";
                break;
            case 5:
                msg = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
                break;
            case 6:
                msg = "RESULT_BASELINE_PROFILE_NOT_FOUND";
                break;
            case 7:
                msg = "RESULT_IO_EXCEPTION";
                break;
            case 8:
                msg = "RESULT_PARSE_EXCEPTION";
                break;
            case 10:
                msg = "RESULT_INSTALL_SKIP_FILE_SUCCESS";
                break;
            case 11:
                msg = "RESULT_DELETE_SKIP_FILE_SUCCESS";
                break;
        }
        if (resultCode == 6 || resultCode == 7 || resultCode == 8) {
            android.util.Log.e("ProfileInstaller", msg, (Throwable) diagnostic);
        } else {
            android.util.Log.d("ProfileInstaller", msg);
        }
    }

    @Override
    public void logCompressedDiagnostic() {
        android.util.Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED");
    }

    @Override
    public void onSkipped() {

    }

    @Override
    public void onConfigure(ConfigHolder configHolder) {
    }

    @Override
    public com.bumptech.glide.o_2 f(com.bumptech.glide.c_2 glide, h_2 lifecycle, o_2 monitorFactory, Context context) {
        return new GlideRequests(glide, lifecycle, monitorFactory, context);
    }

    @Override
    public int checkPermission(Context context, String permissionType) {
        return PermissionUtils.getStatus(context, permissionType);
    }

    @Override
    public void j(com.bumptech.glide.manager.i_2 config) {
        config.onStart();
    }

    @Override
    public void k(com.bumptech.glide.manager.i_2 config) {
    }

    @Override
    public int resolveFlag(Context context, String permission, boolean enableFeatures) {
        return PermissionUtils.getFlags(context, permission, enableFeatures);
    }

*/
    /**
     * buffer must be a ByteBuffer, or the cast throws ClassCastException.
     */
/*
    @Override
    public void setBufferDataSource(MediaMetadataRetriever retriever, Object buffer) {
        retriever.setDataSource(new ByteBufferMediaDataSource((ByteBuffer) buffer));
    }

*/
    /**
     * The permission status is stored as resultCode. flags are resolved with enableFeatures true
     * only when that status is 0.
     */
/*
    @Override
    public InstallStatus computeStatus(Context context, String permission, PermissionChecker checker) {
        InstallStatus result = new InstallStatus();
        int status = checker.checkPermission(context, permission);
        result.resultCode = status;
        result.flags = status != 0 ? checker.resolveFlag(context, permission, false) : checker.resolveFlag(context, permission, true);
        // Both values zero: nothing to choose
        int resultState = 0;
        if (result.resultCode == 0) {
            if (result.flags == 0) {
                result.state = 0;
                return result;
            }
        } else {
            resultState = result.resultCode;
        }
        // A zero resultCode compares as 0 against flags. Ties go to -1. Examples: code 0 with
        // flags 5 gives 1, code 3 with flags 2 gives -1, and code 2 with flags 2 gives -1.
        result.state = resultState >= result.flags ? -1 : 1;
        return result;
    }

*/
    /**
     * As in setBufferDataSource, buffer must be a ByteBuffer.
     */
/*
    @Override
    public void setExtractorSource(MediaExtractor extractor, Object buffer) throws IOException {
        extractor.setDataSource(new ByteBufferMediaDataSource((ByteBuffer) buffer));
    }

*/
    /**
     * The inset indices are positions in ItemStyleAttrs.attrs: left 0, right 1, top 2, bottom 3.
     * Keep this mapping when reordering the reads into Rect argument order. Missing attributes
     * default to 0.
     */
/*
    public static ModuleFactory fromStyleResource(Context context, int styleResId) {
        com.bumptech.glide.e_2.a("Cannot create a CalendarItemStyle with a styleResId of 0", styleResId != 0);
        TypedArray arr = context.obtainStyledAttributes(styleResId, ItemStyleAttrs.attrs);
        int l = arr.getDimensionPixelOffset(0, 0);
        int t = arr.getDimensionPixelOffset(2, 0);
        int r = arr.getDimensionPixelOffset(1, 0);
        int b = arr.getDimensionPixelOffset(3, 0);
        Rect insets = new Rect(l, t, r, b);
        StyleUtils.applyStyle(context, arr, 4);
        StyleUtils.applyStyle(context, arr, 9);
        StyleUtils.applyStyle(context, arr, 7);
        arr.getDimensionPixelSize(8, 0);
        ThemeResolver.resolve(context, arr.getResourceId(5, 0), arr.getResourceId(6, 0), new ThemeOptions(0)).build();
        // All reads from the TypedArray must come before recycle. The array must not be touched
        // afterwards.
        arr.recycle();
        ModuleFactory style = new ModuleFactory();
        com.bumptech.glide.e_2.b(insets.left);
        com.bumptech.glide.e_2.b(insets.top);
        com.bumptech.glide.e_2.b(insets.right);
        com.bumptech.glide.e_2.b(insets.bottom);
        return style;
    }

    public static Drawable downloadTile(long indexInTileOverlayResult, int n, String s, TileCache com, TileDecoder komo) throws TileLoadException {

        // Guards redirect depth, since each followed redirect recurses with n + 1. Starting from n
        // = 0, calls with n = 0 to 3 may reach the network. That allows at most four requests, and
        // a fourth redirect returns null.
        if (n > 3) {
            return null;
        }

        final ConnectionPolicy connectionPolicy = komo.connectionPolicy;

        // The configured agent is used only when the policy asks for one, and the default fills in
        // when none results.
        String userAgent = connectionPolicy.hasUserAgent() ? MapConfigurationHolder.getInstance().getUserAgent() : null;

        if (userAgent == null) {
            userAgent = MapConfigurationHolder.getInstance().getDefaultUserAgent();
        }

        // An agent the policy rejects stops the download before any connection is opened.
        if (!connectionPolicy.isValidUserAgent(userAgent)) {
            Log.e("OsmDroid", "Please configure a relevant user agent; current value is: " + userAgent);
            return null;
        }

        HttpURLConnection urlConnection = null;
        InputStream in = null;
        OutputStream out = null;
        ByteArrayInputStream dataStream = null;
        ByteArrayOutputStream dataOut = null;

        // UnknownHostException and FileNotFoundException are subclasses of IOException, so their
        // catch clauses must stay before the IOException one. Only LowMemoryException leaves this
        // method, wrapped in TileLoadException. Every other failure is logged and ends in a null
        // return, and the finally block closes all streams and disconnects.
        try {
            if (MapConfigurationHolder.getInstance().isDebugMode()) {
                Log.d("OsmDroid", "Downloading Maptile from url: " + s);
            }

            // A null or empty URL opens no connection and falls through to the final null return.
            if (!TextUtils.isEmpty(s)) {
                MapConfigurationHolder.getInstance();
                final URL url = new URL(s);

                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setUseCaches(true);
                MapConfigurationHolder.getInstance();
                urlConnection.setRequestProperty("User-Agent", userAgent);
                // These headers are set after User-Agent, and setRequestProperty replaces an
                // earlier value. A User-Agent entry here therefore overrides the one above.
                Map<String, String> customHeaders = MapConfigurationHolder.getInstance().getAdditionalHeaders();
                for (Map.Entry<String, String > entry: customHeaders.entrySet()){
                    String key = entry.getKey();
                    String value = entry.getValue();
                    urlConnection.setRequestProperty(key, value);
                }

                urlConnection.connect();
                // Any status other than 200, including other 2xx codes, leaves the normal path.
                // Only 301, 302, 307 and 308 are followed, and only while redirects are enabled.
                // Every other status closes the error stream and returns null.
                if (urlConnection.getResponseCode() != 200) {
                    int responseCode = urlConnection.getResponseCode();
                    if ((responseCode != HttpURLConnection.HTTP_MOVED_PERM
                            && responseCode != HttpURLConnection.HTTP_MOVED_TEMP
                            && responseCode != 307
                            && responseCode != 308)
                            || !MapConfigurationHolder.getInstance().isFollowRedirects()) {
                        Log.w("OsmDroid", "Problem downloading MapTile: " + TileUtils.formatTile(indexInTileOverlayResult) + " HTTP response: " + urlConnection.getResponseMessage());
                        if (MapConfigurationHolder.getInstance().debugEnabled) {
                            Log.d("OsmDroid", s);
                        }
                        int errorCode = TileStatus.code;
                        InputStream errorStream = urlConnection.getErrorStream();
                        LauncherUtils.closeQuietly(errorStream);
                        return null;
                    }
                    String newUrlString = urlConnection.getHeaderField("Location");

                    if (newUrlString != null) {
                        if (newUrlString.startsWith("/")) {
                            // Relative redirect: rebuild an absolute URL from the original one
                            URL oldUrl = new URL(s);
                            final int port = oldUrl.getPort();
                            final boolean ssl = s.toLowerCase().startsWith("https://");
                            final int fallbackPort = port == -1 ? (s.toLowerCase().startsWith("http://") ? 80 : 443) : port;
                            newUrlString = (ssl ? "https" : "http") + "://" + oldUrl.getHost() + ":" + fallbackPort + newUrlString;
                        }
                        Log.i("OsmDroid", "Http redirect for MapTile: " + TileUtils.formatTile(indexInTileOverlayResult) + " HTTP response: " + urlConnection.getResponseMessage() + " to url " + newUrlString);
                        // The recursion keeps the same tile index, cache and decoder, so the final
                        // response is cached and decoded as the original tile.
                        return downloadTile(indexInTileOverlayResult, n + 1, newUrlString, com, komo);
                    }
                    // no Location header: read the response as it is
                }

                String contentType = urlConnection.getHeaderField("Content-Type");
                if (MapConfigurationHolder.getInstance().debugEnabled) {
                    Log.d("OsmDroid", s + " success, mime is " + contentType);
                }
                // A non-image MIME type is only logged, and the body is still cached and decoded.
                // A missing Content-Type is not checked at all.
                if (contentType != null && !contentType.toLowerCase().contains("image")) {
                    Log.w("OsmDroid", s + " success, however the mime type does not appear to be an image " + contentType);
                }

                in = urlConnection.getInputStream();
                dataOut = new ByteArrayOutputStream();
                out = new BufferedOutputStream(dataOut, 8192);

                long now = System.currentTimeMillis();
                // The expiry is taken from this response and from a time read before the body
                // download starts.
                final long expirationTime = ConnectionPolicy.computeExpiry(urlConnection, now);

                final byte[] buffer = new byte[8192];
                int bytesRead;
                while ((bytesRead = in.read(buffer)) != -1) {
                    out.write(buffer, 0, bytesRead);
                }

                // The buffered stream holds up to 8192 bytes. Without this flush, toByteArray
                // would miss the tail of the tile.
                out.flush();
                final byte[] data = dataOut.toByteArray();

                dataStream = new ByteArrayInputStream(data);
                if (com != null) {
                    com.write(komo, indexInTileOverlayResult, dataStream, expirationTime);
                    // Writing to the cache may read the stream to its end. reset rewinds it to
                    // offset 0, its default mark, so the decoder sees the whole tile. When there
                    // is no cache the stream is untouched and decoding starts at the beginning
                    // anyway.
                    dataStream.reset();
                }

                TileDrawable toReturn = komo.decodeStream(dataStream);

                return toReturn;
            }

        } catch (final UnknownHostException e) {
            Log.w("OsmDroid", "UnknownHostException downloading MapTile: " + TileUtils.formatTile(indexInTileOverlayResult) + " : " + e);
            int errorCode = TileStatus.code;
        } catch (final LowMemoryException e) {
            int errorCode = TileStatus.code;
            Log.w("OsmDroid", "LowMemoryException downloading MapTile: " + TileUtils.formatTile(indexInTileOverlayResult) + " : " + e);
            throw new TileLoadException(e);
        } catch (final FileNotFoundException e) {
            int errorCode = TileStatus.code;
            Log.w("OsmDroid", "Tile not found: " + TileUtils.formatTile(indexInTileOverlayResult) + " : " + e);
        } catch (final IOException e) {
            int errorCode = TileStatus.code;
            Log.w("OsmDroid", "IOException downloading MapTile: " + TileUtils.formatTile(indexInTileOverlayResult) + " : " + e);
        } catch (final Throwable e) {
            int errorCode = TileStatus.code;
            Log.e("OsmDroid", "Error downloading MapTile: " + TileUtils.formatTile(indexInTileOverlayResult), e);
        } finally {
            LauncherUtils.closeQuietly(in);
            LauncherUtils.closeQuietly(out);
            LauncherUtils.closeQuietly(dataStream);
            LauncherUtils.closeQuietly(dataOut);
            if (urlConnection != null) {
                try {
                    urlConnection.disconnect();
                } catch (Exception e) {
                }
            }
        }

        return null;
    }

*/
    /**
     * Deletes text around a collapsed cursor, but only when a span of type v_2 overlaps the range.
     * The range is then widened to cover every such span in full. It returns false and changes
     * nothing for a null editable, negative lengths, no cursor, a non-empty selection, an unpaired
     * surrogate or a range with no such span.
     */
/*
    public static boolean deleteEmojiRange(BatchEditor serverRuleEditor, Editable editable, int beforeLength, int afterLength, boolean inCodePoints) {

        if (editable == null || beforeLength < 0 || afterLength < 0) {
            return false;
        }
        int selectionStart = Selection.getSelectionStart(editable);
        int selectionEnd = Selection.getSelectionEnd(editable);
        if ((selectionStart == -1) || (selectionEnd == -1) || (selectionStart != selectionEnd)) {
            return false;
        }
        int start;
        int end;
        if (inCodePoints) {
            // Step back over beforeLength code points without splitting a surrogate pair
            int remaining = Math.max(beforeLength, 0);
            int textLength = editable.length();
            start = -1;
            if (selectionStart >= 0 && textLength >= selectionStart && remaining >= 0) {
                int cursor = selectionStart;
                boolean pendingLowSurrogate = false;
                while (true) {
                    if (remaining == 0) {
                        start = cursor;
                        break;
                    }
                    cursor--;
                    // Running off the front while a low surrogate still waits for its high half
                    // leaves start at -1. Otherwise the walk stops at 0 and deletes fewer code
                    // points than asked.
                    if (cursor < 0) {
                        if (!pendingLowSurrogate) {
                            start = 0;
                        }
                        break;
                    }
                    char c = editable.charAt(cursor);
                    // The low surrogate just passed must be preceded by a high surrogate. If it is
                    // not, the pair is broken and the walk gives up.
                    if (pendingLowSurrogate) {
                        if (!Character.isHighSurrogate(c)) {
                            break;
                        }
                        remaining--;
                        pendingLowSurrogate = false;
                    } else if (!Character.isSurrogate(c)) {
                        remaining--;
                    } else if (Character.isHighSurrogate(c)) {
                        break;
                    } else {
                        pendingLowSurrogate = true;
                    }
                }
            }

            // Step forward over afterLength code points the same way
            remaining = Math.max(afterLength, 0);
            textLength = editable.length();
            end = -1;
            if (selectionEnd >= 0 && textLength >= selectionEnd && remaining >= 0) {
                int cursor = selectionEnd;
                boolean pendingHighSurrogate = false;
                while (true) {
                    if (remaining == 0) {
                        end = cursor;
                        break;
                    }
                    // Reaching the end of the text just after a high surrogate means its low half
                    // is missing, so end stays -1.
                    if (cursor >= textLength) {
                        if (!pendingHighSurrogate) {
                            end = textLength;
                        }
                        break;
                    }
                    char c = editable.charAt(cursor);
                    if (pendingHighSurrogate) {
                        if (!Character.isLowSurrogate(c)) {
                            break;
                        }
                        remaining--;
                        cursor++;
                        pendingHighSurrogate = false;
                    } else if (!Character.isSurrogate(c)) {
                        remaining--;
                        cursor++;
                    } else if (Character.isLowSurrogate(c)) {
                        break;
                    } else {
                        cursor++;
                        pendingHighSurrogate = true;
                    }
                }
            }

            // A lone surrogate in either direction leaves start or end at -1, so the whole call
            // refuses rather than delete half a character. Example: "ab" + U+1F600 + "c" has the
            // emoji in chars 2 and 3. With the cursor at 4 and beforeLength 1, the walk sees the
            // low surrogate at 3, then the high one at 2, and start becomes 2.
            if ((start == -1) || (end == -1)) {
                return false;
            }
        } else {
            // In UTF-16 unit mode the range is only clamped to the text, so it may cut through a
            // surrogate pair. The span widening below can still extend it.
            start = Math.max(selectionStart - beforeLength, 0);
            end = Math.min(selectionEnd + afterLength, editable.length());
        }
        androidx.emoji2.text.v_2[] arrayOfEmojiSpan = editable.getSpans(start, end, androidx.emoji2.text.v_2.class);
        if ((arrayOfEmojiSpan != null) && (arrayOfEmojiSpan.length > 0)) {

            // Each overlapping span pulls start down and end up, so a partly covered span is
            // removed whole. Example: a range of 5..6 touching a span at 3..7 becomes 3..7.
            for (androidx.emoji2.text.v_2 emojiSpan : arrayOfEmojiSpan) {
                int spanStart = editable.getSpanStart(emojiSpan);
                int spanEnd = editable.getSpanEnd(emojiSpan);
                start = Math.min(spanStart, start);
                end = Math.max(spanEnd, end);
            }
            // Span bounds are clamped again before deleting, so delete never gets an index outside
            // the text.
            start = Math.max(start, 0);
            end = Math.min(end, editable.length());
            // The delete sits between beginBatchEdit and endBatchEdit on the given editor, so the
            // removal is a single batch edit.
            serverRuleEditor.beginBatchEdit();
            editable.delete(start, end);
            serverRuleEditor.endBatchEdit();
            return true;
        }
        return false;
    }
*/
}
