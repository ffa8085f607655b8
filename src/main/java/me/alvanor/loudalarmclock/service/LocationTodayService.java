/*
 * Runs the same two-provider foreground location lookup as LocationService, but reports only
 * through events that carry no data. TodayLocationStartEvent is posted before the listeners are
 * registered. TodayLocationEvent follows once a fix is accepted and cached in the lat and lon
 * preferences, or when both providers fail but cached coordinates exist. TodayLocationFailEvent is
 * posted when both fail with nothing cached, and TodayLocationErrorEvent for missing permission or
 * exceptions. Subscribers must read the coordinates from preferences. The listeners share
 * lastLocation and the two failure flags, which stopLocationUpdates clears before each
 * registration.
 */
package me.alvanor.loudalarmclock.service;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import common.logging.core.AppLogger;

import me.alvanor.loudalarmclock.event.TodayLocationErrorEvent;
import me.alvanor.loudalarmclock.event.TodayLocationFailEvent;
import me.alvanor.loudalarmclock.event.TodayLocationStartEvent;
import me.alvanor.loudalarmclock.event.TodayLocationEvent;
import me.alvanor.loudalarmclock.util.PrefsUtils;
import me.alvanor.loudalarmclock.util.SharedInstanceHolder;

import me.alvanor.alarmclock.R;

public class LocationTodayService extends Service {

    /**
     * Obtained on first use in startLocationUpdates and null until then.
     */
    private LocationManager locationManager;

    /**
     * Best fix seen so far. It is null until the first fix, which is therefore always accepted.
     */
    private Location lastLocation;

    /**
     * Set when the network provider is disabled or fails to register. It tells the GPS listener
     * that both providers are out, and stopLocationUpdates resets it.
     */
    private boolean networkFailed;

    private Intent lastIntent;

    /**
     * GPS counterpart of networkFailed, read by the network listener.
     */
    private boolean gpsFailed;

    /**
     * Network-provider listener. It shares its flow with gpsListener and differs only in which
     * failure flag it sets and checks.
     */
    LocationListener networkListener = new LocationListener() {

        @Override
        public void onLocationChanged(Location location) {

            if (location != null) {
                AppLogger.info("lon: " + location.getLongitude() + " lat, " + location.getLatitude());
            }

            //------------------Network get location---------------------------
            if (isBetterLocation(location, lastLocation)) {
                lastLocation = location;//Store position

                if(location != null){
                    // Subscribers of TodayLocationEvent read these cached values, since the event
                    // itself carries no coordinates.
                    PrefsUtils.putString("lat", String.valueOf(location.getLatitude()));
                    PrefsUtils.putString("lon", String.valueOf(location.getLongitude()));
                }

                // Posted only after the coordinates are cached, so a subscriber that reads
                // preferences on this event sees the new values.
                SharedInstanceHolder.getSharedInstance().post(new TodayLocationEvent());
                //Stop Location Listening
                stopLocationUpdates();
            }

            // Unregisters this listener even when the new fix lost to lastLocation, because a fix
            // is already held.
            if (lastLocation != null) {
                locationManager.removeUpdates(this);//Unregister this listener
            }
            // The service ends after any delivered fix; onDestroy removes the listeners once more.
            stopSelf();
        }

        @Override
        public void onProviderDisabled(String provider) {
            AppLogger.trace();

            // Recorded before the check, so a later GPS disable finds both flags set.
            networkFailed = true;
            // Network positioning failed
            try {
                // Reports only when GPS has also failed. Otherwise it just records the failure,
                // and the service keeps waiting for GPS.
                if (gpsFailed) {
                    String lat = PrefsUtils.getString("lat", null);
                    String lon = PrefsUtils.getString("lon", null);

                    // Cached coordinates from an earlier run count as success and produce a
                    // TodayLocationEvent instead of a failure. Both strings must be non-null and
                    // non-empty.
                    if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lon)) {//Is there a cached location
                        SharedInstanceHolder.getSharedInstance().post(new TodayLocationEvent());
                    } else {//No cached location, positioning failed
                        SharedInstanceHolder.getSharedInstance().post(new TodayLocationFailEvent());
                    }
                }
            } catch (Exception e) {
                AppLogger.error(e.toString());
                // Exceptions give TodayLocationErrorEvent, which is distinct from the fail event
                // for no cached coordinates.
                SharedInstanceHolder.getSharedInstance().post(new TodayLocationErrorEvent());
            }
            // The service keeps running while GPS can still deliver a fix.
            if (gpsFailed) {
                stopSelf();
            }
        }

        @Override
        public void onProviderEnabled(String provider) {
            AppLogger.trace();
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            AppLogger.trace();
        }
    };

    LocationListener gpsListener = new LocationListener() {

        @Override
        public void onLocationChanged(Location location) {

            if (location != null) {
                AppLogger.info("lon: " + location.getLongitude() + " lat, " + location.getLatitude());
            }
            //------------------GPS Obtain Location Data----------------------
            if (isBetterLocation(location, lastLocation)) {
                lastLocation = location;//store location

                if(location != null){
                    PrefsUtils.putString("lat", String.valueOf(location.getLatitude()));
                    PrefsUtils.putString("lon", String.valueOf(location.getLongitude()));
                }

                SharedInstanceHolder.getSharedInstance().post(new TodayLocationEvent());
                //Stop Location Listening
                stopLocationUpdates();
            }

            if (lastLocation != null) {
                locationManager.removeUpdates(this);//Unregister this listener
            }
            stopSelf();

        }

        @Override
        public void onProviderDisabled(String provider) {
            AppLogger.trace();

            // Set first, so the network listener or the double-failure check in
            // startLocationUpdates can see it.
            gpsFailed = true;
            //-----------------------GPS is not turned on---------------------------
            try {
                // Reports only once the network provider has failed as well.
                if (networkFailed) {
                    String lat = PrefsUtils.getString("lat", null);
                    String lon = PrefsUtils.getString("lon", null);

                    if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lon)) {//Is there a cached location
                        SharedInstanceHolder.getSharedInstance().post(new TodayLocationEvent());
                    } else {//No cached location, positioning failed
                        SharedInstanceHolder.getSharedInstance().post(new TodayLocationFailEvent());
                    }
                }
            } catch (Exception e) {
                AppLogger.error(e.toString());
                SharedInstanceHolder.getSharedInstance().post(new TodayLocationErrorEvent());
            }
            // The service stops only when both providers are out.
            if (networkFailed) {
                stopSelf();
            }
        }

        @Override
        public void onProviderEnabled(String provider) {
            AppLogger.trace();
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            AppLogger.trace();
        }
    };

    /**
     * Shows the notification that keeps this service in the foreground
     */
    private void startForegroundNotification(Intent intent) {
        // Before API 26 the compat builder is used without a channel.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext());//获取一个Notification构造器
            builder.setContentTitle(getString(R.string.app_name));
            builder.setContentText(getString(R.string.getting_location));
            builder.setSmallIcon(R.mipmap.ic_notification);
            Notification notify = builder.build(); // 获取Notification
            // Same notification id on both branches, so each start replaces the previous
            // notification.
            startForeground(-2001, notify);
        } else {

            //Api26 notify user application is running
            int importance = NotificationManager.IMPORTANCE_LOW;
            // Shares its channel id with LocationService; re-creating an existing channel does not
            // fail.
            NotificationChannel notificationChannel = new NotificationChannel("me.alvanor.loudalarmclock.location", "Alarm Clock", importance);
            notificationChannel.enableVibration(false);
            notificationChannel.enableLights(false);
            notificationChannel.setShowBadge(true);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (nm != null) {
                nm.createNotificationChannel(notificationChannel);
            }

            Notification notification = new Notification.Builder(getApplicationContext(), "me.alvanor.loudalarmclock.location")
                    .setChannelId("me.alvanor.loudalarmclock.location")
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText(getString(R.string.getting_location))
                    .setSmallIcon(R.mipmap.ic_notification).build();
            startForeground(-2001, notification);
        }
    }

    /**
     * Registers both providers with no minimum time or distance. A missing permission gives
     * TodayLocationErrorEvent, not the fail event.
     */
    public void startLocationUpdates() {
        try {
            // Coarse permission alone is enough to continue.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                SharedInstanceHolder.getSharedInstance().post(new TodayLocationErrorEvent());
                stopSelf();
                return;
            }

            // Drops listeners from an earlier start and resets the failure flags, so only this
            // round's failures count.
            stopLocationUpdates();//cancel all listeners

            // Get LocationManager object from System Service LOCATION_SERVICE
            if (locationManager == null) {
                locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            }

            // Announced after the permission check and before registration, so a permission error
            // never follows a start event.
            SharedInstanceHolder.getSharedInstance().post(new TodayLocationStartEvent());

            //Register the network and GPS location providers
            try {
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, networkListener);
            } catch (Exception e) {
                // A provider that cannot be registered counts as disabled.
                networkFailed = true;
                e.printStackTrace();
            }

            try {
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, gpsListener);
            } catch (Exception e) {
                // If both registrations fail, the check below reports the failure immediately.
                gpsFailed = true;
                e.printStackTrace();
            }
            // Neither provider could be registered: reported and stopped as if both were disabled.
            if (networkFailed && gpsFailed) {
                gpsListener.onProviderDisabled(LocationManager.GPS_PROVIDER);
            }

        } catch (Exception e) {
            AppLogger.error(e.toString());
            // Unlike LocationService, an unexpected error here is also posted to subscribers.
            SharedInstanceHolder.getSharedInstance().post(new TodayLocationErrorEvent());
        }
    }

    /**
     * @param location        The location of the one to be evaluated.
     * @param currentBestLocation The current most accurate position.
     * @return boolean true means that the location is more accurate
     */
    protected boolean isBetterLocation(Location location, Location currentBestLocation) {
        // The first fix, from either provider, is always accepted.
        if (currentBestLocation == null) {
            // A new location is always better than no location
            return true;
        }
        // Check time to see which is newer and older
        long timeDelta = location.getTime() - currentBestLocation.getTime();
        // Example: a timeDelta of 150000 ms is over the 120000 ms limit, so the newer fix is
        // accepted regardless of accuracy.
        boolean isSignificantlyNewer = timeDelta > 1000 * 120;
        boolean isSignificantlyOlder = timeDelta < -1000 * 120;

        boolean isNewer = timeDelta > 0;

        if (isSignificantlyNewer) {//more than two minutes newer
            return true;
        } else if (isSignificantlyOlder) {//more than two minutes older
            return false;
        }

        // Check accuracy
        int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
        // Accuracy is a radius in metres, so a larger value is worse. Truncating to int makes
        // differences under one metre count as equal.
        boolean isLessAccurate = accuracyDelta > 0;
        boolean isMoreAccurate = accuracyDelta < 0;
        // Example: 230 m against 20 m gives 210, over 200, so even a newer fix from the same
        // provider is rejected.
        boolean isSignificantlyLessAccurate = accuracyDelta > 200;

        boolean isFromSameProvider = equalStrings(location.getProvider(), currentBestLocation.getProvider());
        //Combine accuracy and time to decide
        if (isMoreAccurate) {
            // A more accurate fix within two minutes wins even when it is older.
            return true;
        } else if (isNewer && !isLessAccurate) {
            return true;
        } else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {
            // A newer fix up to 200 m worse is accepted only from the same provider as the current
            // best.
            return true;
        }
        // Reached for equal time and equal accuracy, so a duplicate fix leaves lastLocation
        // unchanged.
        return false;
    }

    private boolean equalStrings(String s1, String s2) {
        // True for two nulls and false when only one value is null.
        return (s1 == null) ? (s2 == null) : s1.equals(s2);
    }

    /**
     * Stop listening
     */
    public void stopLocationUpdates() {
        // Cleared even without a location manager, so each round starts fresh.
        networkFailed = false;
        gpsFailed = false;
        if (locationManager != null) {
            try {
                // Both listeners are removed, whichever of them was registered.
                locationManager.removeUpdates(networkListener);
                locationManager.removeUpdates(gpsListener);
            } catch (Exception e) {
                AppLogger.error(e.toString());
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    @SuppressLint("NewApi")
    public void onCreate() {
        super.onCreate();

        AppLogger.debug("onCreate");
        // Enters the foreground before any start command is processed.
        startForegroundNotification(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        AppLogger.debug("onDestroy");
        // Removes the listeners however the service ends.
        stopLocationUpdates();

    }

    @Override
    @SuppressLint("NewApi")
    public int onStartCommand(Intent intent, int flags, int startId) {

        AppLogger.debug("onStartCommand");
        try {
            if (intent != null) {
                boolean stop = intent.getBooleanExtra("extra_stop", false);
                // extra_stop cancels the lookup and stops the service after showing the
                // notification.
                if (stop) {
                    stopLocationUpdates();
                    startForegroundNotification(intent);
                    stopSelf();
                } else {
                    // Each other start restarts the lookup and posts a new
                    // TodayLocationStartEvent.
                    lastIntent = intent;
                    startForegroundNotification(intent);
                    startLocationUpdates();
                }
            } else {
                // A null intent, as from a sticky restart, ends the service without locating.
                stopSelf();
            }

        } catch (Exception e) {
            AppLogger.error(e.toString());
            stopSelf();
        }
        // The default implementation gets START_STICKY in place of the flags argument.
        return super.onStartCommand(intent, START_STICKY, startId);
    }

}
