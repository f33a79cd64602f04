// Library-only parts of app/battery/BatteryDbHelper.java (Play Core asset-pack internals: the
// Provider / PackTask interfaces and their get()), moved here unchanged (PROJECT.md Conventions 1).
// Never compiled.

import android.content.Context;
import android.os.Bundle;

import deps.Provider;

import modules.ContextModule;
import modules.PackSettings;
import modules.PackStorage;

import packs.PackSession;
import packs.PackSessionRegistry;
import packs.PackStatus;
import packs.PackTask;

import text.Strings;

import java.util.Map;
import java.util.Objects;

public class BatteryDbHelper implements Provider, PackTask {

   @Override
   public Object get() {
      // Kind 3 builds a PackStorage from the ContextModule in first and the settings yielded by
      // the Provider in second. Any other kind treats first as a PackSessionRegistry and second as
      // a Bundle, and returns a Boolean.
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
            // Bundle.getInt returns 0 for a missing key, so an absent session_id also takes this
            // branch. Both id 0 and ids not in the registry give TRUE.
            if (sessionId == 0) {
               result = Boolean.TRUE;
            } else {
               Map sessions = registry.sessions;
               Integer key = sessionId;
               if (!sessions.containsKey(key)) {
                  result = Boolean.TRUE;
               } else {
                  PackSession session = (PackSession) registry.sessions.get(key);
                  // A stored session in status 6 gives FALSE, whatever the bundle says.
                  if (session.state.status == 6) {
                     result = Boolean.FALSE;
                  } else {
                     // The new status is read under "status" joined with the pack name taken from
                     // the bundle. The result is TRUE when PackStatus rejects the move from the
                     // stored status to that one.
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
