package memory;

import com.jjoe64.graphview.series.DataPointInterface;

/**
 * One sample of the RAM history graph: the time on x and the share of RAM in use, in percent, on y.
 */
public class RamPoint implements DataPointInterface {
    public final int percent;
    public final long time;

    public RamPoint(int percent, long time) {
        this.percent = percent;
        this.time = time;
    }

    @Override
    public double getX() {
        return time;
    }

    @Override
    public double getY() {
        return percent;
    }
}
