/*
 * Builds a row of nine equal-width buttons and keeps the current bold, italic, alignment, font and
 * colour choices in fields. Tapping a toggle or a cycling button first updates its field through
 * the matching setter, which repaints the buttons, and then reports the new value to the listener.
 * The size and Done buttons hold no state and only notify. The public setters let the owner load a
 * bubble's style without any listener call.
 */
package com.belrazo.binder.ui.pageview.annotation.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.belrazo.binder.ui.annotation.model.AnnotationDataMgr;

/**
 * The text style bar of the bubble and tag editors: bold, italic, alignment, font, font size,
 * font and outline colours, and Done. Each choice goes to the TextStyleListener.
 */
public class TextStyleSelectView extends LinearLayout implements View.OnClickListener {

    public interface TextStyleListener {
        void onAlign(String align);

        void onTextEditDone();

        void onFontColor(int color);

        void onOutlineColor(int color);

        void onFont(String name);

        void onFontBold(boolean isBold);

        void onFontItalic(boolean isItalic);

        void onFontSizeBigger();

        void onFontSizeSmaller();
    }

    private static final String[] ALIGNS = {"start", "center", "end"};
    private static final String[] FONTS = {"sans-serif", "serif", "monospace"};
    /**
     * The colour buttons cycle through this shared palette; the outline default reads its second
     * entry, so the palette needs at least two entries.
     */
    private static final int[] COLORS = AnnotationDataMgr.COLORS;

    private TextStyleListener mListener;
    private final Button mBold, mItalic, mAlign, mFont, mBigger, mSmaller, mFontColor, mOutlineColor, mDone;
    private boolean mIsBold, mIsItalic;
    /**
     * Field initialisers run before the constructor body, so the align and font buttons start with
     * these labels.
     */
    private String mAlignValue = ALIGNS[0];
    private String mFontName = FONTS[0];
    private int mFontColorValue = COLORS[0];
    private int mOutlineColorValue = COLORS[1];

    public TextStyleSelectView(Context context) {
        this(context, null);
    }

    public TextStyleSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        mBold = addButton("B");
        mItalic = addButton("I");
        mAlign = addButton(mAlignValue);
        mFont = addButton(mFontName);
        mBigger = addButton("A+");
        mSmaller = addButton("A-");
        mFontColor = addButton("A");
        mOutlineColor = addButton("O");
        mDone = addButton(context.getString(com.belrazo.common.framework.R.string.Done));
        refresh();
    }

    private Button addButton(String text) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setAllCaps(false);
        button.setOnClickListener(this);
        // Zero width with weight 1 splits the row evenly among all the buttons.
        addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return button;
    }

    public void setTextStyleListener(TextStyleListener listener) {
        mListener = listener;
    }

    public void setBold(boolean bold) {
        mIsBold = bold;
        refresh();
    }

    public void setItalic(boolean italic) {
        mIsItalic = italic;
        refresh();
    }

    public void setAlign(String align) {
        if (align != null) {
            mAlignValue = align;
        }
        refresh();
    }

    /**
     * Takes an Integer so that null can be passed; null keeps the current colour but still
     * repaints.
     */
    public void setFontColor(Integer color) {
        if (color != null) {
            mFontColorValue = color;
        }
        refresh();
    }

    public void setOutlineColor(int color) {
        mOutlineColorValue = color;
        refresh();
    }

    public void setFontName(String name) {
        if (name != null) {
            mFontName = name;
        }
        refresh();
    }

    private void refresh() {
        mBold.setTypeface(null, mIsBold ? Typeface.BOLD : Typeface.NORMAL);
        mItalic.setTypeface(null, mIsItalic ? Typeface.ITALIC : Typeface.NORMAL);
        mAlign.setText(mAlignValue);
        mFont.setText(mFontName);
        mFontColor.setTextColor(mFontColorValue);
        mOutlineColor.setTextColor(mOutlineColorValue);
    }

    /**
     * Returns the index after current and wraps to 0 at the end, e.g. "end" at 2 gives 0, which is
     * "start". A value not in the array, such as one set through setAlign, also gives 0.
     */
    private static <T> int next(T[] values, T current) {
        for (int i = 0; i < values.length; i++) {
            if (values[i].equals(current)) {
                return (i + 1) % values.length;
            }
        }
        return 0;
    }

    /**
     * The same cycle over the palette, but it returns the colour itself; an unknown colour
     * restarts at the first entry.
     */
    private static int nextColor(int current) {
        for (int i = 0; i < COLORS.length; i++) {
            if (COLORS[i] == current) {
                return COLORS[(i + 1) % COLORS.length];
            }
        }
        return COLORS[0];
    }

    @Override
    public void onClick(View v) {
        if (v == mBold) {
            setBold(!mIsBold);
        } else if (v == mItalic) {
            setItalic(!mIsItalic);
        } else if (v == mAlign) {
            setAlign(ALIGNS[next(ALIGNS, mAlignValue)]);
        } else if (v == mFont) {
            setFontName(FONTS[next(FONTS, mFontName)]);
        } else if (v == mFontColor) {
            setFontColor(nextColor(mFontColorValue));
        } else if (v == mOutlineColor) {
            setOutlineColor(nextColor(mOutlineColorValue));
        }
        // Without a listener, taps still change and show the style but are reported nowhere.
        if (mListener == null) {
            return;
        }
        if (v == mBold) {
            mListener.onFontBold(mIsBold);
        } else if (v == mItalic) {
            mListener.onFontItalic(mIsItalic);
        } else if (v == mAlign) {
            mListener.onAlign(mAlignValue);
        } else if (v == mFont) {
            mListener.onFont(mFontName);
        } else if (v == mBigger) {
            mListener.onFontSizeBigger();
        } else if (v == mSmaller) {
            mListener.onFontSizeSmaller();
        } else if (v == mFontColor) {
            mListener.onFontColor(mFontColorValue);
        } else if (v == mOutlineColor) {
            mListener.onOutlineColor(mOutlineColorValue);
        } else if (v == mDone) {
            mListener.onTextEditDone();
        }
    }
}
