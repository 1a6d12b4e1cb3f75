/*
 * Bundles an integer code with a variable-length argument array in public fields.
 */
package com.alsania.domain.event;

public class TypedArgs {
    public int code;
    public Object[] args;

    public TypedArgs(int code, Object... args) {
        this.code = code;
        this.args = args;
    }
}
