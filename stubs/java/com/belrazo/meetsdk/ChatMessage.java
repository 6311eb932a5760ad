// Stand-in for the meeting engine's (com.belrazo.meetsdk) chat message.
package com.belrazo.meetsdk;

public interface ChatMessage {
    long getCreatedTime();

    String getMessage();

    Participant getSender();
}
