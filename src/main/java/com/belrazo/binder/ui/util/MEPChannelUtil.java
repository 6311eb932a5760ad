/*
 * Finds the routing channel with a given sequence number. A repo is created, initialized, read and
 * cleaned up within each call, so nothing is kept between lookups.
 */
package com.belrazo.binder.ui.util;

import com.belrazo.binder.model.entity.ACDChannel;
import com.belrazo.mepsdk.acd.MEPACDChannelRepo;

import java.util.List;

/**
 * Looks up the org's routing (ACD) channels.
 */
public class MEPChannelUtil {

    /**
     * The channel with the sequence, or null when the org has none such.
     */
    public static ACDChannel findACDChannelBySequence(long sequence) {
        MEPACDChannelRepo repo = new MEPACDChannelRepo();
        // The repo must be initialized before its list is read.
        repo.init();
        List<ACDChannel> channels = repo.getList();
        ACDChannel found = null;
        if (channels != null) {
            for (ACDChannel channel : channels) {
                // The first channel with the sequence wins; a null list gives null.
                if (channel.getSequence() == sequence) {
                    found = channel;
                    break;
                }
            }
        }
        // Cleanup runs whether or not a channel was found, before the result is returned.
        repo.cleanup();
        return found;
    }
}
