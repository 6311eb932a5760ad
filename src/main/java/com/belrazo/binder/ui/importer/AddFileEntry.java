/*
 * Describes one choice in an add-file list: a label, an icon given either as a drawable resource
 * id or as an image URL, and a click listener. Both public constructors set the id to 22 and fill
 * only one icon form, leaving the other as 0 or null. After construction, every field except the
 * id can be changed.
 */
package com.belrazo.binder.ui.importer;

import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class AddFileEntry {
    private final int id;

    private String label;

    @DrawableRes
    private int iconResId;

    private String iconImageUrl;

    private View.OnClickListener onClickListener;

    /**
     * Drawable-icon entry: the image URL stays null.
     */
    public AddFileEntry(@NonNull String label, int iconResId, View.OnClickListener onClickListener) {
        this(22, label, iconResId, null, onClickListener);
    }

    /**
     * URL-icon entry: the resource id stays 0.
     */
    public AddFileEntry(@NonNull String label, String iconImageUrl, View.OnClickListener onClickListener) {
        this(22, label, 0, iconImageUrl, onClickListener);
    }

    /**
     * Package-private, so only code in the same package can pick an id other than 22.
     */
    AddFileEntry(int id, @NonNull String label, int iconResId, String iconImageUrl, View.OnClickListener onClickListener) {
        this.id = id;
        this.label = label;
        this.iconResId = iconResId;
        this.iconImageUrl = iconImageUrl;
        this.onClickListener = onClickListener;
    }

    public String getIconImageUrl() {
        return this.iconImageUrl;
    }

    public int getIconResId() {
        return this.iconResId;
    }

    public int getId() {
        return this.id;
    }

    public String getLabel() {
        return this.label;
    }

    public View.OnClickListener getOnClickListener() {
        return this.onClickListener;
    }

    public void setIconImageUrl(String iconImageUrl) {
        this.iconImageUrl = iconImageUrl;
    }

    public void setIconResId(@DrawableRes int iconResId) {
        this.iconResId = iconResId;
    }

    public void setLabel(@NonNull String label) {
        this.label = label;
    }

    /**
     * Passing null removes the click action from the entry.
     */
    public void setOnClickListener(@Nullable View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
