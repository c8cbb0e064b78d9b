package app.rc.core.callback;

/** Marks the activity that the chart controller reports to. */
public interface ActivityCallback {
}
