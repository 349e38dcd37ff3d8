/*
 * Copies primitive arrays and wraps them in direct, native-byte-order NIO buffers rewound to
 * position 0, so a reader starts at the first element.
 */
package com.lanvelor.recorder.av.avSdk;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;

public final class BufferUtils {

    public static float[] copyFloats(float[] floats) {
        float[] copy = new float[floats.length];
        System.arraycopy(floats, 0, copy, 0, floats.length);
        return copy;
    }

    public static short[] copyShorts(short[] shorts) {
        short[] copy = new short[shorts.length];
        System.arraycopy(shorts, 0, copy, 0, shorts.length);
        return copy;
    }

    public static FloatBuffer toFloatBuffer(float[] floats) {
        // 32 / 8 is the byte size of a float: 3 floats allocate 12 bytes.
        final ByteBuffer byteBuffer = ByteBuffer.allocateDirect(floats.length * 32 / 8);
        // Native order makes the bytes match what native code reading the direct buffer expects.
        byteBuffer.order(ByteOrder.nativeOrder());
        FloatBuffer buffer = byteBuffer.asFloatBuffer();
        buffer.put(floats);
        // put leaves the position at the end; resetting it to 0 exposes all written values to the
        // reader.
        buffer.position(0);
        return buffer;
    }

    public static ShortBuffer toShortBuffer(short[] shorts) {
        // 16 / 8 gives 2 bytes per short, so 5 shorts need 10 bytes.
        final ByteBuffer byteBuffer = ByteBuffer.allocateDirect(shorts.length * 16 / 8);
        byteBuffer.order(ByteOrder.nativeOrder());
        ShortBuffer buffer = byteBuffer.asShortBuffer();
        buffer.put(shorts);
        buffer.position(0);
        return buffer;
    }

    public static IntBuffer toIntBuffer(int[] ints) {
        final ByteBuffer byteBuffer = ByteBuffer.allocateDirect(ints.length * 32 / 8);
        byteBuffer.order(ByteOrder.nativeOrder());
        IntBuffer buffer = byteBuffer.asIntBuffer();
        buffer.put(ints);
        buffer.position(0);
        return buffer;
    }
}
