package stats;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.battery.BatteryPoint;

import com.ralsaren.totalcleaner.TcApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the battery history that BatteryService records in the table battery_state_app (one row
 * per change of level or charging state, kept for 30 days).
 */
public class BatteryHistory {
    public final TcApplication app;

    public BatteryHistory(TcApplication app) {
        this.app = app;
    }

    /**
     * The rows recorded at or after sinceMillis, oldest first, as graph points: x is the time in
     * milliseconds, y the level in percent.
     */
    public List<BatteryPoint> getPoints(long sinceMillis) {
        List<BatteryPoint> points = new ArrayList<>();
        SQLiteDatabase database = app.getDatabase();
        if (database == null || !database.isOpen()) {
            return points;
        }
        Cursor cursor = database.rawQuery(
                "SELECT chargedLevel, chargingState, eventTime FROM battery_state_app WHERE eventTime >= ? ORDER BY eventTime",
                new String[]{String.valueOf(sinceMillis)});
        try {
            while (cursor.moveToNext()) {
                points.add(new BatteryPoint(cursor.getInt(0), cursor.getInt(1), cursor.getLong(2)));
            }
        } finally {
            cursor.close();
        }
        return points;
    }
}
