package com.alsania.ninepatch;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * Stores one division as start and end, but serializes each as a single byte, so values outside
 * -128..127 do not survive writeExternal/readExternal.
 */
public final class PatchDivision implements Externalizable {
    public int end;
    public int start;

    public void readExternal(ObjectInput objectInput) throws IOException, ClassNotFoundException {
        this.start = objectInput.readByte();
        this.end = objectInput.readByte();
    }

    public void writeExternal(ObjectOutput objectOutput) throws IOException {
        objectOutput.writeByte(this.start);
        objectOutput.writeByte(this.end);
    }
}
