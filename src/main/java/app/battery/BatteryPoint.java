/*
 * Adapts a battery sample to GraphView. The timestamp becomes x and the level becomes y, both
 * widened to double.
 */
package app.battery;

import com.jjoe64.graphview.series.DataPointInterface;

public class BatteryPoint extends BatterySample implements DataPointInterface {
    public BatteryPoint (int level, int voltage, long timestamp) {
        super(level, voltage, timestamp);
    }

    @Override
    public double getX() {
        return this.timestamp;
    }

    @Override
    public double getY() {
        return this.level;
    }
}
