/*
 * A ListView that paints alphabet section labels on top of its visible rows after the rows are
 * drawn. dispatchDraw calls drawIndexLabels, which reads the upper-cased first character of each
 * visible child's catalog TextView. It puts one label at the top of the list and another at each
 * row where that letter changes. Each letter's label is inflated, sized and tinted once by
 * getLabelView and then reused from labelCache.
 */
package com.belrazo.mepsdk.contact;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.belrazo.binder.ui.branding.OrgBranding;
import com.belrazo.mepsdk.R;

import java.util.HashMap;

/**
 * Render the list and the labels of the alphabet
 */
public class ContactsListView extends ListView {
    /**
     * Maps an upper-cased letter to its inflated, measured and laid-out label; entries are never
     * removed, so each letter is inflated at most once for the view's lifetime and keeps the size
     * it was first given.
     */
    private HashMap<Character, View> labelCache;
    private int brandingColor;

    public ContactsListView(Context context) {
        super(context);
        initState();
    }

    private void initState() {
        labelCache = new HashMap<>();
        // Read once per view, so every label drawn by this view uses the branding color at
        // construction time.
        brandingColor = OrgBranding.getInstance().getBrandingColor();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first so the labels land on top of the rows.
        super.dispatchDraw(canvas);
        drawIndexLabels(canvas);
    }

    public ContactsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initState();
    }

    private void drawIndexLabels(Canvas canvas) {
        View firstChild = getChildAt(0);
        // An empty list has no children and gets no labels.
        if (firstChild == null) {
            return;
        }
        TextView catalogText = firstChild.findViewById(R.id.catalog);
        // If the top row has no catalog TextView, no labels are drawn at all.
        if (catalogText == null) {
            return;
        }
        String catalog = catalogText.getText().toString();
        // Only the first character, upper-cased, is compared, so "adam" and "Anna" share the label
        // A.
        char firstCatalog = catalog.toUpperCase().charAt(0);

        View nextChild = getChildAt(1);
        char nextCatalog = firstCatalog;
        if (nextChild != null) {
            catalogText = nextChild.findViewById(R.id.catalog);
            nextCatalog = catalogText.getText().toString().toUpperCase().charAt(0);
        } else {
            // With a single visible child, nextChild falls back to the first row so its height can
            // still size the label, and nextCatalog stays equal to firstCatalog, which selects the
            // pinned branch.
            nextChild = firstChild;
        }
        // When the top two rows differ (say the last B row is half scrolled off and the next row
        // is C), each label is drawn at its own row so B scrolls away with its row; otherwise the
        // single label is pinned at the list's top-left like a sticky header.
        if (nextCatalog != firstCatalog) {
            // need draw two labels
            drawLabelAt(getLabelView(firstCatalog, MeasureSpec.makeMeasureSpec(nextChild.getHeight(), MeasureSpec.EXACTLY)), getChildAt(0), canvas);
            drawLabelAt(getLabelView(nextCatalog, MeasureSpec.makeMeasureSpec(nextChild.getHeight(), MeasureSpec.EXACTLY)), nextChild, canvas);
        } else {
            drawLabel(getLabelView(firstCatalog, MeasureSpec.makeMeasureSpec(nextChild.getHeight(), MeasureSpec.EXACTLY)), canvas);
        }
        // Children 0 and 1 were handled above; tmpCatalog holds the previous row's letter, so rows
        // A, A, B, B, C get a pinned A, a B label at index 2 and a C label at index 4.
        int childIndex = 2;
        char tmpCatalog = nextCatalog;
        nextChild = getChildAt(2);
        while (nextChild != null) {
            catalogText = nextChild.findViewById(R.id.catalog);
            nextCatalog = catalogText.getText().toString().toUpperCase().charAt(0);
            if (nextCatalog != tmpCatalog) {
                tmpCatalog = nextCatalog;
                drawLabelAt(getLabelView(nextCatalog, MeasureSpec.makeMeasureSpec(nextChild.getHeight(), MeasureSpec.EXACTLY)), nextChild, canvas);
            }
            // getChildAt returns null past the last child, which ends the loop.
            nextChild = getChildAt(++childIndex);
        }
    }

    public ContactsListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initState();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ContactsListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initState();
    }

    /**
     * Maps the row's drawing rect into this list's coordinates, shifts the canvas to the row's
     * top-left and draws the label there; save and restore keep the translation from affecting
     * later drawing.
     */
    private void drawLabelAt(View v, View to, Canvas canvas) {
        canvas.save();
        Rect bounds = new Rect();
        to.getDrawingRect(bounds);
        offsetDescendantRectToMyCoords(to, bounds);
        canvas.translate(bounds.left, bounds.top);
        v.draw(canvas);
        canvas.restore();
    }

    private void drawLabel(View v, Canvas canvas) {
        canvas.save();
        canvas.translate(0, 0);
        v.draw(canvas);
        canvas.restore();
    }

    /**
     * labelSize is a MeasureSpec used for both width and height, giving a square label as tall as
     * the row; on a cache hit labelSize is ignored.
     */
    private View getLabelView(char catalog, int labelSize) {
        if (labelCache.containsKey(catalog)) {
            return labelCache.get(catalog);
        } else {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.mep_people_list_label, this, false);
            ConstraintLayout labelLayout = view.findViewById(R.id.labelLayout);
            labelLayout.measure(labelSize, labelSize);
            labelLayout.layout(0, 0, MeasureSpec.getSize(labelSize), MeasureSpec.getSize(labelSize));
            TextView label = view.findViewById(R.id.labelText);
            label.setText(String.valueOf(catalog));
            label.setTextColor(brandingColor);
            labelCache.put(catalog, view);
            return view;
        }
    }
}
