package me.alvanor.loudalarmclock.activities;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base for screens shown over the lock screen, without the theme colouring.
 */
public class BaseActivitySimple extends AppCompatActivity {
}
