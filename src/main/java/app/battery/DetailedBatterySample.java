package app.battery;

public class DetailedBatterySample extends BatterySample {
    /**
     * The only constructor assigns every field, so these -1 defaults are always replaced by the
     * passed values. note may be null.
     */
    public int temperature = -1;
    public int status = -1;
    public int plugType = -1;
    public boolean charging = false;
    public double rate = -1.0;
    public double estimate = -1.0;
    public String note;

    public DetailedBatterySample(int level, int voltage, long timestamp, int temperature, int status, int plugType, boolean charging, double rate, double estimate, String note) {
        super(level, voltage, timestamp);
        this.temperature = temperature;
        this.status = status;
        this.plugType = plugType;
        this.rate = rate;
        this.estimate = estimate;
        this.note = note;
        this.charging = charging;
    }
}
