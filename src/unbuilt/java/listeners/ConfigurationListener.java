/*
 * Contract for registering and unregistering callbacks that receive Configuration values.
 */
package listeners;

import android.content.res.Configuration;

public interface ConfigurationListener {

    public void addListener(n0.a_2<Configuration> listener);

    public void removeListener(n0.a_2<Configuration> listener);

}
