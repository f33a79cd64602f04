package listeners;

/**
 * Registers and unregisters callbacks that receive Integer values.
 */
public interface IntegerListener {

    public void addListener(n0.a_2<Integer> listener);

    public void removeListener(n0.a_2<Integer> listener);

}
