// Stand-in for the meeting engine's (com.belrazo.meetsdk) error type.
package com.belrazo.meetsdk;

public interface SessionError {
    int getErrorCode();

    String getErrorMessage();
}
