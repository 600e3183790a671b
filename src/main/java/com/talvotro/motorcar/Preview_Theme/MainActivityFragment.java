/*
 * Shows four preview pages in a swipeable pager with a spring indicator, in a fullscreen landscape
 * window. onCreate reads the orientation choice from widget_pref, fills the fragment list, sets an
 * anonymous o subclass over that list as the pager's adapter, and binds the indicator last.
 */
package com.talvotro.motorcar.Preview_Theme;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.o;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;

import com.talvotro.motorcar.R;

import github.chenupt.springindicator.SpringIndicator;

import java.util.ArrayList;
import java.util.List;

public class MainActivityFragment extends FragmentActivity {

    private final List<Fragment> fragments = new ArrayList<>();
    private o pagerAdapter;
    private ViewPager pager;

    /**
     * Both branches keep landscape: true lets the sensor pick either landscape side, false keeps
     * the one fixed landscape orientation.
     */
    private void setLandscape(boolean isLandscape) {
        if(isLandscape) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    public void close(View view){
        finish();
        // The transition is set right after finish so the closing uses the push_open animation
        // pair.
        overridePendingTransition (R.anim.push_open_in, R.anim.push_open_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main_fragment);
        SharedPreferences sharedPreferences = getSharedPreferences("widget_pref",Context.MODE_PRIVATE);
        setLandscape(sharedPreferences.getBoolean("wChecked_orient", false));

        // The list starts empty, so these indexed adds simply append in order; positions 0 to 3
        // are what a(i) and the labels below rely on.
        fragments.add(0, new PreviewPageOneFragment());
        fragments.add(1, new PreviewPageTwoFragment());
        fragments.add(2, new PreviewPageThreeFragment());
        fragments.add(3, new PreviewPageFourFragment());

        pagerAdapter = new o(j_()) {
            @Override
            public int b() {
                // Hard-coded to match the four fragments added above. Adding a page means changing
                // this count, the list and the label switch together, or a(i) would index past the
                // end of the list.
                return 4;
            }

            @Override
            public Fragment a(int i) {
                return fragments.get(i);
            }

            @Override
            public CharSequence c(int position) {
                switch (position) {
                    case 0: return "1";
                    case 1: return "2";
                    case 2: return "3";
                    case 3: return "4";
                }
                return null;
            }
        };

        pager = (ViewPager)findViewById(R.id.pager);
        SpringIndicator indicator = (SpringIndicator) findViewById(R.id.indicator);
        pager.setAdapter(pagerAdapter);
        pager.setCurrentItem(0);
        indicator.setViewPager(pager);
    }
}
