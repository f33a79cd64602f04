package app.battery;

import android.content.Context;
import android.os.Bundle;

import com.ralsaren.totalcleaner.TcApplication;

import deps.Provider;

import modules.ContextModule;
import modules.PackSettings;
import modules.PackStorage;

import packs.PackSession;
import packs.PackSessionRegistry;
import packs.PackStatus;
import packs.PackTask;

import text.Strings;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The meaning of first and second depends on kind. Read them only through the branch that matches
 * the kind they were built for.
 */
public class BatteryDbHelper implements Provider, PackTask {
   public final int kind;
   public Object first;
   public Object second;

   /**
    * Kind 2 leaves both fields null. Kind 5 creates two AtomicIntegers. Every other kind creates
    * two HashMaps.
    */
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

   /**
    * Kind 0 with a name string and the application database.
    */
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
    * Valid only when both fields hold maps.
    */
   public Map getMap(boolean useSecond) {
      return useSecond ? (Map)this.second : (Map)this.first;
   }

   @Override
   public Object get() {
      // Kind 3 builds a PackStorage. Every other kind needs first to be a PackSessionRegistry and
      // second a Bundle.
      switch (this.kind) {
         case 3: {
            Context context = ((ContextModule) this.first).getContext();
            Object settings = ((Provider) this.second).get();
            return new PackStorage(context, (PackSettings) settings);
         }
         default: {
            PackSessionRegistry registry = (PackSessionRegistry) this.first;
            Bundle bundle = (Bundle) this.second;
            Objects.requireNonNull(registry);
            int sessionId = bundle.getInt("session_id");
            Boolean result;
            // Returns TRUE for session id 0 or an unknown session, and FALSE when the stored
            // status is 6. Otherwise it returns TRUE only if moving to the status named "status"
            // plus the pack name is not a valid transition.
            if (sessionId == 0) {
               result = Boolean.TRUE;
            } else {
               Map sessions = registry.sessions;
               Integer key = sessionId;
               if (!sessions.containsKey(key)) {
                  result = Boolean.TRUE;
               } else {
                  PackSession session = (PackSession) registry.sessions.get(key);
                  if (session.state.status == 6) {
                     result = Boolean.FALSE;
                  } else {
                     int status = bundle.getInt(Strings.concat("status", PackSessionRegistry.packName(bundle)));
                     result = !PackStatus.isValidTransition(session.state.status, status);
                  }
               }
            }
            return result;
         }
      }
   }
}
