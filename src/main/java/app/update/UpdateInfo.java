/*
 * Plain holder for one update check's result; both flags start false.
 */
package app.update;

public class UpdateInfo {

    public boolean hasUpdate;

    public boolean forceUpdate;

    public  String version;
    public  String name;
    public  String message;
    public String downloadUrl;

    public UpdateInfo()
    {
        hasUpdate = false;
        forceUpdate = false;

    }

    public String getMessage() {
        return message;
    }

 }
