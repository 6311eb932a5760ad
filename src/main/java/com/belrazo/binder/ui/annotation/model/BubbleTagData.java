/*
 * Carries a bubble's or tag's text, audio path and text style between components as a Parcelable.
 * writeToParcel writes the fields in one fixed order, the Parcel constructor reads them back in
 * that order, and CREATOR builds instances from a parcel. getTypeface turns the font name and the
 * bold and italic flags into a Typeface.
 */
package com.belrazo.binder.ui.annotation.model;

import android.graphics.Typeface;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A voice bubble or text tag on a shared page: its text, its recorded audio and its text style.
 * mFontSize is in pixels.
 */
public class BubbleTagData implements Parcelable {
    public boolean mIsBubble;
    public String mText;
    public String mAudioPath;
    public String mAlign;
    /**
     * Colours are Integer so that null means unset; writeValue and readValue carry the null
     * through the parcel.
     */
    public Integer mFontColor;
    public Integer mOutlineColor;
    public String mFontName;
    public boolean mIsFontBold;
    public boolean mIsFontItalic;
    /**
     * Default for a new object only; an object read from a parcel takes the written size.
     */
    public int mFontSize = 42;
    public float mStrokeWidth;

    public BubbleTagData() {
    }

    protected BubbleTagData(Parcel in) {
        // Reads must match writeToParcel one for one, in order and type; adding a field to one
        // side only shifts every later read.
        mIsBubble = in.readByte() != 0;
        mText = in.readString();
        mAudioPath = in.readString();
        mAlign = in.readString();
        mFontColor = (Integer) in.readValue(Integer.class.getClassLoader());
        mOutlineColor = (Integer) in.readValue(Integer.class.getClassLoader());
        mFontName = in.readString();
        mIsFontBold = in.readByte() != 0;
        mIsFontItalic = in.readByte() != 0;
        mFontSize = in.readInt();
        mStrokeWidth = in.readFloat();
    }

    public Typeface getTypeface() {
        // The flags are OR'ed: both give BOLD | ITALIC, which is BOLD_ITALIC, and neither gives
        // NORMAL.
        int style = (mIsFontBold ? Typeface.BOLD : 0) | (mIsFontItalic ? Typeface.ITALIC : 0);
        return Typeface.create(mFontName, style);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (mIsBubble ? 1 : 0));
        dest.writeString(mText);
        dest.writeString(mAudioPath);
        dest.writeString(mAlign);
        dest.writeValue(mFontColor);
        dest.writeValue(mOutlineColor);
        dest.writeString(mFontName);
        dest.writeByte((byte) (mIsFontBold ? 1 : 0));
        dest.writeByte((byte) (mIsFontItalic ? 1 : 0));
        dest.writeInt(mFontSize);
        dest.writeFloat(mStrokeWidth);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BubbleTagData> CREATOR = new Creator<BubbleTagData>() {
        @Override
        public BubbleTagData createFromParcel(Parcel in) {
            return new BubbleTagData(in);
        }

        @Override
        public BubbleTagData[] newArray(int size) {
            return new BubbleTagData[size];
        }
    };
}
