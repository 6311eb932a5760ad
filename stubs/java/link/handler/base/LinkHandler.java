// Stand-in for the maker's app-link library (link.handler.base), which no registry serves: the
// base of a handler for one kind of app link, with only the members the app uses.
package link.handler.base;

import android.net.Uri;

public abstract class LinkHandler {
    protected final Uri uri;

    public LinkHandler(Uri uri) {
        this.uri = uri;
    }

    /**
     * Whether the link carries what handleLink needs.
     */
    public abstract boolean isValidLink();

    /**
     * Acts on the link, reporting through the handler's callback.
     */
    public abstract void handleLink();

    /**
     * What a link handler reports while it works.
     */
    public interface LinkCallback {
        void showProgress();

        void hideProgress();

        void showRequestError();

        void showNetworkError();

        void showUnsupportedLink();
    }
}
