// Stand-in of the host's type net.minecraft.network.FriendlyByteBuf, written from the mod's own calls.
package net.minecraft.network;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.TagParser;

/** An in-memory byte buffer: writes append at the end, reads consume from the front (big-endian). */
public class FriendlyByteBuf {
    private static final int MAX_STRING = 32767;

    private byte[] bytes = new byte[64];
    private int writerIndex;
    private int readerIndex;

    public FriendlyByteBuf() {
    }

    // --- raw bytes ---

    private void put(int b) {
        if (writerIndex == bytes.length) bytes = Arrays.copyOf(bytes, bytes.length * 2);
        bytes[writerIndex++] = (byte) b;
    }

    private int get() {
        if (readerIndex >= writerIndex)
            throw new IndexOutOfBoundsException("readerIndex(" + readerIndex + ") exceeds writerIndex(" + writerIndex + ")");
        return bytes[readerIndex++] & 0xFF;
    }

    /** Bytes written and not read yet. */
    public int readableBytes() {
        return writerIndex - readerIndex;
    }

    // --- values ---

    public FriendlyByteBuf writeBoolean(boolean v) {
        put(v ? 1 : 0);
        return this;
    }

    public boolean readBoolean() {
        return get() != 0;
    }

    private FriendlyByteBuf writeInt(int v) {
        for (int s = 24; s >= 0; s -= 8) put(v >>> s);
        return this;
    }

    private int readInt() {
        int v = 0;
        for (int i = 0; i < 4; i++) v = v << 8 | get();
        return v;
    }

    public FriendlyByteBuf writeLong(long v) {
        for (int s = 56; s >= 0; s -= 8) put((int) (v >>> s));
        return this;
    }

    public long readLong() {
        long v = 0;
        for (int i = 0; i < 8; i++) v = v << 8 | get();
        return v;
    }

    public FriendlyByteBuf writeFloat(float v) {
        return writeInt(Float.floatToIntBits(v));
    }

    public float readFloat() {
        return Float.intBitsToFloat(readInt());
    }

    public FriendlyByteBuf writeDouble(double v) {
        return writeLong(Double.doubleToLongBits(v));
    }

    public double readDouble() {
        return Double.longBitsToDouble(readLong());
    }

    /** 7 bits per byte, low bits first, high bit set while more follow (1 to 5 bytes). */
    public FriendlyByteBuf writeVarInt(int v) {
        while ((v & ~0x7F) != 0) {
            put(v & 0x7F | 0x80);
            v >>>= 7;
        }
        put(v);
        return this;
    }

    public int readVarInt() {
        int v = 0;
        for (int i = 0; ; i++) {
            if (i >= 5) throw new IllegalStateException("VarInt too big");
            int b = get();
            v |= (b & 0x7F) << (7 * i);
            if ((b & 0x80) == 0) return v;
        }
    }

    public FriendlyByteBuf writeUtf(String s) {
        return writeUtf(s, MAX_STRING);
    }

    /** UTF-8 bytes prefixed by their count; more than maxLength characters fails. */
    public FriendlyByteBuf writeUtf(String s, int maxLength) {
        if (s.length() > maxLength)
            throw new IllegalArgumentException("String too big (was " + s.length() + " characters, max " + maxLength + ")");
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        writeVarInt(b.length);
        for (byte x : b) put(x);
        return this;
    }

    public String readUtf() {
        return readUtf(MAX_STRING);
    }

    public String readUtf(int maxLength) {
        int n = readVarInt();
        if (n < 0 || n > readableBytes()) throw new IllegalStateException("Bad string length " + n);
        String s = new String(bytes, readerIndex, n, StandardCharsets.UTF_8);
        readerIndex += n;
        if (s.length() > maxLength)
            throw new IllegalStateException("String too big (was " + s.length() + " characters, max " + maxLength + ")");
        return s;
    }

    /** A compound as its SNBT text (read back with TagParser). */
    public FriendlyByteBuf writeNbt(CompoundTag tag) {
        // This stub sends the compound as length-prefixed SNBT text, while the host writes binary
        // NBT, so bytes from one cannot be read by the other.
        return writeUtf(tag.toString(), Integer.MAX_VALUE);
    }

    public CompoundTag readNbt() {
        return TagParser.parseTag(readUtf(Integer.MAX_VALUE));
    }
}
