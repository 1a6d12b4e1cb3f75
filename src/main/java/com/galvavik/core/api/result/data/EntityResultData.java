package com.galvavik.core.api.result.data;

import com.galvavik.core.api.result.ResultData;

import java.util.List;

/** Reply data of an entity request: the entities found. */
public class EntityResultData<D> implements ResultData {
    /**
     * Null when the reply's data has no entities, so check before iterating.
     */
    private List<D> entities;

    public List<D> getEntities() {
        return entities;
    }

    public void setEntities(List<D> entities) {
        this.entities = entities;
    }
}
