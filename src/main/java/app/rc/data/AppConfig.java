/*
 * Keeps the app's settings as public fields mirrored into a shared key-value preference store. The
 * constructor seeds a default for every key through PrefsStore.putAll, then loadSettings reads
 * each key back into the fields. saveSettings does the reverse: it copies the fields into the
 * values map, writes them and reloads. Int and float arrays are stored as comma-joined strings and
 * parsed back on load, so key names and value types must match across the constructor,
 * loadSettings and saveSettings.
 */
package app.rc.data;

import android.content.Context;

import app.rc.util.PrefsStore;

import java.util.HashMap;
import java.util.Map;

public class AppConfig {

    public String title;
    public String device;
    public String snCode;
    public String hardwareVersion;
    public int installFlag = 0;

    public float rParam;
    public float cParam;

    // Channel Enable
    public int[] channelEnable = {1, 0, 0, 0, 0, 0, 0, 0, 0};

    public float[] capParam = {0, 0, 0, 0, 0};

    public String viewDuration;
    public int updateFreq = 0;
    public int drawCircle = 1;

    public int toolsId = 0;

    public String lastUpdate;
    /**
     * Staging map for writes: the constructor fills it with defaults, and each saveSettings clears
     * it and refills it from the fields.
     */
    public Map<String, Object> values = new HashMap<>();
    public PrefsStore store;

    public AppConfig(Context context) {
        if (store == null) {
            // Shared store instance for the "configuration" preferences
            if (PrefsStore.instance == null) {
                // Created only while the static instance is still null, using that caller's
                // context; later instances reuse it whatever context they pass.
                PrefsStore.instance = new PrefsStore(context, "configuration", null);
            }
            store = PrefsStore.instance;

            values.put("tittle", "Acme");
            values.put("device", "");
            values.put("sn_code", "");
            values.put("hardware_version", "");
            values.put("install_flag", installFlag);

            values.put("r_param_0", 4096f);
            values.put("c_param_0", 4096f);

            values.put("channel_enable", joinInts(channelEnable));

            values.put("cap_param", joinFloats(capParam));

            values.put("view_duration", String.valueOf(20));
            values.put("update_freq", updateFreq);
            values.put("draw_circle", drawCircle);
            values.put("tools_id", toolsId);
            values.put("last_update", "2020-04-13");
            // The defaults reach the store before loadSettings runs, so every key it reads has
            // been put at least once.
            store.putAll(values, false);

            loadSettings();
        }
    }

    /**
     * Each default also selects the typed read in getPreference, so it must have the stored
     * value's type; rParam and cParam pass the boxed Float zero so that getFloat is chosen. A null
     * return, as with no store, makes the (Integer) casts throw NullPointerException on unboxing.
     */
    public final void loadSettings(){
        this.title = (String) getPreference("tittle", "");
        this.device = (String) getPreference("device", "");
        this.snCode = (String) getPreference("sn_code", "");
        this.hardwareVersion = (String) getPreference("hardware_version", "");
        this.installFlag = (Integer) getPreference("install_flag", 0);
        this.rParam = (Float) getPreference("r_param_0", Defaults.zero);
        this.cParam = (Float) getPreference("c_param_0", Defaults.zero);

        String ch = (String) getPreference("channel_enable", "");
        // Example: the default "1,0,0,0,0,0,0,0,0" yields nine ints. An empty string splits to one
        // empty token, which Integer.parseInt rejects with NumberFormatException. The array length
        // follows the stored string, not the field's initial nine.
        String[] chs = ch.split(",");
        int[] cht = new int[chs.length];
        for (int i = 0, j = chs.length; i < j; i++) {
            cht[i] = Integer.parseInt(chs[i]);
        }
        this.channelEnable = cht;

        String capParam = (String) getPreference("cap_param", "");
        String[] capParams = capParam.split(",");
        float[] capParamsF = new float[capParams.length];
        for (int i = 0, len = capParams.length; i < len; i++) {
            capParamsF[i] = Float.parseFloat(capParams[i]);
        }

        this.capParam = capParamsF;
        this.viewDuration = (String) getPreference("view_duration", "");
        this.updateFreq = (Integer) getPreference("update_freq", 0);
        this.drawCircle = (Integer) getPreference("draw_circle", 0);
        this.toolsId = (Integer) getPreference("tools_id", 0);
        this.lastUpdate = (String) getPreference("last_update", "");
    }

    /**
     * Chooses the typed read by the runtime class of defValue: String, Integer, Boolean, Float or
     * Long. Any other default type, a null default or a null store returns null.
     */
    public Object getPreference(String key, Object defValue){
        Object value = null;
        if (this.store != null) {
            if (defValue instanceof String) {
                value = this.store.preferences.getString(key, (String) defValue);
            }
            else if (defValue instanceof Integer) {
                value = this.store.preferences.getInt(key, (Integer) defValue);
            }
            else if (defValue instanceof Boolean) {
                value = this.store.preferences.getBoolean(key, (Boolean) defValue);
            }
            else if (defValue instanceof Float) {
                value = this.store.preferences.getFloat(key, (Float) defValue);
            }
            else if (defValue instanceof Long) {
                value = this.store.preferences.getLong(key, (Long) defValue);
            }
        }
        return value;
    }

    /**
     * Example: {0, 0, 0, 0, 0} becomes "0.0,0.0,0.0,0.0,0.0", the form loadSettings parses with
     * Float.parseFloat.
     */
    public final String joinFloats(float[] chCapParam) {
        StringBuilder sb = new StringBuilder();
        for (float capParam : chCapParam) {
            sb.append(capParam).append(",");
        }

        // Drops the trailing comma, so {1, 0} becomes "1,0". An empty array gives length 0, and
        // substring(0, -1) throws StringIndexOutOfBoundsException.
        return sb.substring(0, sb.length() - 1);
    }

    public final String joinInts(int[] channelEnable) {
        StringBuilder sb = new StringBuilder();
        for (int channel : channelEnable) {
            sb.append(channel).append(",");
        }

        return sb.substring(0, sb.length() - 1);
    }

    public void saveSettings() {
        // The write is skipped when values is empty; the constructor fills it, so after
        // construction the write happens. loadSettings runs in either case and replaces the fields
        // with what the store now holds, such as arrays rebuilt from their joined strings.
        if (values.size() > 0) {
            values.clear();
            values.put("tittle", this.title);
            values.put("device", this.device);
            values.put("sn_code", this.snCode);
            values.put("hardware_version", this.hardwareVersion);
            values.put("install_flag", this.installFlag);
            values.put("r_param_0", this.rParam);
            values.put("c_param_0", this.cParam);

            values.put("channel_enable", joinInts(this.channelEnable));

            values.put("cap_param", joinFloats(this.capParam));

            values.put("view_duration", this.viewDuration);
            values.put("update_freq", this.updateFreq);
            values.put("draw_circle", this.drawCircle);
            values.put("tools_id", this.toolsId);
            values.put("last_update", this.lastUpdate);

            this.store.putAll(this.values, true);
        }
        loadSettings();
    }
}
