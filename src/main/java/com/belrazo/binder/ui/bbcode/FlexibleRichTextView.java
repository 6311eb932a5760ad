package com.belrazo.binder.ui.bbcode;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shows BBCode text: [b], [i], [u], [s], [color=#rrggbb], [url=link] and [attachment=url]
 * (escaped brackets "\[" and "\]" show as brackets). Taps and long presses go to the listener.
 */
public class FlexibleRichTextView extends LinearLayout {
    private final TextView textView;
    private OnViewClickListener listener;
    private boolean imgClickable;
    private int buttonStyle;

    public interface OnViewClickListener {
        void onRootViewClick(View rootView);

        boolean onRootViewLongClick(View rootView);

        void onImgClick(ImageView imgView);

        void onAttClick(Attachment attachment);

        void onMxButtonClick(View btnView);

        void onQuoteButtonClick(View button, boolean isCollapse);
    }

    public FlexibleRichTextView(Context context) {
        this(context, null);
    }

    public FlexibleRichTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        textView = new TextView(context);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRootViewClick(FlexibleRichTextView.this);
                }
            }
        });
        textView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return listener != null && listener.onRootViewLongClick(FlexibleRichTextView.this);
            }
        });
    }

    private static final String ATTACHMENT = "attachment:";

    /**
     * The BBCode as HTML ("[b]x[/b]" becomes "<b>x</b>"); an attachment's link is marked with
     * ATTACHMENT so that setText can send its taps to the listener.
     */
    static String toHtml(String bbcode) {
        String html = TextUtils.htmlEncode(bbcode.replace("\\[", "\u0001").replace("\\]", "\u0002"));
        html = html.replaceAll("(?is)\\[(b|i|u|s)\\](.*?)\\[/\\1\\]", "<$1>$2</$1>")
                .replaceAll("(?is)\\[color=(#?[0-9a-zA-Z]+)\\](.*?)\\[/color\\]", "<font color=\"$1\">$2</font>")
                .replaceAll("(?is)\\[url=([^\\]]+)\\](.*?)\\[/url\\]", "<a href=\"$1\">$2</a>")
                .replaceAll("(?is)\\[url\\](.*?)\\[/url\\]", "<a href=\"$1\">$1</a>")
                .replaceAll("(?is)\\[attachment=([^\\]]+)\\](.*?)\\[/attachment\\]", "<a href=\"" + ATTACHMENT + "$1\">$2</a>")
                .replace("\n", "<br>");
        return html.replace("\u0001", "[").replace("\u0002", "]");
    }

    /**
     * A tap on an attachment goes to the listener's onAttClick; without a listener it opens the link.
     */
    public void setText(String bbcode) {
        Spannable text = bbcode == null ? null : (Spannable) Html.fromHtml(toHtml(bbcode), Html.FROM_HTML_MODE_LEGACY);
        for (URLSpan span : text == null ? new URLSpan[0] : text.getSpans(0, text.length(), URLSpan.class)) {
            if (span.getURL().startsWith(ATTACHMENT)) {
                int start = text.getSpanStart(span), end = text.getSpanEnd(span);
                final Attachment att = new Attachment(span.getURL().substring(ATTACHMENT.length()), text.subSequence(start, end).toString());
                text.removeSpan(span);
                text.setSpan(new URLSpan(att.getUrl()) {
                    @Override
                    public void onClick(View widget) {
                        if (listener != null) {
                            listener.onAttClick(att);
                        } else {
                            super.onClick(widget);
                        }
                    }
                }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        textView.setText(text);
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    public void setContentWidth(int width) {
        textView.setMaxWidth(width);
    }

    public void setImgClickable(boolean clickable) {
        imgClickable = clickable;
    }

    public void setButtonStyle(int style) {
        buttonStyle = style;
    }

    public void setOnViewClickListener(OnViewClickListener listener) {
        this.listener = listener;
    }
}
