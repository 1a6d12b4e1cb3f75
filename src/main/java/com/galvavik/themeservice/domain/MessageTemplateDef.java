package com.galvavik.themeservice.domain;

import java.util.List;

/** A message template from the "messageTemplates" resource: its parts and the region it shows in. */
public class MessageTemplateDef {
    private List<MessagePart> messageParts;
    private RegionType region;

    public List<MessagePart> getMessageParts() {
        return messageParts;
    }

    public RegionType getRegion() {
        return region;
    }

    /**
     * Private, so only reflection such as a JSON mapper reaches it; it turns the region text into
     * a RegionType via RegionType.of.
     */
    private void setRegion(String region) {
        this.region = RegionType.of(region);
    }
}
