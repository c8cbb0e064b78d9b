/*
 * Screen callbacks that the session posts to the main thread through its handler.
 */
package app.rc.main.callback;

/** What the Bluetooth session calls on the main screen. */
public interface ConnectionCallback {
    void startMode();

    void openDataView();

    void resetChannelStates();
}
