/*
 * Opens the settings screen where the user can let this app start on its own, choosing an explicit
 * activity by matching Build.MANUFACTURER against a fixed set of vendor strings. Vendors not in
 * that set get this app's details screen. If launching throws, the general settings screen is
 * opened, and if that also fails a toast reports it.
 */
package me.alvanor.loudalarmclock.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import common.logging.core.AppLogger;

import me.alvanor.alarmclock.R;

/**
 * 打开各个手机厂商的自启动设置页面
 */
public class AutoStartHelper {

    /**
     * Returns the raw Build.MANUFACTURER value. The switch below matches it exactly and
     * case-sensitively, so a value that differs from a label only in letter case goes to the
     * default branch.
     */
    private static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static void openAutoStartSettings(Context context) {
        Intent intent = new Intent();
        try {
            // Needed because the context may not be an Activity, and starting an activity from a
            // non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppLogger.debug("******************Build.MANUFACTURER\uff1a"
                    + getManufacturer());
            ComponentName componentName = null;
            switch (getManufacturer()) {
                case "samsung":
                    // On API 26 and above this branch, like the next one, targets a different
                    // activity than on older releases.
                    componentName = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ?
                            new ComponentName("com.samsung.android.lool",
                                    "com.samsung.android.sm.ui.battery.BatteryActivity") :
                            new ComponentName("com.samsung.android.sm_cn",
                                    "com.samsung.android.sm.ui.ram.AutoRunActivity");
                    break;
                case "HUAWEI":
                    componentName = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ?
                            new ComponentName("com.huawei.systemmanager",
                                    "com.huawei.systemmanager.appcontrol.activity.StartupAppControlActivity") :
                            new ComponentName("com.huawei.systemmanager",
                                    "com.huawei.systemmanager.optimize.process.ProtectActivity");
                    break;
                case "vivo":
                    componentName = ComponentName.unflattenFromString("com.iqoo.secure/.safeguard.PurviewTabActivity");
                    break;
                case "Meizu":
                    componentName = ComponentName.unflattenFromString("com.meizu.safe/.permission.PermissionMainActivity");
                    break;
                case "OPPO":
                    componentName = ComponentName.unflattenFromString("com.oppo.safe/.permission.startup.StartupAppListActivity");
                    // Probes whether the first component is installed. resolveActivity returns
                    // null when no activity matches, and in that case the second package's
                    // component is used instead.
                    final Intent probe = new Intent();
                    probe.setComponent(componentName);
                    if (context.getPackageManager().resolveActivity(probe, 0) == null) {
                        componentName = ComponentName.unflattenFromString("com.coloros.safecenter/.startupapp.StartupAppListActivity");
                    }
                    break;
                case "ulong":
                    componentName = new ComponentName("com.yulong.android.coolsafe", ".ui.activity.autorun.AutoRunListActivity");
                    break;
                case "Xiaomi":
                    componentName = new ComponentName("com.miui.securitycenter",
                            "com.miui.permcenter.autostart.AutoStartManagementActivity");
                    break;
                case "Letv":
                    // This branch sets only an action and no component, so the block after the
                    // switch leaves the action as it is.
                    intent.setAction("com.letv.android.permissionautoboot");
                    break;
                default:    //兼容其他手机
                    // Fallback for vendors not listed: the app details screen for this package,
                    // addressed by a package: URI built from the context's package name.
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", context.getPackageName(), null);//包名
                    intent.setData(uri);
                    break;
            }
            if (componentName != null) {
                // For every branch that picked a component, the explicit component decides the
                // target and the action becomes ACTION_VIEW.
                intent.setComponent(componentName);
                intent.setAction(Intent.ACTION_VIEW);
            }
            // Throws ActivityNotFoundException when the chosen activity does not exist on the
            // device, and the catch below turns that into the general settings screen.
            context.startActivity(intent);
        } catch (Exception e) {//抛出异常就直接打开设置页面
            try {
                // A fresh intent drops the vendor component so that only the general settings
                // action is used.
                intent = new Intent(Settings.ACTION_SETTINGS);
                context.startActivity(intent);
            } catch (Exception ex) {
                ex.printStackTrace();
                ToastUtils.showShort(context.getString(R.string.can_not_open_settings));
            }
        }
    }
}
