package com.galvavik.poker.bean;

/** A game packet the server is asked to relay: sender, receiver, the namespace and body of the original. */
public class ForwardPacket {
    /**
     * There are no getters, so only a mapper that reads fields, like JsonUtil's, can serialize
     * these.
     */
    private String from;
    private String to;
    private String namespace;
    private String body;

    public void setFrom(String from) { this.from = from; }
    public void setTo(String to) { this.to = to; }
    public void setNamespace(String namespace) { this.namespace = namespace; }
    public void setBody(String body) { this.body = body; }
}
