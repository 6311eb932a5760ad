/*
 * Builds a popup menu from a bit mask of button flags and reports which item the user picked.
 * addButtons tests each flag in its own fixed order and may apply permission or branding checks
 * first; addMenuItem then adds the item, using the flag value itself as the menu item id. A click
 * goes through onMenuItemClick, which passes that id together with the stored tag to the listener.
 * Call setTag before addButtons, because the favorite item is added, and its title chosen, only
 * when the tag is a DecoratedFeed at that moment.
 */
package com.belrazo.binder.ui.chat;

import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.binder.ui.customization.Branding;
import com.belrazo.binder.ui.util.UIDevice;
import com.belrazo.binder.ui.vo.DecoratedFeed;
import com.belrazo.common.framework.R;
import com.belrazo.core.MEPCoreManager;

/**
 * A popup menu which can display or hide the buttons on the indicated chat popup
 */
public class ChatPopupMenu extends PopupMenu implements PopupMenu.OnMenuItemClickListener {
    // Chat popup buttons
    public static final int BTN_SHARE = (1 << 0);
    public static final int BTN_COPY = (1 << 1);
    public static final int BTN_DELETE = (1 << 2);
    public static final int BTN_ANNOTATE = (1 << 3);
    public static final int BTN_NOTE = (1 << 5);
    public static final int BTN_COMMENT = (1 << 4);
    public static final int BTN_MEET = (1 << 6);
    public static final int BTN_TODO = (1 << 7);
    public static final int BTN_ROTATE = (1 << 8);
    public static final int BTN_DOWNLOAD = (1 << 9);
    public static final int BTN_EDIT = (1 << 10);
    public static final int BTN_SAVE_TO_ALBUM = (1 << 11);
    public static final int BTN_PIN = (1 << 12);
    public static final int BTN_FAVORITE = (1 << 13);
    public static final int BTN_PLAY = (1 << 14);
    public static final int BTN_COPY_ADDRESS = (1 << 15);

    /**
     * The tag is returned unchanged with every click, and addMenuItem also reads it to pick the
     * favorite title.
     */
    private Object tag = null;
    private OnPopupButtonsListener listener = null;

    public ChatPopupMenu(View anchor) {
        // The menu registers itself as its own click listener, so every item click is routed
        // through onMenuItemClick.
        super(anchor.getContext(), anchor);
        setOnMenuItemClickListener(this);
    }

    /**
     * Every item uses group 0 and order 0, so the menu shows items in insertion order. That order
     * follows the call sequence in addButtons, not the bit order of the flags.
     */
    private void addMenuItem(int button) {
        switch (button) {
            case BTN_SHARE:
                super.getMenu().add(0, BTN_SHARE, 0, R.string.Share);
                break;
            case BTN_COPY:
                super.getMenu().add(0, BTN_COPY, 0, R.string.Copy_to);
                break;
            case BTN_SAVE_TO_ALBUM:
                super.getMenu().add(0, BTN_SAVE_TO_ALBUM, 0, R.string.Save_to_Album);
                break;
            case BTN_DELETE:
                super.getMenu().add(0, BTN_DELETE, 0, R.string.Delete);
                break;

            case BTN_COMMENT:
                super.getMenu().add(0, BTN_COMMENT, 0, R.string.Comments);
                break;
            case BTN_MEET:
                super.getMenu().add(0, BTN_MEET, 0, R.string.Meet);
                break;
            case BTN_TODO:
                super.getMenu().add(0, BTN_TODO, 0, R.string.Add_a_To_Do);
                break;
            case BTN_ROTATE:
                super.getMenu().add(0, BTN_ROTATE, 0, R.string.Rotate);
                break;
            case BTN_DOWNLOAD:
                super.getMenu().add(0, BTN_DOWNLOAD, 0, R.string.Download);
                break;
            case BTN_EDIT:
                super.getMenu().add(0, BTN_EDIT, 0, R.string.Edit);
                break;
            case BTN_PIN:
                break;
            case BTN_FAVORITE:
                // A feed that is already a favorite gets Unfavorite and any other feed gets
                // Favorite. When the tag is not a DecoratedFeed, no item is added.
                if (tag instanceof DecoratedFeed) {
                    DecoratedFeed feed = (DecoratedFeed) tag;
                    int titleRes = feed.getOriginalFeed().isFavorite() ? R.string.Unfavorite :
                            R.string.Favorite;
                    super.getMenu().add(0, BTN_FAVORITE, 0, titleRes);
                }
                break;
            case BTN_PLAY:
                super.getMenu().add(0, BTN_PLAY, 0, R.string.Play);
                break;
            case BTN_COPY_ADDRESS:
                super.getMenu().add(0, BTN_COPY_ADDRESS, 0, R.string.copy_address);
                break;
            default:
                break;
        }
    }

    /**
     * A set flag adds its item in this order: favorite, copy address, share, copy, save to album,
     * to-do, download, then the rest. For example, BTN_SHARE | BTN_DELETE is 1 | 4 = 5, which
     * yields Share followed by Delete.
     */
    public void addButtons(int buttons) {
        if ((buttons & BTN_FAVORITE) != 0) {
            addMenuItem(BTN_FAVORITE);
        }

        if ((buttons & BTN_COPY_ADDRESS) != 0) {
            addMenuItem(BTN_COPY_ADDRESS);
        }

        if ((buttons & BTN_SHARE) != 0) {
            addMenuItem(BTN_SHARE);
        }

        // When there is no ACL manager, copying is allowed; otherwise canShareInternally decides.
        boolean canShare = true;
        if (MEPCoreManager.getInstance().getACLManager() != null) {
            canShare = MEPCoreManager.getInstance().getACLManager().canShareInternally();
        }

        if ((buttons & BTN_COPY) != 0 && canShare) {
            addMenuItem(BTN_COPY);
        }

        if ((buttons & BTN_SAVE_TO_ALBUM) != 0) {
            addMenuItem(BTN_SAVE_TO_ALBUM);
        }

        if ((buttons & BTN_TODO) != 0 && Branding.getInstance().hasTodo()) {
            addMenuItem(BTN_TODO);
        }

        boolean allow = true;
        if (MEPCoreManager.getInstance().getACLManager() != null) {
            allow = MEPCoreManager.getInstance().getACLManager().canDownloadFile();
        }

        // Download needs all three conditions: the flag, an enabled download manager, and ACL
        // permission. Permission defaults to true when there is no ACL manager.
        if ((buttons & BTN_DOWNLOAD) != 0 && UIDevice.isDownloadManagerEnabled(ApplicationDelegate.getContext()) && allow) {
            addMenuItem(BTN_DOWNLOAD);
        }

        if ((buttons & BTN_PIN) != 0) {
            addMenuItem(BTN_PIN);
        }

        if ((buttons & BTN_DELETE) != 0) {
            addMenuItem(BTN_DELETE);
        }

        if ((buttons & BTN_ANNOTATE) != 0) {
            addMenuItem(BTN_ANNOTATE);
        }

        if ((buttons & BTN_EDIT) != 0) {
            addMenuItem(BTN_EDIT);
        }
        if ((buttons & BTN_COMMENT) != 0) {
            addMenuItem(BTN_COMMENT);
        }

        if ((buttons & BTN_MEET) != 0) {
            addMenuItem(BTN_MEET);
        }

        if ((buttons & BTN_PLAY) != 0) {
            addMenuItem(BTN_PLAY);
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        if (listener != null) {
            listener.onButtonClick(menuItem.getItemId(), tag);
        }
        return true;
    }

    public void setListener(OnPopupButtonsListener listener) {
        this.listener = listener;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public interface OnPopupButtonsListener {
        void onButtonClick(int id, Object tag);
    }
}
