package com.belrazo.mepsdk.profile.presence;

import com.belrazo.mepsdk.profile.PresenceContract;

public interface EditOOOContract$View extends PresenceContract.View {
    void close();

    /**
     * Code 3000 shows the no-connection dialog; any other code shows the generic error.
     */
    void showErrorDialog(int i2);

    /**
     * Reloads the message list from the presenter and reselects the saved message.
     */
    void updateMessages();
}
