package app.battery;

public class DetailedBatterySample extends BatterySample {
    /**
     * The only constructor assigns every field, so these -1 defaults are always replaced by the
     * passed values. technology may be null.
     */
    public int health = -1;
    public int millivolts = -1;
    public int temperature = -1;
    public boolean charging = false;
    public double currentNow = -1.0;
    public double capacity = -1.0;
    public String technology;

    public DetailedBatterySample(int level, int voltage, long timestamp, int health, int millivolts, int temperature, boolean charging, double currentNow, double capacity, String technology) {
        super(level, voltage, timestamp);
        this.health = health;
        this.millivolts = millivolts;
        this.temperature = temperature;
        this.currentNow = currentNow;
        this.capacity = capacity;
        this.technology = technology;
        this.charging = charging;
    }
}
