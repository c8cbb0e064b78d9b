package app.rc.core.callback;

/** Marks the activity that hosts the settings dialog. */
public interface ActivityHost {
}
