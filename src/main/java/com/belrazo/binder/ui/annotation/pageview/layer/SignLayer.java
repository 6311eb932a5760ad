/*
 * The constructor binds the interactor to the page and subscribes to its elements. read parses
 * each element's svg tag into a field, which is kept in elements together with its element. The
 * SignDrawer draws the selected field and handles touches, calling back here through the
 * DrawerBase callbacks to select by position, redraw, edit text and finish. A dropped field is
 * kept with no element until doneSelectedElement saves it. cleanup ends the interactor's work and
 * removes the edit box.
 */
package com.belrazo.binder.ui.annotation.pageview.layer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.am.svg.SVGTextareaElement;
import com.am.svg.SvgElement;
import com.am.svg.SvgImageElement;
import com.am.svg.SvgSignCheckboxElement;
import com.am.svg.SvgSignDateElement;
import com.am.svg.SvgSignInitialsElement;
import com.am.svg.SvgSignSignatureElement;
import com.am.svg.SvgSignTextElement;
import com.am.svg.parser.SvgParser;
import com.belrazo.binder.model.entity.BinderPage;
import com.belrazo.binder.model.entity.BinderPageElement;
import com.belrazo.binder.model.entity.BinderSignatureElement;
import com.belrazo.binder.model.entity.BinderSignee;
import com.belrazo.binder.model.entity.UserObject;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.binder.model.interactor.PageProfileInteractor;
import com.belrazo.binder.model.interactor.PageProfileInteractorImpl;
import com.belrazo.binder.ui.annotation.model.AnnotationDataMgr;
import com.belrazo.binder.ui.annotation.pageview.layer.drawer.DrawerBase;
import com.belrazo.binder.ui.annotation.pageview.layer.drawer.SignDrawer;
import com.belrazo.binder.ui.annotation.pageview.layer.drawer.TouchResult;
import com.belrazo.common.framework.R;
import com.belrazo.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The fields of a signature page, laid over the page while its fields are assigned (sign stage 1)
 * or it is signed (stages 2 and 4). It reads the page's signature elements from their svg tags,
 * draws them, and hands touches and the fields dropped on it to a SignDrawer. The field the drawer
 * is done with is saved on the page: a new one is created and assigned to the current assignee,
 * a moved one is updated, and one the signer filled in is signed. A text field is typed into an
 * edit box laid over it; its text is taken into the field when the field is done.
 */
public class SignLayer extends View implements DrawerBase.DrawCallback, DrawerBase.SelectCallback,
        DrawerBase.MovableCallback, View.OnDragListener {
    private static final String TAG = "SignLayer";
    /** Size of a dropped field, in dp. */
    private static final int FIELD_WIDTH = 120;
    /**
     * Also in dp: at density 2, a dropped field is 240 by 80 pixels.
     */
    private static final int FIELD_HEIGHT = 40;
    /** The attributes svgTag writes from the field itself; the parser keeps them as other attributes too. */
    private static final List<String> WRITTEN = Arrays.asList("type", "id", "x", "y", "width", "height", "xlink:href", "href", "style");

    /** The page around the layer. */
    public interface Listener {
        /**
         * Gets the type fieldType chose, after the new field is placed, selected and kept unsaved.
         */
        void onFieldDropped(int type);

        /**
         * Called by select, after any text still being typed into the previous field has been
         * saved.
         */
        void onElementSelected(SvgElement element);

        boolean isAllElementSigned();
    }

    /**
     * Bound to the page in the constructor; every create, update and sign goes through it until
     * cleanup.
     */
    private final PageProfileInteractor interactor = new PageProfileInteractorImpl();
    /**
     * Holds the selection. The selected field is drawn by the drawer on top, not in the onDraw
     * loop.
     */
    private final SignDrawer drawer = new SignDrawer();
    /** The fields shown, with the page element each is saved as (null until it is created). */
    private final Map<SvgElement, BinderPageElement> elements = new LinkedHashMap<>();
    private final Listener listener;
    /** The box a text field is typed into; null until one is edited. */
    private EditText editBox;

    /**
     * init must come before subscribeElements, and the drawer's callbacks must be set before any
     * touch reaches it.
     */
    public SignLayer(Context context, BinderPage page, DrawerBase.PageControl pageControl, Listener listener) {
        super(context);
        this.listener = listener;
        interactor.init(page, null);
        drawer.setCallbacks(this, this, this, pageControl);
        setOnDragListener(this);
        interactor.subscribeElements(new Interactor.Callback<List<BinderPageElement>>() {
            @Override
            public void onCompleted(List<BinderPageElement> result) {
                for (BinderPageElement element : result) {
                    // A tag that read cannot parse is skipped, so one bad element doesn't stop the
                    // rest from showing.
                    SvgElement field = read(element.getSvgTag());
                    if (field != null) {
                        keep(field, element, signeeOf(element));
                    }
                }
                invalidate();
            }

            @Override
            public void onError(int errorCode, String message) {
                Log.e(TAG, "subscribeElements: errorCode={}, message={}", errorCode, message);
            }
        });
    }

    /**
     * The field is kept as its saved element and known by that element's id, under which the signee
     * it is assigned to is recorded: a field draws in its signee's colour, and while signing only
     * the current signee's fields show.
     */
    private void keep(SvgElement field, BinderPageElement element, UserObject signee) {
        // selectElementById and getSelectedElementId match against the id set here.
        field.setUniqueId(element.getId());
        if (signee != null) {
            AnnotationDataMgr.getInstance().setSignee(element.getId(), signee);
        }
        // put on a key already present replaces its value; this is how a dropped field's null
        // becomes its created element.
        elements.put(field, element);
    }

    /** The member a saved element is assigned to; null when it is assigned to no one. */
    private static UserObject signeeOf(BinderPageElement element) {
        BinderSignatureElement assigned = new BinderSignatureElement();
        assigned.setObjectId(element.getObjectId());
        assigned.setId(element.getId());
        // The signee id is read from a signature element built with this element's object and id;
        // null or empty means unassigned.
        if (TextUtils.isEmpty(assigned.getSigneeId())) {
            return null;
        }
        BinderSignee signee = new BinderSignee();
        signee.setObjectId(element.getObjectId());
        signee.setId(assigned.getSigneeId());
        return signee.getActor();
    }

    /** The field of a saved element, read back from its svg tag through the SVG parser. */
    public static SvgElement read(String svgTag) {
        try {
            // Only the first element inside the svg is read, and its type attribute picks the
            // field class; for example, type 90 gives an SvgSignTextElement.
            SvgElement parsed = SvgParser.parse(svgTag).getElements().get(0);
            SvgElement field = newField(Integer.parseInt(parsed.getOtherAttributes().get("type")));
            field.copyWithElement(parsed);
            field.generateSvgSignElement();
            field.generatePath();
            return field;
        } catch (Exception e) {
            Log.w(TAG, "read: not a sign field: {}", svgTag);
            return null;
        }
    }

    private static SvgElement newField(int type) {
        switch (type) {
            case 60:
                return new SvgSignSignatureElement();
            case 70:
                return new SvgSignInitialsElement();
            case 80:
                return new SvgSignDateElement();
            case 90:
                return new SvgSignTextElement();
            // Every type not listed, 100 and unknown ones alike, gives a checkbox.
            default:
                return new SvgSignCheckboxElement();
        }
    }

    /** The svg tag a field is saved as: an image, or a text area for date and text fields. */
    public static String svgTag(SvgElement field) {
        // A field of type 60 with id e1, no other attributes, no href and a box of 10, 20, 120, 40
        // gives an image element with type="60" id="e1" x="10.0" y="20.0" width="120.0"
        // height="40.0", self-closed inside an svg element.
        StringBuilder tag = new StringBuilder("<svg>");
        boolean text = field instanceof SVGTextareaElement;
        tag.append(text ? "<textArea" : "<image").append(" type=\"").append(field.getElementType()).append('"');
        // A field not yet kept may have no id; it gets one in keep once created.
        if (field.getUniqueId() != null) {
            attribute(tag, "id", field.getUniqueId());
        }
        if (field.getOtherAttributes() != null) {
            for (Map.Entry<String, String> other : field.getOtherAttributes().entrySet()) {
                // Attributes in WRITTEN are skipped here because they are written below from the
                // field itself; taking the parser's copies too would write them twice.
                if (!WRITTEN.contains(other.getKey())) {
                    attribute(tag, other.getKey(), other.getValue());
                }
            }
        }
        if (text) {
            SVGTextareaElement area = (SVGTextareaElement) field;
            box(tag, area.getX(), area.getY(), area.getWidth(), area.getHeight());
            // The weight is truncated to whole pixels, so 14.7 becomes font-size:14px.
            attribute(tag, "style", String.format(Locale.US, "font-size:%dpx", (int) area.getWeight()));
            // Contents are HTML-encoded so that characters like <, & and quotes stay text; null
            // contents give an empty element.
            tag.append('>').append(area.getContents() == null ? "" : TextUtils.htmlEncode(area.getContents())).append("</textArea>");
        } else {
            SvgImageElement image = (SvgImageElement) field;
            box(tag, image.getX(), image.getY(), image.getWidth(), image.getHeight());
            if (image.getHref() != null) {
                attribute(tag, "xlink:href", image.getHref());
            }
            tag.append("/>");
        }
        return tag.append("</svg>").toString();
    }

    private static void box(StringBuilder tag, float x, float y, float width, float height) {
        // Locale.US keeps the decimal point a dot, so a device set to German still writes 10.5 and
        // not 10,5.
        tag.append(String.format(Locale.US, " x=\"%.1f\" y=\"%.1f\" width=\"%.1f\" height=\"%.1f\"", x, y, width, height));
    }

    private static void attribute(StringBuilder tag, String name, String value) {
        tag.append(' ').append(name).append("=\"").append(TextUtils.htmlEncode(value)).append('"');
    }

    public boolean isElementSelected() {
        return drawer.getSelectedElement() != null;
    }

    /** The id of the selected field's page element; null when none is selected or it is new. */
    public String getSelectedElementId() {
        // A dropped field not yet created maps to null, so it also gives null.
        BinderPageElement element = elements.get(drawer.getSelectedElement());
        return element != null ? element.getId() : null;
    }

    public void selectElementById(String elementId) {
        for (Map.Entry<SvgElement, BinderPageElement> entry : elements.entrySet()) {
            // Entries still unsaved have a null element and are passed over.
            if (entry.getValue() != null && entry.getValue().getId().equals(elementId)) {
                select(entry.getKey());
            }
        }
    }

    private void select(SvgElement field) {
        // doneSelectedElement works on the drawer's current selection. It has to run before
        // setSelectedElement, while the edited field is still selected.
        if (isMovableLayerVisible() && field != drawer.getSelectedElement()) {
            doneSelectedElement(null);
        }
        drawer.setSelectedElement(field);
        listener.onElementSelected(field);
        invalidate();
    }

    /**
     * Saves the selected field and leaves it; callback (may be null) hears when it is saved.
     */
    public void doneSelectedElement(final Interactor.Callback<Void> callback) {
        // Taken before the selection is cleared below, since every save branch needs it.
        final SvgElement field = drawer.getSelectedElement();
        // editSelectedElement shows the box only for an SvgSignTextElement selection, so while it
        // is visible the selected field is expected to be one. The typed text is copied in and the
        // field resized to fit it.
        if (isMovableLayerVisible()) {
            ((SvgSignTextElement) field).setContents(editBox.getText().toString());
            ((SvgSignTextElement) field).adjustSize();
            editBox.setVisibility(GONE);
        }
        if (field instanceof SvgSignTextElement) {
            // The text typed (or the date filled in) is the field's signed value.
            field.setLocalLink(((SvgSignTextElement) field).getContents());
        }
        // Clearing the selection hands the field back to the onDraw loop.
        drawer.setSelectedElement(null);
        invalidate();
        // Without a caller's callback, success is ignored and errors are only logged.
        final Interactor.Callback<Void> done = callback != null ? callback : new Interactor.Callback<Void>() {
            @Override
            public void onCompleted(Void result) {
            }

            @Override
            public void onError(int errorCode, String message) {
                Log.e(TAG, "save field: errorCode={}, message={}", errorCode, message);
            }
        };
        BinderPageElement element = field != null ? elements.get(field) : null;
        // With nothing selected, the callback completes at once and nothing is saved.
        if (field == null) {
            done.onCompleted(null);
        } else if (element == null) {
            // The assignee is read now, before the asynchronous create, so a later change of
            // assignee doesn't reach this field.
            final UserObject assignee = AnnotationDataMgr.getInstance().getAssignee();
            interactor.createSignatureElement(svgTag(field), field.getElementType(), new Interactor.Callback<BinderPageElement>() {
                @Override
                public void onCompleted(BinderPageElement created) {
                    // keep gives the field its element and id before assignment, so it is no
                    // longer treated as new. done hears only how the assignment went.
                    keep(field, created, assignee);
                    interactor.assignSignatureElementTo(created, assignee, done);
                }

                @Override
                public void onError(int errorCode, String message) {
                    done.onError(errorCode, message);
                }
            });
        } else if (AnnotationDataMgr.getInstance().getSignStage() == 1) {
            // At sign stage 1, a saved field's tag is rewritten with its current box and
            // attributes.
            interactor.updateSignatureElement(element, svgTag(field), null, null, done);
        } else if (field.isLocalSigned()) {
            final BinderSignatureElement signed = new BinderSignatureElement();
            signed.setId(element.getId());
            signed.setObjectId(element.getObjectId());
            final String tag = svgTag(field);
            // Signed on this device first, then on the server.
            interactor.signElementOffline(signed, tag, null, null, new Interactor.Callback<Void>() {
                @Override
                public void onCompleted(Void result) {
                    interactor.signElement(signed, tag, null, null, done);
                }

                @Override
                public void onError(int errorCode, String message) {
                    done.onError(errorCode, message);
                }
            });
        } else {
            // Outside stage 1, a saved field that was not filled in has nothing to save.
            done.onCompleted(null);
        }
    }

    public void cleanup() {
        // Call when the layer is discarded. The edit box lives in the parent, so it is removed
        // from there.
        interactor.cleanup();
        if (editBox != null) {
            ((ViewGroup) editBox.getParent()).removeView(editBox);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The loop runs over a copy of the keys, so changes to elements while drawing don't
        // disturb it.
        for (SvgElement field : new ArrayList<>(elements.keySet())) {
            if (field != drawer.getSelectedElement()) {
                field.draw(canvas);
            }
        }
        drawer.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        TouchResult result = drawer.onTouchEvent(event);
        // A null result counts as not handled, letting the event pass on.
        return result != null && result.mIsHandled;
    }

    /** A field button dropped on the page places a field of its kind where it was dropped. */
    @Override
    public boolean onDrag(View view, DragEvent event) {
        // At density 3, a drop whose clip text is date gives type 80 and a 360 by 120 pixel field
        // at the drop point.
        if (event.getAction() == DragEvent.ACTION_DROP) {
            int type = fieldType(String.valueOf(event.getClipData().getItemAt(0).getText()));
            float density = AnnotationDataMgr.getInstance().getDensity();
            // The type must be set before addSignField, which leaves the new field selected. That
            // selection is then kept with no element, which marks it unsaved.
            drawer.setSignFieldType(type);
            drawer.addSignField((int) event.getX(), (int) event.getY(), (int) (FIELD_WIDTH * density), (int) (FIELD_HEIGHT * density));
            elements.put(drawer.getSelectedElement(), null);
            listener.onFieldDropped(type);
        } else if (event.getAction() == DragEvent.ACTION_DRAG_ENDED && !event.getResult()) {
            // Dropped off the page: its button can be dragged again.
            ((View) event.getLocalState()).setEnabled(true);
        }
        // Returning true for every event, ACTION_DRAG_STARTED included, keeps this view receiving
        // the drag until it ends.
        return true;
    }

    private static int fieldType(String value) {
        // Unknown clip text gives 100, which newField turns into a checkbox.
        switch (value) {
            case "signature":
                return 60;
            case "ab":
                return 70;
            case "date":
                return 80;
            case "text":
                return 90;
            default:
                return 100;
        }
    }

    @Override
    public float getScale() {
        return AnnotationDataMgr.getInstance().getScale();
    }

    @Override
    public void invalidateDrawLayer() {
        invalidate();
    }

    @Override
    public void onDrawFinished() {
        // The drawer signals a finished edit, and the field is saved with the default callback.
        doneSelectedElement(null);
    }

    /** Shows the edit box over the selected text field, holding its text. */
    @Override
    public void editSelectedElement() {
        // The box is created once and added to this layer's parent, so the layer must be attached;
        // refreshEditText places it with FrameLayout margins.
        if (editBox == null) {
            editBox = new EditText(getContext());
            editBox.setId(R.id.sign_text_input);
            editBox.setSingleLine();
            ((ViewGroup) getParent()).addView(editBox);
        }
        // The selected field must be an SvgSignTextElement; the box starts with that field's
        // current text.
        editBox.setText(((SvgSignTextElement) drawer.getSelectedElement()).getContents());
        editBox.setVisibility(VISIBLE);
        refreshEditText();
        editBox.requestFocus();
    }

    @Override
    public boolean isMovableLayerVisible() {
        return editBox != null && editBox.getVisibility() == VISIBLE;
    }

    @Override
    public boolean selectElementByXY(float x, float y) {
        for (SvgElement field : elements.keySet()) {
            // The first field in elements order whose bounds hold the point wins, so where fields
            // overlap, the one kept or dropped earliest is selected.
            if (field.getBounds().contains(x, y)) {
                select(field);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isAllElementSigned() {
        return listener.isAllElementSigned();
    }

    /** Lays the edit box over the selected field again after it moved or was resized. */
    @Override
    public void refreshEditText() {
        if (isMovableLayerVisible()) {
            RectF bounds = drawer.getSelectedElement().getBounds();
            // For bounds with left 50, top 80, width 240 and height 80, the box gets that size and
            // margins of 50 and 80; fractions are truncated.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) bounds.width(), (int) bounds.height());
            params.leftMargin = (int) bounds.left;
            params.topMargin = (int) bounds.top;
            editBox.setLayoutParams(params);
        }
    }
}
