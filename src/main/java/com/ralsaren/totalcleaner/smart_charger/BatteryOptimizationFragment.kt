/*
 * Drives a screen of Bluetooth, Wi-Fi, brightness and auto-brightness controls and keeps them in
 * step with system state. onCreateView reads the current state through PermissionUtils, attaches
 * the toggle listeners and registers broadcast receivers. onDestroyView unregisters those
 * receivers. The receivers and refreshSwitches change switch states with the listener detached, so
 * system-driven updates are not handled as user toggles. Brightness is only written while
 * canWriteSettings is true. That flag is set in onAttach and onResume and by the permission
 * callback. toastPending decides whether a receiver-reported change shows the action toast.
 */
package com.ralsaren.totalcleaner.smart_charger

import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.hardware.Sensor
import android.hardware.SensorManager
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CompoundButton
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import app.battery.CheckedChangeListener
import app.battery.PermissionUtils
import app.battery.WifiCheckedChangeListener
import app.utils.CommonUtils
import com.ralsaren.totalcleaner.BaseFragment
import com.ralsaren.totalcleaner.CompoundButtonHandler
import com.ralsaren.totalcleaner.ExtendActionClickListener
import com.ralsaren.totalcleaner.MyActivity
import com.google.android.material.slider.Slider
import com.totalcleanerlite.android.R

class BatteryOptimizationFragment : BaseFragment() {
    @JvmField
    var lifecycleListener: MyActivity.ResultCallback? = null
    /**
     * Receives the result of the write-settings request made on slider touch; created in onAttach,
     * so it exists before any view is touched.
     */
    @JvmField
    var writeSettingsCallback: MyActivity.ResultCallback? = null
    /**
     * After each brightness write, a non-null listener has its pending action reset.
     */
    @JvmField
    var listener: OptimizationListener? = null
    @JvmField
    var canWriteSettings = false
    /**
     * Set in onCreateView from the default light sensor; when false, the auto-brightness switch is
     * hidden and never read or written.
     */
    @JvmField
    var hasLightSensor = false
    lateinit var bluetoothSwitch: SwitchCompat
    lateinit var wifiSwitch: SwitchCompat
    lateinit var autoSwitch: SwitchCompat
    lateinit var brightnessSlider: Slider
    @JvmField
    var dialog: AlertDialog? = null
    @JvmField
    var bluetoothReceiver: BroadcastReceiver? = null
    @JvmField
    var wifiReceiver: BroadcastReceiver? = null
    @JvmField
    var bluetoothListener: CompoundButton.OnCheckedChangeListener? = null
    @JvmField
    var wifiListener: CompoundButton.OnCheckedChangeListener? = null
    /**
     * A non-forced showActionToast shows the toast only while this is true, and showing it clears
     * the flag again.
     */
    @JvmField
    var toastPending = false
    /**
     * force bypasses toastPending, so brightness writes always toast; receiver updates pass false
     * and toast only while the flag is set.
     */
    fun showActionToast(force: Boolean) {
        if (toastPending || force) {
            Toast.makeText(activity, R.string.charger_actionToast_msg, Toast.LENGTH_SHORT).show()
            toastPending = false
        }
    }

    /**
     * Resyncs Wi-Fi, brightness and auto-brightness from the system on resume; the Bluetooth
     * switch is not reread here and relies on its receiver instead.
     */
    fun refreshSwitches() {
        // The Wi-Fi listener is removed around the isChecked assignment so the system value is not
        // acted on as a user toggle.
        wifiSwitch.setOnCheckedChangeListener(null)
        wifiSwitch.isChecked = PermissionUtils.isWifiConnected(activity)
        wifiSwitch.setOnCheckedChangeListener(wifiListener)
        // Brightness is scaled by 100, so 0.42 becomes 42; any result above 100 is replaced by 50
        // to keep it inside the slider's 0–100 range.
        val p = (PermissionUtils.getScreenBrightness(activity) * 100).toInt()
        brightnessSlider.value = if (p <= 100) p.toFloat() else 50f
        if (hasLightSensor) {
            autoSwitch.isChecked = PermissionUtils.isAutoBrightnessEnabled(activity)
        }
        // Drops any pending toast, so a later receiver update after this resync does not show it.
        toastPending = false
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        writeSettingsCallback = object : MyActivity.ResultCallback {
            override fun onGranted() {
                canWriteSettings = true
            }

            override fun onDenied() {
                canWriteSettings = false
            }
        }
        // The initial permission state comes from the system; the callback above only updates it
        // after a request.
        canWriteSettings = CommonUtils.canWriteSettings(context)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View = inflater.inflate(R.layout.fragment_battery_optimization, null)
        bluetoothSwitch = view.findViewById(R.id.sw_bluetooth)
        wifiSwitch = view.findViewById(R.id.sw_wifi)
        autoSwitch = view.findViewById(R.id.sw_auto)
        brightnessSlider = view.findViewById(R.id.sb_brightness)
        val optimizeButton = view.findViewById<Button>(R.id.bt_optimization)
        val sensorStatus = activity.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        val sensor = sensorStatus.getDefaultSensor(Sensor.TYPE_LIGHT)
        // Without a light sensor, the auto-brightness switch is hidden further down.
        hasLightSensor = sensor != null
        bluetoothSwitch.isChecked = PermissionUtils.isBluetoothOn(activity)
        wifiSwitch.isChecked = PermissionUtils.isWifiConnected(activity)
        // Kept in fields so the receivers and refreshSwitches can reattach the same listener
        // objects after a programmatic change.
        bluetoothListener = CheckedChangeListener(this, 0)
        wifiListener = WifiCheckedChangeListener(this, 0)
        bluetoothSwitch.setOnCheckedChangeListener(bluetoothListener)
        wifiSwitch.setOnCheckedChangeListener(wifiListener)
        // The range and step are set before the value assignment below, because the Slider
        // requires its value to lie within this 0–100 range on a whole step.
        brightnessSlider.setValueTo(100f)
        brightnessSlider.setValueFrom(0f)
        brightnessSlider.setStepSize(1f)
        val p = (PermissionUtils.getScreenBrightness(activity) * 100).toInt()
        brightnessSlider.value = if (p <= 100) p.toFloat() else 50f
        brightnessSlider.addOnSliderTouchListener(object : Slider.OnSliderTouchListener {
            override fun onStopTrackingTouch(slider: Slider) {
                // Brightness is written only while canWriteSettings is true; a slider at 37 writes 0.37.
                if (canWriteSettings) {
                    val value = slider.value
                    PermissionUtils.setScreenBrightness(activity, value / 100f)
                    showActionToast(true)
                    // A non-null listener must be a BatteryActivityResetter, because the cast
                    // throws ClassCastException otherwise.
                    if (listener != null) {
                        (listener as BatteryActivityResetter).resetPendingAction()
                    }
                }
            }

            // the write-settings permission is requested as soon as the slider is touched
            override fun onStartTrackingTouch(slider: Slider) {
                val value = slider.value
                // A touch that starts at 0 moves the slider to 1, so releasing without dragging
                // writes 0.01 rather than 0.
                brightnessSlider.value = if (value == 0f) 1f else value
                activity.requestWriteSettingsPermission(writeSettingsCallback)
            }
        })
        if (hasLightSensor) {
            autoSwitch.isChecked = PermissionUtils.isAutoBrightnessEnabled(activity)
            // Only reached with a light sensor, so the switch is never wired up while hidden.
            autoSwitch.setOnCheckedChangeListener(CompoundButtonHandler(this, 3))
        } else {
            autoSwitch.visibility = View.GONE
        }
        optimizeButton.setOnClickListener(ExtendActionClickListener(this, 13))
        bluetoothReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val action = intent.action
                if (action != null && action == BluetoothAdapter.ACTION_STATE_CHANGED) {
                    val state = intent.getIntExtra(
                        BluetoothAdapter.EXTRA_STATE,
                        BluetoothAdapter.ERROR
                    )
                    // -1 marks a state that is neither on nor off, such as the ERROR default, and
                    // leaves the switch untouched.
                    var enabled = -1
                    when (state) {
                        BluetoothAdapter.STATE_OFF, BluetoothAdapter.STATE_TURNING_OFF -> enabled =
                            0

                        BluetoothAdapter.STATE_ON, BluetoothAdapter.STATE_TURNING_ON -> enabled =
                            1

                        else -> {}
                    }
                    if (enabled >= 0) {
                        bluetoothSwitch.setOnCheckedChangeListener(null)
                        // Turning-on and turning-off count as on and off, so the switch flips as
                        // soon as the transition starts.
                        bluetoothSwitch.isChecked = (enabled != 0)
                        bluetoothSwitch.setOnCheckedChangeListener(bluetoothListener)
                        showActionToast(false)
                    }
                }
            }
        }
        wifiReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent?) {
                if (intent != null) {
                    val enabled = PermissionUtils.isWifiConnected(context)
                    // The switch is updated and the toast shown only when the connectivity check
                    // disagrees with the switch, so repeated broadcasts of the same state do
                    // nothing.
                    if (wifiSwitch.isChecked != enabled) {
                        wifiSwitch.setOnCheckedChangeListener(null)
                        wifiSwitch.isChecked = enabled
                        wifiSwitch.setOnCheckedChangeListener(wifiListener)
                        showActionToast(false)
                    }
                }
            }
        }
        // Registered against the activity, not the fragment; onDestroyView undoes this.
        activity.registerReceiver(
            bluetoothReceiver,
            IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED)
        )
        // Wi-Fi state changes and connectivity changes both trigger the same isWifiConnected
        // check.
        val intentFilter = IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION)
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        activity.registerReceiver(wifiReceiver, IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED))
        activity.registerReceiver(wifiReceiver, intentFilter)
        return view
    }

    /**
     * Dismisses any dialog still held when the fragment is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (dialog != null) {
            dialog?.dismiss()
        }
    }

    override fun onDestroyView() {
        // Each receiver is unregistered before super.onDestroyView and its field is nulled, so a
        // repeat call does not unregister it again.
        if (bluetoothReceiver != null) {
            activity.unregisterReceiver(bluetoothReceiver)
            bluetoothReceiver = null
        }
        if (wifiReceiver != null) {
            activity.unregisterReceiver(wifiReceiver)
            wifiReceiver = null
        }
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // The permission is rechecked because it can change while the fragment is not resumed; the
        // controls are then resynced.
        canWriteSettings = CommonUtils.canWriteSettings(context)
        refreshSwitches()
    }

    /**
     * Has no members; it only types the listener field, which is cast to BatteryActivityResetter
     * before use.
     */
    interface OptimizationListener

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
