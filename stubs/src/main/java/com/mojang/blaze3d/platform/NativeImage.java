// Stand-in for Blaze3D's NativeImage: a PNG's size, read from its header; no pixels are decoded.
package com.mojang.blaze3d.platform;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;

public record NativeImage(int width, int height) {
    private static final byte[] SIGNATURE = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'};

    /** Reads a PNG; anything else is an IOException. */
    public static NativeImage read(byte[] bytes) throws IOException {
        if (bytes == null || bytes.length < 24 || !Arrays.equals(Arrays.copyOf(bytes, 8), SIGNATURE)
                || bytes[12] != 'I' || bytes[13] != 'H' || bytes[14] != 'D' || bytes[15] != 'R') {
            throw new IOException("Bad PNG");
        }
        ByteBuffer header = ByteBuffer.wrap(bytes, 16, 8);
        return new NativeImage(header.getInt(), header.getInt());
    }
}
