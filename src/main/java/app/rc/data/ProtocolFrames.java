/*
 * Constant byte frames; every frame here ends with the bytes 0x0D, 0x0A.
 */
package app.rc.data;

public interface ProtocolFrames {
    byte[] startFrame = {0x23, 0x52, 0x41, 0x0D, 0x0A};
    byte[] stopFrame = {0x23, 0x52, 0x43, 0x0D, 0x0A};
    byte[] resetFrame = {(byte) 0xF0, 0x60, 0x00, 0x0D, 0x0A};

    /**
     * Indexed as [group][row]: two groups of three rows. The first group's rows are six bytes long
     * and differ only in their fourth byte; the second group's rows are five bytes long.
     */
    byte[][][] channelCommands =
            {
                    {
                            {(byte) 0xF0, 0x01, (byte) 0xA1, 0x11, 0x0D, 0x0A},
                            {(byte) 0xF0, 0x01, (byte) 0xA1, 0x12, 0x0D, 0x0A},
                            {(byte) 0xF0, 0x01, (byte) 0xA1, 0x13, 0x0D, 0x0A},
                    },

                    {
                            {(byte) 0xF0, 0x02, (byte) 0xA1, 0x0D, 0x0A},
                            {(byte) 0xF0, 0x02, (byte) 0xA1, 0x0D, 0x0A},
                            {(byte) 0xF0, 0x02, (byte) 0xA1, 0x0D, 0x0A},
                    },
            };

    /**
     * Same shape as channelCommands. Its rows differ from that table in the third byte, and in the
     * first group also in the fourth byte.
     */
    byte[][][] channelCommandsAlt =
            {
                    {
                            {(byte) 0xF0, 0x01, (byte) 0xA2, (byte) 0x81, 0x0D, 0x0A},
                            {(byte) 0xF0, 0x01, (byte) 0xA2, (byte) 0x82, 0x0D, 0x0A},
                            {(byte) 0xF0, 0x01, (byte) 0xA2, (byte) 0x83, 0x0D, 0x0A},
                    },

                    {
                            {(byte) 0xF0, 0x02, (byte) 0xA2, 0x0D, 0x0A},
                            {(byte) 0xF0, 0x02, (byte) 0xA2, 0x0D, 0x0A},
                            {(byte) 0xF0, 0x02, (byte) 0xA2, 0x0D, 0x0A},
                    },
            };
}
