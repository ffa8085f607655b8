/*
 * Hosts a single ThemeFragment, supplied through SingleFragmentActivity's createFragment hook.
 */
package me.alvanor.loudalarmclock.activities;

import androidx.fragment.app.Fragment;

import me.alvanor.loudalarmclock.fragment.ThemeFragment;

public class ThemeActivity extends SingleFragmentActivity {
    @Override
    protected Fragment createFragment() {
        return new ThemeFragment();
    }
}
