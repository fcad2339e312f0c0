/*
 * Part of the RongCloud IM kit replacement: the text and the item provider of a message content.
 */
package io.rong.imkit.fragment;

import io.rong.imkit.RongIM;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

final class MessageSummary {

    private MessageSummary() {
    }

    static IContainerItemProvider.MessageProvider providerFor(MessageContent content) {
        RongIM kit = RongIM.getInstance();
        return kit == null || content == null ? null : kit.getMessageTemplate(content.getClass());
    }

    @SuppressWarnings("unchecked")
    static CharSequence summary(MessageContent content) {
        if (content == null) {
            return "";
        }
        if (content instanceof TextMessage) {
            return ((TextMessage) content).getContent();
        }
        IContainerItemProvider.MessageProvider provider = providerFor(content);
        if (provider != null) {
            CharSequence text = provider.getContentSummary(content);
            return text == null ? "" : text;
        }
        return "";
    }
}
