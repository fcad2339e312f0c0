/*
 * Replacement for the RongCloud IM SDK: the base of a message's content.
 */
package io.rong.imlib.model;

public abstract class MessageContent {

    public MessageContent() {
    }

    /** Content decoded from its bytes; the subclass reads them. */
    public MessageContent(byte[] data) {
    }
}
