/*
 * A one-method callback that ZipProgressListener calls when zipping succeeds.
 */
package app.callback;

/** Called once the zip of the chosen files is written. */
public interface ZipCallback {
    void onZipped();
}
