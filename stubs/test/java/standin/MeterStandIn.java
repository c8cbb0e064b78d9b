package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * Stand-in for the RC01 meter on the other end of the Bluetooth socket (not a rebuilt device).
 * It reads the app's frames up to CR LF and answers as the line protocol in shared/PLAN.md says:
 * #RA gives its serial, hardware version and calibration; #WA&lt;serial&gt; keeps the serial and
 * answers #WA,OK; #RC streams capacitance frames, F0 01 A1 1x one resistance channel, F0 01 A2 8x
 * eight; F0 60 00 stops the stream. Attach it to Robolectric's socket with
 * attach(shadowOf(socket).getOutputStreamSink(), shadowOf(socket).getInputStreamFeeder()).
 */
public class MeterStandIn {
    public volatile String serial;
    public final String hardwareVersion;
    public final float[] calibration;
    /** What the streamed frames carry: a value and a gear a channel (gear 0: open input). */
    public volatile float[] values = new float[8];
    public volatile int[] gears = {1, 1, 1, 1, 1, 1, 1, 1};
    public volatile float battery = 0.8f;
    /** 0 not streaming, 1 one resistance channel, 8 eight resistance channels, -1 capacitance. */
    public volatile int streaming;
    public OutputStream toApp;

    public MeterStandIn(String serial, String hardwareVersion, float... calibration) {
        this.serial = serial;
        this.hardwareVersion = hardwareVersion;
        this.calibration = calibration;
    }

    public void attach(InputStream fromApp, OutputStream toApp) {
        this.toApp = toApp;
        Thread reader = new Thread(() -> {
            try {
                ByteArrayOutputStream frame = new ByteArrayOutputStream();
                for (int b; (b = fromApp.read()) != -1; ) {
                    frame.write(b);
                    byte[] bytes = frame.toByteArray();
                    if (bytes.length >= 2 && bytes[bytes.length - 2] == 0x0D && b == 0x0A) {
                        answer(bytes);
                        frame.reset();
                    }
                }
            } catch (IOException ignored) {
                // the app closed the link
            }
        });
        Thread streamer = new Thread(() -> {
            try {
                while (true) {
                    Thread.sleep(50);
                    if (streaming != 0) {
                        send(dataFrame());
                    }
                }
            } catch (InterruptedException | IOException ignored) {
                // the link is gone
            }
        });
        reader.setDaemon(true);
        streamer.setDaemon(true);
        reader.start();
        streamer.start();
    }

    public void answer(byte[] frame) throws IOException {
        String text = new String(frame, 0, frame.length - 2, StandardCharsets.ISO_8859_1);
        if (text.equals("#RA")) {
            StringBuilder line = new StringBuilder("#RA,").append(serial).append(',').append(hardwareVersion);
            for (float c : calibration) {
                line.append(',').append(c);
            }
            send(line.toString());
        } else if (text.startsWith("#WA")) {
            serial = text.substring(3);
            send("#WA,OK");
        } else if (text.equals("#RC")) {
            streaming = -1;
        } else if ((frame[0] & 0xFF) == 0xF0 && frame[1] == 0x01 && (frame[2] & 0xFF) == 0xA1) {
            streaming = 1;
        } else if ((frame[0] & 0xFF) == 0xF0 && frame[1] == 0x01 && (frame[2] & 0xFF) == 0xA2) {
            streaming = 8;
        } else if ((frame[0] & 0xFF) == 0xF0 && frame[1] == 0x60) {
            streaming = 0;
        }
    }

    public String dataFrame() {
        int count = streaming == 1 ? 1 : 8;
        StringBuilder val = new StringBuilder();
        StringBuilder gear = new StringBuilder();
        for (int i = 0; i < count; i++) {
            val.append(i > 0 ? "," : "").append(values[i]);
            gear.append(i > 0 ? "," : "").append(gears[i]);
        }
        String readings = streaming == -1
                ? "\"c\":{\"val\":[" + val + "]}"
                : "\"r\":{\"val\":[" + val + "],\"gear\":[" + gear + "]}";
        return String.format(Locale.US, "{\"data\":{%s,\"chs\":0,\"bat\":%.2f}}", readings, battery);
    }

    public synchronized void send(String line) throws IOException {
        toApp.write((line + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
        toApp.flush();
    }
}
