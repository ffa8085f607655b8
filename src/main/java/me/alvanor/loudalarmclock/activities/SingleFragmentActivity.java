/*
 * Subclasses supply the fragment; onCreate sets the shared single-container layout and adds the
 * fragment only when the container is empty.
 */
package me.alvanor.loudalarmclock.activities;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import me.alvanor.alarmclock.R;

/**
 * A screen that holds one fragment, made by createFragment the first time.
 */
public abstract class SingleFragmentActivity extends BaseActivity {

    protected abstract Fragment createFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_fragment);
        FragmentManager fm = getSupportFragmentManager();
        // On recreation the fragment manager has already restored the fragment, so createFragment
        // runs only on a fresh start.
        if (fm.findFragmentById(R.id.fragment_container) == null) {
            fm.beginTransaction().add(R.id.fragment_container, createFragment()).commit();
        }
    }
}
