package com.ralsaren.totalcleaner;

/**
 * Process-wide state of the app (TcApplication.appState): the last action that the user completed,
 * e.g. 3 when the smart charger optimized the phone. Screens read value to show that state.
 */
public class AppState {
    public final TcApplication application;
    public int value = 0;

    public AppState(TcApplication application) {
        this.application = application;
    }

    public void setState(int state) {
        value = state;
    }
}
