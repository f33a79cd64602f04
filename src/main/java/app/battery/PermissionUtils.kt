/*
 * Reads and toggles Wi‑Fi, Bluetooth and screen brightness through Android system services and
 * Settings.System. Each method fetches what it needs from the given Context or Activity and
 * returns a plain Boolean or Float, and no state is kept between calls. The radio checks reduce a
 * graded state to one Boolean, and the brightness pair converts between the 0–255 system setting
 * and the 0–1 window fraction. Toggling Bluetooth on Android 12+ needs the permission that
 * isBluetoothConnectPermitted reports, and writing brightness on Android 6+ needs the
 * write-settings grant.
 */
package app.battery

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.wifi.WifiManager
import android.os.Build
import android.provider.Settings
import android.provider.Settings.SettingNotFoundException
import androidx.core.content.ContextCompat

object PermissionUtils {

    @Suppress("DEPRECATION")
    @SuppressLint("MissingPermission")
    @JvmStatic
    fun isWifiConnected(context: Context): Boolean {
        val wifiMgr = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        // state is -1 for off, 0 for enabled but not connected, and 1 for connected; only its sign
        // reaches the result, so Wi‑Fi that is enabled with no network still returns true.
        var state = -1
        if (wifiMgr.wifiState != WifiManager.WIFI_STATE_DISABLED && wifiMgr.wifiState != WifiManager.WIFI_STATE_DISABLING) {
            if (wifiMgr.wifiState == WifiManager.WIFI_STATE_ENABLED || wifiMgr.wifiState == WifiManager.WIFI_STATE_ENABLING) {
                state = 0
            }

            val connManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // Before Android 9 the deprecated per-type NetworkInfo is used: connected or
            // connecting gives 1, merely available gives 0, and a null result leaves state
            // unchanged.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                val netInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
                if (netInfo != null) {
                    if (netInfo.isConnectedOrConnecting) {
                        state = 1
                    } else if (netInfo.isAvailable) {
                        state = 0
                    }
                }
            } else {
                // Android 9+ (API 28+):
                val activeNet = connManager.activeNetwork
                val caps = connManager.getNetworkCapabilities(activeNet)
                if (caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                    state = 1
                } else {
                    // When the default network is not Wi‑Fi, for example mobile data, every known
                    // network is scanned, so a connected Wi‑Fi that is not the default still
                    // counts.
                    val networks = connManager.allNetworks
                    if (networks.isNotEmpty()) {
                        for (n in networks) {
                            val netCaps = connManager.getNetworkCapabilities(n)
                            if (netCaps != null && netCaps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                                state = 1
                                break
                            }
                        }
                    }
                }
            }
        }

        return if (state < 0) {
            false
        } else {
            true
        }
    }

    @JvmStatic
    fun setWifiEnabled(context: Context, enabled: Boolean): Boolean {
        val wifiMgr = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager

        // Returns the platform result directly; on Android 10 and later ordinary apps get false
        // and the radio is not changed.
        return wifiMgr.setWifiEnabled(enabled)
    }

    @JvmStatic
    fun isBluetoothOn(context: Context): Boolean {
        val bluetoothMgr = context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        val bluetoothAdapter = bluetoothMgr.adapter
        var state = -1

        // A null adapter, as on a device without Bluetooth, or any off or turning-off state leaves
        // state at -1 and yields false.
        if (bluetoothAdapter != null) {
            when (bluetoothAdapter.state) {
                BluetoothAdapter.STATE_CONNECTING, BluetoothAdapter.STATE_CONNECTED -> state = 1
                BluetoothAdapter.STATE_TURNING_ON, BluetoothAdapter.STATE_ON -> state = 0
            }
        }

        return if (state < 0) false else true
    }


    @JvmStatic
    fun isBluetoothConnectPermitted(context: Context): Boolean {
        // BLUETOOTH_CONNECT exists only from Android 12, so older versions report it as granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            return true
        }

        val perm = Manifest.permission.BLUETOOTH_CONNECT
        val isPermitted = ContextCompat.checkSelfPermission(context, perm)

        if (isPermitted == PackageManager.PERMISSION_GRANTED) {
            return true
        } else {
            return false
        }
    }


    @SuppressLint("MissingPermission")
    @JvmStatic
    fun setBluetoothEnabled(context: Context, enabled: Boolean): Boolean {
        val manager = context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        val bluetoothAdapter = manager.adapter
        val isEnabled = bluetoothAdapter.isEnabled
        val result: Boolean
        // The adapter is asked to change only when the requested state differs; otherwise true is
        // returned without a call. enable and disable only start the change, so true means the
        // request was accepted.
        result = if (enabled && !isEnabled) {
            bluetoothAdapter.enable()
        } else if (!enabled && isEnabled) {
            bluetoothAdapter.disable()
        } else {
            true
        }

        return result
    }

    @JvmStatic
    fun setScreenBrightness(activity: Activity, brightness: Float) {
        var level = brightness
        // Clamps to (0, 1]: 1.5 becomes 1, and 0 or less becomes 0.001, which still stores 0
        // because 0.001 × 255 = 0.255 truncates to 0.
        if (level <= 0) {
            level = 0.001f
        } else if (level > 1) {
            level = 1f
        }
        // Without the write-settings grant on Android 6+ the method returns silently and nothing
        // changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val canWrite = Settings.System.canWrite(activity.applicationContext)
            if (!canWrite) return
        }
        try {
            val cr = activity.contentResolver
            val intBrightness = (level * 255).toInt()
            Settings.System.putInt(cr, Settings.System.SCREEN_BRIGHTNESS, intBrightness)

            // The stored integer is read back and scaled to the window fraction, so 0.5 writes 127
            // and the window gets 127 / 255 ≈ 0.498.
            val intBrightnessSetting = Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS)

            val lp = activity.window.attributes
            lp.screenBrightness = intBrightnessSetting / 255f
            activity.window.attributes = lp
        } catch (_: SettingNotFoundException) {
        }
    }

    @JvmStatic
    fun getScreenBrightness(activity: Activity): Float {
        val lp = activity.window.attributes
        val brightness = lp.screenBrightness
        // The window default of -1, meaning no override, and 0 both fall through to the system
        // setting.
        if (brightness > 0) {
            return brightness
        }

        // Fall back to the system-wide brightness setting
        val cr = activity.contentResolver
        val brightnessSetting: Int
        try {
            brightnessSetting = Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS)
        } catch (_: SettingNotFoundException) {
            return 0.5f
        }

        return brightnessSetting / 255f
    }

    @JvmStatic
    fun isWifiSupported(context: Context): Boolean {
        return context.packageManager.hasSystemFeature(PackageManager.FEATURE_WIFI)
    }

    @JvmStatic
    fun isBluetoothSupported(context: Context): Boolean {
        // The cast is nullable, so a missing service and a null adapter both give false.
        val manager = context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager?
        return manager?.adapter != null
    }

    /**
     * True when the system has a brightness mode setting, so automatic brightness can be
     * switched.
     */
    @JvmStatic
    fun isAutoBrightnessSupported(context: Context): Boolean {
        return try {
            // Only whether the setting exists matters; its value is ignored.
            Settings.System.getInt(context.contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE)
            true
        } catch (_: SettingNotFoundException) {
            false
        }
    }

    @JvmStatic
    fun isAutoBrightnessEnabled(context: Context): Boolean {
        return try {
            val brightnessMode = Settings.System.getInt(
                context.contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE
            )
            // Manual mode and a missing setting both give false.
            brightnessMode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC
        } catch (_: SettingNotFoundException) {
            false
        }
    }
}
