/*
 * Runs a foreground service that asks for one location fix from both the network and GPS providers
 * and posts the first accepted fix on the event bus from SharedInstanceHolder. onStartCommand
 * shows the notification and calls startLocationUpdates, which registers two listeners. The first
 * listener to get a fix that isBetterLocation accepts stores it in lastLocation, caches its
 * latitude and longitude in preferences, posts a LocationHolder and removes both listeners, and
 * the service then stops. The listeners share two failure flags. Cached coordinates or a
 * LocationFailEvent are posted only after both providers are reported disabled or fail to
 * register. stopLocationUpdates clears those flags, so it runs before each new registration.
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

import me.alvanor.alarmclock.R;
import me.alvanor.loudalarmclock.event.LocationFailEvent;
import me.alvanor.loudalarmclock.model.LocationHolder;
import me.alvanor.loudalarmclock.model.StringPair;
import me.alvanor.loudalarmclock.util.PrefsUtils;
import me.alvanor.loudalarmclock.util.SharedInstanceHolder;
import me.alvanor.loudalarmclock.util.ToastUtils;

public class LocationService extends Service {

    /**
     * Fetched on first use in startLocationUpdates and null until then, which is why
     * stopLocationUpdates checks it before removing listeners.
     */
    private LocationManager locationManager;

    /**
     * Best fix so far, shared by both listeners. It is null until the first fix arrives, so that
     * first fix is always accepted.
     */
    private Location lastLocation;

    private Intent lastIntent;

    /**
     * Set when the network provider is disabled or cannot be registered. The GPS listener reads it
     * to tell whether both providers are out, and stopLocationUpdates resets it.
     */
    private boolean networkFailed;

    /**
     * GPS counterpart of networkFailed. The network listener reads it to decide whether to report
     * the failure and stop.
     */
    private boolean gpsFailed;

    /**
     * Receives fixes and provider changes from the network provider. Its flow matches gpsListener
     * except for which failure flag is set and which one is checked.
     */
    LocationListener networkListener = new LocationListener() {

        @Override
        public void onLocationChanged(Location location) {

            // Logs the raw fix before it is judged against lastLocation.
            if (location != null) {
                AppLogger.info("lon: " + location.getLongitude() + " lat, " + location.getLatitude());
            }

            //------------------------Network get location---------------------------
            if (isBetterLocation(location, lastLocation)) {
                lastLocation = location;//Store position

                if (location != null) {
                    // The coordinates are cached as strings so that a later run in which both
                    // providers are disabled can still post them as a StringPair.
                    PrefsUtils.putString("lat", String.valueOf(location.getLatitude()));
                    PrefsUtils.putString("lon", String.valueOf(location.getLongitude()));
                }

                // Subscribers get the accepted fix wrapped in a LocationHolder before the
                // listeners are removed.
                SharedInstanceHolder.getSharedInstance().post(new LocationHolder(lastLocation));
                // Removes both listeners and resets the failure flags, so the GPS provider stops
                // delivering fixes as well.
                stopLocationUpdates();
            }

            // Also unregisters when the new fix lost to an earlier one, since a fix is already
            // held.
            if (lastLocation != null) {
                locationManager.removeUpdates(this);//Unregister this listener
            }
            // The service stops after any delivered fix, accepted or not; onDestroy then removes
            // the listeners again.
            stopSelf();
        }

        @Override
        public void onProviderDisabled(String provider) {
            AppLogger.trace();

            // The flag is recorded before the check, so a later GPS disable finds both flags set
            // and reports.
            networkFailed = true;
            // Network positioning failed
            try {
                // Only reports once the other provider has also failed. If GPS is still pending,
                // this just records the failure, and the service keeps waiting for GPS.
                if (gpsFailed) {
                    // Reads the coordinates cached by an earlier successful fix. They are null if
                    // none was ever stored.
                    String lat = PrefsUtils.getString("lat", null);
                    String lon = PrefsUtils.getString("lon", null);

                    // TextUtils.isEmpty treats null and "" alike, so both values must be non-empty
                    // for the cached coordinates to be posted.
                    if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lon)) {//Is there a cached location
                        StringPair stringPair = new StringPair(lat, lon);
                        SharedInstanceHolder.getSharedInstance().post(stringPair);
                    } else {//No cached location, report the failure
                        SharedInstanceHolder.getSharedInstance().post(new LocationFailEvent());
                    }
                    // The toast is shown in both branches, including when cached coordinates were
                    // posted instead of a failure.
                    ToastUtils.showShort(LocationService.this.getString(R.string.location_fail));
                }
            } catch (Exception e) {
                // An exception while reading preferences, posting or showing the toast still gives
                // subscribers a LocationFailEvent.
                AppLogger.error(e.toString());
                SharedInstanceHolder.getSharedInstance().post(new LocationFailEvent());
            }
            // Stops only when both providers are out. While GPS may still deliver, the service
            // stays alive.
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
            //------------------GPS get location----------------------
            if (isBetterLocation(location, lastLocation)) {
                lastLocation = location;//store location

                if (location != null) {
                    PrefsUtils.putString("lat", String.valueOf(location.getLatitude()));
                    PrefsUtils.putString("lon", String.valueOf(location.getLongitude()));
                }

                SharedInstanceHolder.getSharedInstance().post(new LocationHolder(lastLocation));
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

            // Set first so that a later network disable, or the double-failure check in
            // startLocationUpdates, sees it.
            gpsFailed = true;
            //-----------------------GPS is not turned on---------------------------
            try {
                // Reports only if the network provider has already failed. Otherwise the service
                // keeps waiting for network fixes.
                if (networkFailed) {
                    String lat = PrefsUtils.getString("lat", null);
                    String lon = PrefsUtils.getString("lon", null);

                    if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lon)) {//Is there a cached location
                        StringPair stringPair = new StringPair(lat, lon);
                        SharedInstanceHolder.getSharedInstance().post(stringPair);
                    } else {//No cached location, report the failure
                        SharedInstanceHolder.getSharedInstance().post(new LocationFailEvent());
                    }
                    ToastUtils.showShort(LocationService.this.getString(R.string.location_fail));
                }
            } catch (Exception e) {
                AppLogger.error(e.toString());
                SharedInstanceHolder.getSharedInstance().post(new LocationFailEvent());
            }
            // Mirrors the network listener: the service ends only once both providers have failed.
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
        // Before API 26 the compat builder is used and no channel is needed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext());//获取一个Notification构造器
            builder.setContentTitle(getString(R.string.app_name));
            builder.setContentText(getString(R.string.getting_location));
            builder.setSmallIcon(R.mipmap.ic_notification);
            Notification notify = builder.build(); // 获取Notification
            // The same notification id is used on both branches, so later calls replace this
            // notification rather than add one.
            startForeground(-2001, notify);
        } else {

            //Api26 notify user application is running
            int importance = NotificationManager.IMPORTANCE_LOW;
            // Creating a channel whose id already exists does not fail, so this runs on every
            // start. Low importance means the notification makes no sound.
            NotificationChannel notificationChannel = new NotificationChannel("me.alvanor.loudalarmclock.location", "Alarm Clock", importance);
            notificationChannel.enableVibration(false);
            notificationChannel.enableLights(false);
            notificationChannel.setShowBadge(true);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (nm != null) {
                nm.createNotificationChannel(notificationChannel);
            }

            // Built with the channel id registered just above. A different id here would leave the
            // notification without a channel on API 26 and later.
            Notification notification = new Notification.Builder(getApplicationContext(), "me.alvanor.loudalarmclock.location")
                    .setChannelId("me.alvanor.loudalarmclock.location")
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText(getString(R.string.getting_location))
                    .setSmallIcon(R.mipmap.ic_notification).build();

            startForeground(-2001, notification);
        }
    }

    /**
     * Registers both providers with a minimum interval of 0 ms and a minimum distance of 0 m, so
     * fixes arrive as often as the providers produce them.
     */
    public void startLocationUpdates() {
        try {
            // Fails only when neither permission is granted; coarse permission alone is enough to
            // go on.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // Without permission the caller gets a LocationFailEvent at once, and no cached
                // coordinates are offered.
                SharedInstanceHolder.getSharedInstance().post(new LocationFailEvent());
                stopSelf();
                return;
            }

            // Removes listeners from an earlier start and resets both failure flags, so failures
            // from a previous run do not count toward this one.
            stopLocationUpdates();//cancel all listeners

            // Get LocationManager object from System Service LOCATION_SERVICE
            if (locationManager == null) {
                locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            }

            //Register the network and GPS location providers
            try {
                // A provider that is missing or refused throws here, and the other provider is
                // still tried.
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, networkListener);
            } catch (Exception e) {
                // A registration failure is treated the same as the provider being disabled.
                networkFailed = true;
                e.printStackTrace();
            }

            try {
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, gpsListener);
            } catch (Exception e) {
                // Same handling for GPS. If both registrations fail, the check below reports the
                // failure at once.
                gpsFailed = true;
                e.printStackTrace();
            }
            // Neither provider could be registered: reported and stopped as if both were disabled.
            if (networkFailed && gpsFailed) {
                gpsListener.onProviderDisabled(LocationManager.GPS_PROVIDER);
            }
        } catch (Exception e) {
            // Errors here are only logged and no event is posted, unlike the permission failure
            // above.
            AppLogger.error(e.toString());
        }
    }

    /**
     * @param location        The location of the one to be evaluated.
     * @param currentBestLocation The current most accurate position.
     * @return boolean true means that the location is more accurate
     */
    protected boolean isBetterLocation(Location location, Location currentBestLocation) {
        // An empty best fix makes any fix better, including the first one delivered by either
        // provider.
        if (currentBestLocation == null) {
            // A new location is always better than no location
            return true;
        }
        // Check time to see which is newer and older
        long timeDelta = location.getTime() - currentBestLocation.getTime();
        // Example: fixes at 0 ms and 180000 ms give a timeDelta of 180000, above the 120000 limit,
        // so the newer one wins without comparing accuracy.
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
        // Accuracy is a radius in metres, so a larger value is worse. The difference is truncated
        // to int, so 10.6 m against 10.0 m gives 0 and counts as equal.
        boolean isLessAccurate = accuracyDelta > 0;
        boolean isMoreAccurate = accuracyDelta < 0;
        // Example: a new accuracy of 250 m against an old 30 m gives 220, which is significantly
        // less accurate, so the newer fix is rejected even from the same provider.
        boolean isSignificantlyLessAccurate = accuracyDelta > 200;

        // Two null providers count as the same here, while one null provider does not.
        boolean isFromSameProvider = equalStrings(location.getProvider(), currentBestLocation.getProvider());
        //Combine accuracy and time to decide
        if (isMoreAccurate) {
            // Example: two fixes one second apart with accuracies of 20 m and 50 m give a delta of
            // -30, so the new fix is accepted whichever one is newer.
            return true;
        } else if (isNewer && !isLessAccurate) {
            return true;
        } else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {
            // A newer fix up to 200 m worse is accepted only from the same provider. For example,
            // a slightly worse network fix that follows a GPS fix is rejected.
            return true;
        }
        // Equal times with equal accuracy end here, so a repeated fix does not replace
        // lastLocation.
        return false;
    }

    private boolean equalStrings(String s1, String s2) {
        return (s1 == null) ? (s2 == null) : s1.equals(s2);
    }

    /**
     * Stop listening
     */
    public void stopLocationUpdates() {
        // The flags are reset even while locationManager is still null, so each round starts with
        // no recorded failures.
        networkFailed = false;
        gpsFailed = false;
        if (locationManager != null) {
            try {
                // Both listeners are removed each time, whichever of them was actually registered.
                locationManager.removeUpdates(networkListener);
                locationManager.removeUpdates(gpsListener);
            } catch (Exception e) {
                AppLogger.error(e.toString());
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound, and returning null refuses binding.
        return null;
    }

    @Override
    @SuppressLint("NewApi")
    public void onCreate() {
        super.onCreate();

        AppLogger.debug("onCreate");
        // Goes to the foreground at creation, before any start command is handled.
        startForegroundNotification(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLogger.debug("onDestroy");
        // Cleans up the listeners however the service ends, including stopSelf from a listener
        // callback.
        stopLocationUpdates();

    }

    @Override
    @SuppressLint("NewApi")
    public int onStartCommand(Intent intent, int flags, int startId) {

        AppLogger.debug("onStartCommand");
        try {
            if (intent != null) {
                // With extra_stop the lookup is cancelled; the notification is still shown first,
                // and then the service stops.
                boolean stop = intent.getBooleanExtra("extra_stop", false);
                if (stop) {
                    stopLocationUpdates();
                    startForegroundNotification(intent);
                    stopSelf();
                } else {
                    // Each start without extra_stop restarts the lookup from scratch, dropping the
                    // listeners of any earlier start.
                    lastIntent = intent;
                    startForegroundNotification(intent);
                    startLocationUpdates();
                }
            } else {
                // A null intent, such as one from a sticky restart, stops the service instead of
                // starting a lookup.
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
