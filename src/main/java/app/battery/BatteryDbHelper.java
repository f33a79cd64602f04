/*
 * Holds a kind code and two untyped slots, first and second, whose contents depend on the
 * constructor. Through the int constructor, kind 5 gets two AtomicIntegers, kind 2 leaves both
 * slots null, and any other kind gets two HashMaps. The application constructor stores
 * "battery_state_app" and the application's database under kind 0. clear() empties both slots.
 */
package app.battery;

import com.ralsaren.totalcleaner.TcApplication;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class BatteryDbHelper {
   public final int kind;
   public Object first;
   public Object second;

   public BatteryDbHelper(int kind) {
      this.kind = kind;
      if (kind != 2) {
         if (kind != 5) {
            this.first = new HashMap();
            this.second = new HashMap();
            return;
         }
         this.first = new AtomicInteger();
         this.second = new AtomicInteger();
      }
   }

   public BatteryDbHelper(Object first, Object second, int kind) {
      this.kind = kind;
      this.first = first;
      this.second = second;
   }

   public BatteryDbHelper(TcApplication application) {
      this.kind = 0;
      this.first = "battery_state_app";
      this.second = application.getDatabase();
   }

   public void clear() {
      this.first = null;
      this.second = null;
   }

   /**
    * The cast fails with ClassCastException when the chosen slot holds an AtomicInteger or a
    * String. It returns null for kind 2 and after clear().
    */
   public Map getMap(boolean useSecond) {
      return useSecond ? (Map)this.second : (Map)this.first;
   }
}
