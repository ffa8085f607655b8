package me.alvanor.loudalarmclock.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.afollestad.aesthetic.Aesthetic;

/**
 * Base screen: attaches Aesthetic so the saved theme colours paint it.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This call must come before super.onCreate, as Aesthetic.attach requires.
        Aesthetic.attach(this);
        super.onCreate(savedInstanceState);
    }
}
