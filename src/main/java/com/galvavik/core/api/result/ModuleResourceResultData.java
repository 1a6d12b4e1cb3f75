/*
 * Holds a list of module resource entries for an API result, grows it through addData, and creates
 * it on the first add.
 */
package com.galvavik.core.api.result;

import com.galvavik.core.domain.ModuleResourceData;

import java.util.ArrayList;
import java.util.List;

public class ModuleResourceResultData implements ResultData {

    private List<ModuleResourceData> moduleResourceDataList;

    public void addData(List<ModuleResourceData> data) {
        if (this.moduleResourceDataList == null) {
            synchronized (this) {
                if (this.moduleResourceDataList == null) {
                    this.moduleResourceDataList = new ArrayList<>();
                }
            }
        }
        // A null argument throws NullPointerException here because addAll needs a collection,
        // while an empty list adds nothing.
        this.moduleResourceDataList.addAll(data);
    }

    public List<ModuleResourceData> getModuleResourceDataList() {
        return moduleResourceDataList;
    }

    public void setModuleResourceDataList(List<ModuleResourceData> moduleResourceDataList) {
        this.moduleResourceDataList = moduleResourceDataList;
    }
}
