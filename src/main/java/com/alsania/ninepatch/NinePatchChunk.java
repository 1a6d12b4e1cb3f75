/*
 * Converts a binary nine-patch chunk to and from an object holding padding, x and y divisions and
 * one color per entry. parse reads a 32-byte header, then the division pairs and colors. serialize
 * writes the same layout back. Both use the platform's native byte order, so the bytes round-trip
 * only between machines with the same order. Java serialization goes through writeExternal, which
 * stores a length prefix and serialize's bytes, and readExternal, which reads them back and copies
 * parse's result into this instance.
 */
package com.alsania.ninepatch;

import android.graphics.Rect;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Iterator;

/*
 * 九宫格 chunk 数据与 byte[] 之间的解析与序列化
 */

public class NinePatchChunk implements Externalizable {
    /**
     * One int per color entry; parse sizes the array from the fourth header byte.
     */
    public int[] colors;
    public Rect padding = new Rect();
    /**
     * Each PatchDivision holds a start and an end int, and the header count for this list is twice
     * its size.
     */
    public ArrayList<PatchDivision> xDivs;
    public ArrayList<PatchDivision> yDivs;
    /**
     * parse throws InvalidPatchException when the first byte is zero, so a chunk it returns always
     * has this set to true.
     */
    public boolean valid = true;

    /**
     * 解析字节数组
     *
     * @param data chunk 字节数据
     * @return 解析得到的 chunk
     */
    public static NinePatchChunk parse(byte[] data) throws ChunkFormatException, InvalidPatchException, BufferUnderflowException {
        ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.nativeOrder()); //使用本机字节序
        NinePatchChunk ninePatchChunk = new NinePatchChunk();
        // Any non-zero first byte counts as valid.
        boolean valid = buffer.get() == 0 ? false : true;
        ninePatchChunk.valid = valid;
        if (!valid) {
            throw new InvalidPatchException();
        }
        byte xDivCount = buffer.get();
        NinePatchChunk.checkDivCount(xDivCount);//检查是否为0或奇数
        byte yDivCount = buffer.get();
        NinePatchChunk.checkDivCount(yDivCount);//检查是否为0或奇数
        //看起来xDivCount和yDivCount好像是xDivs元素个数和yDivs元素个数的两倍。
        ninePatchChunk.colors = new int[buffer.get()];
        // These two ints are read and thrown away; serialize writes zeros in their place.
        buffer.getInt();
        buffer.getInt();
        // Padding is stored in the order left, right, top, bottom.
        ninePatchChunk.padding.left = buffer.getInt();
        ninePatchChunk.padding.right = buffer.getInt();
        ninePatchChunk.padding.top = buffer.getInt();
        ninePatchChunk.padding.bottom = buffer.getInt();
        // One more discarded int ends the 32-byte header: 4 single bytes plus 7 ints.
        buffer.getInt();
        // The count covers both ints of every pair, so halving it gives the number of divisions; a
        // count of 4 reads 2 start-end pairs.
        int xCount = xDivCount >> 1;
        ninePatchChunk.xDivs = new ArrayList<>(xCount);
        NinePatchChunk.readDivisions(xCount, buffer, ninePatchChunk.xDivs);
        int yCount = yDivCount >> 1;
        ninePatchChunk.yDivs = new ArrayList<>(yCount);
        NinePatchChunk.readDivisions(yCount, buffer, ninePatchChunk.yDivs);
        // Colors follow all x divisions and then all y divisions; an array that ends too soon
        // raises BufferUnderflowException.
        for (int i = 0; i < ninePatchChunk.colors.length; i++) {
            ninePatchChunk.colors[i] = buffer.getInt();
        }
        return ninePatchChunk;
    }

    /**
     * 验证数量不为0且为偶数
     *
     * @param count 分割点数量
     * @throws ChunkFormatException
     */
    private static void checkDivCount(byte count) throws ChunkFormatException {
        // Example: 4 passes; 3 fails because 3 & 1 is 1; 0 fails outright.
        if (count == 0 || (count & 1) != 0) {
            throw new ChunkFormatException("Div count should be aliquot 2 and more then 0, but was: " + count);
        }
    }

    /**
     * 把九宫格分成小图的属性加到list中
     *
     * @param count      要读取的分割数量
     * @param byteBuffer 数据来源
     * @param divisions  存放结果的list
     */
    private static void readDivisions(int count, ByteBuffer byteBuffer,
                                      ArrayList<PatchDivision> divisions) {
        // Reads start and then end for each division, the order serialize writes them.
        for (int i = 0; i < count; i++) {
            PatchDivision patchDivision = new PatchDivision();
            patchDivision.start = byteBuffer.getInt();
            patchDivision.end = byteBuffer.getInt();
            divisions.add(patchDivision);
        }
    }

    /**
     * @return 将各个部分属性变成相应的byte，存到byteArray里。然后调用array返回
     */
    public byte[] serialize() {
        // 32 字节为头部
        int size = (this.xDivs.size() * 2 * (Integer.SIZE / 8)) + 32 + (this.yDivs.size() * 2 * (Integer.SIZE / 8)) + (this.colors.length * (Integer.SIZE / 8));
        // Example: 1 x division, 1 y division and 9 colors give 8 + 32 + 8 + 36 = 84 bytes.
        ByteBuffer buffer = ByteBuffer.allocate(size).order(ByteOrder.nativeOrder());
        // The validity byte is written as 1 whatever the valid field holds.
        buffer.put(Integer.valueOf(1).byteValue());
        // Counts are written as twice the list sizes, the reverse of the halving in parse.
        buffer.put(Integer.valueOf(this.xDivs.size() * 2).byteValue());
        buffer.put(Integer.valueOf(this.yDivs.size() * 2).byteValue());
        buffer.put(Integer.valueOf(this.colors.length).byteValue());
        buffer.putInt(0);
        buffer.putInt(0);
        // A null padding is replaced by an empty Rect, so all four values are written as zero.
        if (this.padding == null) {
            this.padding = new Rect();
        }
        buffer.putInt(this.padding.left);
        buffer.putInt(this.padding.right);
        buffer.putInt(this.padding.top);
        buffer.putInt(this.padding.bottom);
        // Zero filler for the last header int, which parse skips.
        buffer.putInt(0);
        Iterator<PatchDivision> xIterator = this.xDivs.iterator();
        while (xIterator.hasNext()) {
            PatchDivision division = xIterator.next();
            buffer.putInt(division.start);
            buffer.putInt(division.end);
        }
        Iterator<PatchDivision> yIterator = this.yDivs.iterator();
        while (yIterator.hasNext()) {
            PatchDivision division = yIterator.next();
            buffer.putInt(division.start);
            buffer.putInt(division.end);
        }
        int[] colors = this.colors;
        for (int color : colors) {
            buffer.putInt(color);
        }
        // The puts fill the buffer exactly to its computed size, so the backing array holds the
        // full chunk.
        return buffer.array();
    }

    public void readExternal(ObjectInput objectInput) throws IOException, ClassNotFoundException {
        // The length prefix matches writeExternal; readFully fills every requested byte.
        byte[] data = new byte[objectInput.readInt()];
        // readFully throws EOFException if the stream ends before the array is full.
        objectInput.readFully(data);
        try {
            NinePatchChunk chunk = parse(data);
            // Fields are copied only after parse succeeds; after a format or validity exception
            // they keep their current values.
            this.valid = chunk.valid;
            this.xDivs = chunk.xDivs;
            this.yDivs = chunk.yDivs;
            this.padding = chunk.padding;
            this.colors = chunk.colors;
        } catch (ChunkFormatException | InvalidPatchException e) {
        }
    }

    public void writeExternal(ObjectOutput objectOutput) throws IOException {
        byte[] bytes = serialize();
        // The byte length goes first so readExternal can size its array before reading.
        objectOutput.writeInt(bytes.length);
        objectOutput.write(bytes);
    }
}
