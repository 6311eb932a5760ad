package com.belrazo.mepsdk;

/**
 * Kept apart from ErrorCodes, whose values run from 101 to 112. 413 lies outside that range.
 */
public interface ISKError {

    /**
     * Error code asking the caller to try again later.
     */
    int ERROR_CODE_TRY_LATER = 413;
}
