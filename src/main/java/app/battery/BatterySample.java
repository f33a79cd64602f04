/*
 * An immutable record of a battery level and voltage with the time it was taken. BatteryPoint and
 * DetailedBatterySample extend it.
 */
package app.battery;

public class BatterySample {
    public final long timestamp;
    public final int level;
    public final int voltage;
    public BatterySample (int level, int voltage, long timestamp) {
        this.level = level;
        this.voltage = voltage;
        this.timestamp = timestamp;
    }
}
