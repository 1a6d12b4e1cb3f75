package com.alsania.ninepatch;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * Stores one division as start and end, each serialized as an int, as the chunk stores them.
 */
public final class PatchDivision implements Externalizable {
    public int end;
    public int start;

    public void readExternal(ObjectInput objectInput) throws IOException, ClassNotFoundException {
        this.start = objectInput.readInt();
        this.end = objectInput.readInt();
    }

    public void writeExternal(ObjectOutput objectOutput) throws IOException {
        objectOutput.writeInt(this.start);
        objectOutput.writeInt(this.end);
    }
}
