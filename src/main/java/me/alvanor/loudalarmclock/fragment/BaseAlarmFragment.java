package me.alvanor.loudalarmclock.fragment;

import androidx.fragment.app.Fragment;

/**
 * Base of the app's fragments.
 */
public class BaseAlarmFragment extends Fragment {
}
