/*
 * Holds one quick link and moves it between JSON and Android parcels. Gson fills the annotated
 * fields from the matching keys; the four unannotated fields map by their own field names.
 * writeToParcel and the Parcel constructor handle the same fields in the same order, and CREATOR
 * rebuilds instances through that constructor. copyFrom and isSameFeed let callers refresh an
 * existing link from another one and match links by their board and feed ids.
 */
package com.belrazo.mepsdk.dashboard;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class QuickLinkData implements Parcelable {

    @SerializedName("name")
    private String name;

    @SerializedName("description")
    private String description;

    @SerializedName("url")
    private String url;

    @SerializedName("icon")
    private String icon;

    @SerializedName("identity")
    private String identity;

    @SerializedName("client_uuid")
    private String client_uuid;

    @SerializedName("order_number")
    private int order_number;

    @SerializedName("show_screenshot")
    private int show_screenshot;

    @SerializedName("tiled_icon")
    private String tiled_icon;

    @SerializedName("platform")
    private List<String> platform;

    /**
     * Because the class has a no-argument constructor, Gson runs this initializer, so 0xff stays
     * when the key is absent.
     */
    @SerializedName("display_options")
    private int display_options = 0xff;

    private String payload;

    private String board_id;
    private String feed_id;
    /**
     * Stays 0 until set or copied.
     */
    private long created_time = 0l;

    /**
     * Copies only name, description, url, icon, identity, tiled_icon, payload and created_time.
     * client_uuid, order_number, show_screenshot, platform, display_options, board_id and feed_id
     * keep this object's values. A null argument throws NullPointerException.
     */
    public void copyFrom(QuickLinkData data) {
        this.name = data.name;
        this.description = data.description;
        this.url = data.url;
        this.icon = data.icon;
        this.identity = data.identity;
        this.tiled_icon = data.tiled_icon;
        this.payload = data.payload;
        this.created_time = data.created_time;
    }

    public String getBoard_id() {
        return board_id;
    }

    public String getClient_uuid() {
        return client_uuid;
    }

    public long getCreated_time() {
        return created_time;
    }

    public String getDescription() {
        return description;
    }

    public int getDisplay_options() {
        return display_options;
    }

    public String getFeed_id() {
        return feed_id;
    }

    public String getIcon() {
        return icon;
    }

    public String getIdentity() {
        return identity;
    }

    public String getName() {
        return name;
    }

    public int getOrder_number() {
        return order_number;
    }

    public String getPayload() {
        return payload;
    }

    public List<String> getPlatform() {
        return platform;
    }

    public String getTiled_icon() {
        return tiled_icon;
    }

    public String getUrl() {
        return url;
    }

    /**
     * The argument must have both ids non-empty. Two links whose board_id and feed_id are both
     * empty are therefore never the same feed. Example: this (b1, f1) against (b1, f1) gives true;
     * against (b1, "") gives false. A null argument throws.
     */
    public boolean isSameFeed(QuickLinkData data) {
        return !TextUtils.isEmpty(data.getBoard_id()) && !TextUtils.isEmpty(data.getFeed_id())
                && TextUtils.equals(getBoard_id(), data.getBoard_id())
                && TextUtils.equals(getFeed_id(), data.getFeed_id());
    }

    public int isShow_screenshot() {
        return show_screenshot;
    }

    public void setBoard_id(String board_id) {
        this.board_id = board_id;
    }

    public void setClient_uuid(String client_uuid) {
        this.client_uuid = client_uuid;
    }

    public void setCreated_time(long created_time) {
        this.created_time = created_time;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDisplay_options(int display_options) {
        this.display_options = display_options;
    }

    public void setFeed_id(String feed_id) {
        this.feed_id = feed_id;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrder_number(int order_number) {
        this.order_number = order_number;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public void setPlatform(List<String> platform) {
        this.platform = platform;
    }

    public void setShow_screenshot(int show_screenshot) {
        this.show_screenshot = show_screenshot;
    }

    public void setTiled_icon(String tiled_icon) {
        this.tiled_icon = tiled_icon;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order must match the Parcel constructor exactly: a parcel carries no keys, so
     * reordering or adding one write without the matching read shifts every later field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(url);
        dest.writeString(icon);
        dest.writeString(identity);
        dest.writeString(client_uuid);
        dest.writeInt(order_number);
        dest.writeInt(show_screenshot);
        dest.writeString(tiled_icon);
        dest.writeStringList(platform);
        dest.writeInt(display_options);
        dest.writeString(payload);
        dest.writeString(board_id);
        dest.writeString(feed_id);
        dest.writeLong(created_time);
    }

    public QuickLinkData() {}

    public QuickLinkData(Parcel in) {
        name = in.readString();
        description = in.readString();
        url = in.readString();
        icon = in.readString();
        identity = in.readString();
        client_uuid = in.readString();

        order_number = in.readInt();
        show_screenshot = in.readInt();
        tiled_icon = in.readString();
        // readStringList fills an existing list rather than returning one, so a fresh list is
        // created first; 3 is only its starting capacity.
        platform = new ArrayList<>(3);
        in.readStringList(platform);
        display_options = in.readInt();

        payload = in.readString();

        board_id = in.readString();
        feed_id = in.readString();
        created_time = in.readLong();
    }

    /**
     * Android looks up this static field by name to unparcel QuickLinkData, including arrays of
     * it.
     */
    public static final Creator<QuickLinkData> CREATOR = new Creator<QuickLinkData>() {
        @Override
        public QuickLinkData createFromParcel(Parcel in) {
            return new QuickLinkData(in);
        }

        @Override
        public QuickLinkData[] newArray(int size) {
            return new QuickLinkData[size];
        }
    };
}
