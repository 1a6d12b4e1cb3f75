package com.galvavik.core.api.request;

/** Body of a property update: the property's name and its new value. */
public class PropertyReq {
    private String propertyName;
    private String value;

    public void setPropertyName(String propertyName) {
        this.propertyName = propertyName;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
