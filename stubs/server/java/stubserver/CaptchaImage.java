// Stand-in for the app's REST server (stubs/server): draws the picture captcha ("vcodeimg") as a small
// grey-scale PNG, with its own 5x7 digit font and PNG writer so that no AWT or fonts are needed.
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

final class CaptchaImage {
    private static final int[][] FONT = {
            {14, 17, 19, 21, 25, 17, 14}, {4, 12, 4, 4, 4, 4, 14}, {14, 17, 1, 2, 4, 8, 31},
            {31, 2, 4, 2, 1, 17, 14}, {2, 6, 10, 18, 31, 2, 2}, {31, 16, 30, 1, 1, 17, 14},
            {6, 8, 16, 30, 17, 17, 14}, {31, 1, 2, 4, 8, 8, 8}, {14, 17, 17, 14, 17, 17, 14},
            {14, 17, 17, 15, 1, 2, 12}};
    private static final int SCALE = 4;

    private CaptchaImage() {
    }

    /** PNG bytes showing the digits of text. */
    static byte[] png(String text, Random random) {
        int width = 10 + text.length() * 7 * SCALE;
        int height = 12 + 7 * SCALE;
        byte[][] pixels = new byte[height][width];
        for (byte[] row : pixels) {
            for (int x = 0; x < width; x++) {
                row[x] = (byte) (225 + random.nextInt(30));
            }
        }
        for (int i = 0; i < text.length(); i++) {
            int[] glyph = FONT[text.charAt(i) - '0'];
            int left = 5 + i * 7 * SCALE;
            int top = 3 + random.nextInt(7);
            for (int gy = 0; gy < 7; gy++) {
                for (int gx = 0; gx < 5; gx++) {
                    if ((glyph[gy] >> (4 - gx) & 1) == 0) {
                        continue;
                    }
                    for (int dy = 0; dy < SCALE; dy++) {
                        for (int dx = 0; dx < SCALE; dx++) {
                            pixels[top + gy * SCALE + dy][left + gx * SCALE + dx] = (byte) random.nextInt(80);
                        }
                    }
                }
            }
        }
        for (int i = 0; i < width * height / 25; i++) {
            pixels[random.nextInt(height)][random.nextInt(width)] = (byte) random.nextInt(256);
        }
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
                for (byte[] row : pixels) {
                    z.write(0);
                    z.write(row);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
            ByteArrayOutputStream header = new ByteArrayOutputStream();
            DataOutputStream h = new DataOutputStream(header);
            h.writeInt(width);
            h.writeInt(height);
            h.write(new byte[]{8, 0, 0, 0, 0});
            chunk(out, "IHDR", header.toByteArray());
            chunk(out, "IDAT", raw.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        d.writeInt(data.length);
        byte[] name = type.getBytes(java.nio.charset.StandardCharsets.US_ASCII);
        d.write(name);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }
}
