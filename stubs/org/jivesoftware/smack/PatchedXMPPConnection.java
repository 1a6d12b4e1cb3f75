// Stand-in for the patched asmack XMPPConnection the code was built against: stock Smack 3.2.1 plus containPacketListener.
package org.jivesoftware.smack;

public class PatchedXMPPConnection extends XMPPConnection {
    public PatchedXMPPConnection(ConnectionConfiguration config) {
        super(config);
    }

    /** Whether listener is registered for received packets. */
    public boolean containPacketListener(PacketListener listener) {
        return getPacketListeners().containsKey(listener);
    }
}
