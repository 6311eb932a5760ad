/*
 * View contract that the signature and initials screen implements, so its presenter can show
 * paths, errors and navigation.
 */
package com.belrazo.binder.ui.pageview.sign;

import com.belrazo.binder.ui.base.MvpView;

public interface SignatureInitialsView extends MvpView {

    void showSignature(String path);

    void clearSignatureResult(boolean result);

    void showSomeError();

    void showFileWasDeletedError(String path);

    void showInitials(String path);

    void gotoSign();
}
