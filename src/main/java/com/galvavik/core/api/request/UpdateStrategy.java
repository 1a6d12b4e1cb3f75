/*
 * Lists two update modes and parses one from text, ignoring case.
 */
package com.galvavik.core.api.request;

public enum  UpdateStrategy {

    Merge,Overwrite;

    public static UpdateStrategy of(String updateStrategy){
        if (UpdateStrategy.Merge.name().equalsIgnoreCase(updateStrategy)){
            return Merge;
        }else if (UpdateStrategy.Overwrite.name().equalsIgnoreCase(updateStrategy)){
            return Overwrite;
        }else {
            // Null or unknown text yields null, so callers must check the result before using it.
            return null;
        }
    }

}
