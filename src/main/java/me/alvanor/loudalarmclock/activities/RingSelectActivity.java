/*
 * A four-page pager of ring sources, titled from TITLES, that opens at the page index held in
 * RingSelectItem. Every way out goes through finish, which stops any preview, copies the name and
 * url held in RingSelectItem into the ring_name and ring_url prefs and returns RESULT_OK.
 */
package me.alvanor.loudalarmclock.activities;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import me.alvanor.alarmclock.R;
import me.alvanor.loudalarmclock.bean.RingSelectItem;
import me.alvanor.loudalarmclock.fragment.PremiumRingFragment;
import me.alvanor.loudalarmclock.fragment.RingTabFragmentOne;
import me.alvanor.loudalarmclock.fragment.RingTabFragmentThree;
import me.alvanor.loudalarmclock.fragment.RingTabFragmentTwo;
import me.alvanor.loudalarmclock.util.PrefsUtils;
import me.alvanor.loudalarmclock.util.SoundPlayer;

/**
 * The ring picker: built-in rings, device tones, local music and recordings. It starts at the
 * page of the ring held in RingSelectItem and leaves the choice there for the caller.
 */
public class RingSelectActivity extends BaseActivity {

    /**
     * The order here fixes the page order: 0 built-in, 1 tones, 2 music, 3 recordings, matching
     * the cases in getItem.
     */
    private static final int[] TITLES = {R.string.tab_built_in, R.string.tab_tones, R.string.tab_music,
            R.string.tab_recordings};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ring_select);
        ViewPager pager = findViewById(R.id.fragment_ring_select_sort);
        // A limit of three keeps all four pages alive from any position, so switching tabs does
        // not recreate them.
        pager.setOffscreenPageLimit(TITLES.length - 1);
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible page reaches the resumed
        // state; the pages kept off screen stay started.
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 1:
                        return new RingTabFragmentOne();
                    case 2:
                        return new RingTabFragmentTwo();
                    case 3:
                        return new RingTabFragmentThree();
                    // Position 0, the first title, takes this default branch.
                    default:
                        return new PremiumRingFragment();
                }
            }

            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(TITLES[position]);
            }
        });
        // Must come after setAdapter so there are pages to move to; ViewPager clamps an index past
        // the last page to the last page.
        pager.setCurrentItem(RingSelectItem.getInstance().getRingPager());
    }

    /**
     * Overriding finish rather than a button handler means every exit, back press included, saves
     * the choice.
     */
    @Override
    public void finish() {
        SoundPlayer.getInstance(this).stopPlayback();
        PrefsUtils.putString("ring_name", RingSelectItem.getInstance().getName());
        PrefsUtils.putString("ring_url", RingSelectItem.getInstance().getUrl());
        setResult(RESULT_OK);
        super.finish();
    }
}
