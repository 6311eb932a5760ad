// Stand-in for the meeting engine's (com.belrazo.meetsdk) meet chat.
package com.belrazo.meetsdk;

import java.util.List;

public interface ChatProvider {
    interface OnChatEventListener {
        void onReceiveMessages(ChatProvider chatProvider, List<ChatMessage> messages);

        void onDeleteMessages(ChatProvider chatProvider, List<ChatMessage> messages);
    }
}
