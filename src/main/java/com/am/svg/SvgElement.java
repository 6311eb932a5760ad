/*
 * Provides the state and behaviour every shape shares: style declarations, fill and stroke
 * colours, an Android Path that subclasses rebuild in generatePath(), and the editor operations
 * built on that path. Bounds, hit tests, handles and the selection frame all derive from
 * getBounds(), which builds the path on first use, so a subclass only has to keep generatePath()
 * in line with its geometry. Signee lookups, field colours and the density that sizes handles come
 * from the AnnotationDataMgr singleton. Editor paints are created on first request and then cached
 * per element.
 */
package com.am.svg;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import com.belrazo.binder.model.entity.UserObject;
import com.belrazo.binder.ui.annotation.model.AnnotationDataMgr;
import com.belrazo.binder.ui.annotation.model.ShapeDrawStyle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the shapes of a page's SVG vector: id, style, colours, extra attributes and the path
 * built from the shape's geometry once parsing is finished. In the editor it draws itself, shows
 * its resize handles and moves; a sign field stands in for it while it has no value
 * (mSvgSignElement).
 */
public class SvgElement implements Cloneable {

    /** The declarations of a "style" attribute ("fill:#ff0000;stroke-width:2"). */
    public static class StyleSheet {
        /**
         * Declaration name to value; a name repeated in one style keeps its last value.
         */
        private final Map<String, String> styles = new HashMap<>();

        public void parse(String style) {
            if (style == null) {
                return;
            }
            // Declarations without a colon, or with nothing before it, are skipped; names and
            // values are trimmed, so " fill : red " stores "fill" with "red".
            for (String decl : style.split(";")) {
                int colon = decl.indexOf(':');
                if (colon > 0) {
                    styles.put(decl.substring(0, colon).trim(), decl.substring(colon + 1).trim());
                }
            }
        }

        public void setStyle(String name, String value) {
            styles.put(name, value);
        }

        public String getStyle(String name) {
            return styles.get(name);
        }

        /** The colour of a declaration, or null when it is missing, "none" or not a colour. */
        public Integer getColor(String name) {
            String value = styles.get(name);
            if (value == null || "none".equals(value)) {
                return null;
            }
            // Three-digit hex is widened digit by digit, so "#abc" becomes "#aabbcc", because
            // Color.parseColor reads the #RRGGBB and #AARRGGBB forms but not the short one.
            if (value.length() == 4 && value.charAt(0) == '#') {
                value = "#" + value.charAt(1) + value.charAt(1) + value.charAt(2) + value.charAt(2) + value.charAt(3) + value.charAt(3);
            }
            try {
                return Color.parseColor(value);
            } catch (IllegalArgumentException e) {
                return null;
            }
        }
    }

    protected String uniqueId;
    protected SvgElement parent;
    protected StyleSheet styles = new StyleSheet();
    /**
     * Null means no fill and draw() skips the fill pass; a null strokeColor likewise skips the
     * stroke pass.
     */
    protected Integer fillColor;
    protected Integer strokeColor;
    protected float strokeWidth;
    /**
     * Null until set through setOtherAttributes().
     */
    protected Map<String, String> otherAttributes;
    /**
     * Built lazily through generatePath(); it stays null for shapes whose generatePath() builds
     * nothing.
     */
    protected Path path;
    protected float rotation;
    /** The downloaded file of the element's resource (an image, a signed value). */
    protected String localLink;
    protected Paint mPaint;
    protected Paint mStrokePaint;
    protected Paint mEditPaint;
    protected Paint mOutboxPaint;
    protected Paint mBackgroundPaint;
    /**
     * The corner last picked by testPointInHandles(); it is overwritten in place and never
     * replaced.
     */
    protected final PointF mSelectedHandle = new PointF();
    /**
     * Null until generateSvgSignElement() builds it.
     */
    protected SvgSignElement mSvgSignElement;
    protected PageSVGElement pageElement;
    protected boolean cacheLargeResourceForRedraw;

    public String getLocalLink() {
        return localLink;
    }

    public void setLocalLink(String localLink) {
        this.localLink = localLink;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public SvgElement getParent() {
        return parent;
    }

    public void setParent(SvgElement parent) {
        this.parent = parent;
    }

    public StyleSheet getStyles() {
        return styles;
    }

    public Integer getFillColor() {
        return fillColor;
    }

    public void setFillColor(Integer fillColor) {
        this.fillColor = fillColor;
    }

    public Integer getStrokeColor() {
        return strokeColor;
    }

    public void setStrokeColor(Integer strokeColor) {
        this.strokeColor = strokeColor;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public Map<String, String> getOtherAttributes() {
        return otherAttributes;
    }

    public void setOtherAttributes(Map<String, String> otherAttributes) {
        this.otherAttributes = otherAttributes;
    }

    public Path getPath() {
        return path;
    }

    public void setPath(Path path) {
        this.path = path;
    }

    /** The element type as stored with the page element; plain shapes have none. */
    public int getElementType() {
        return 0;
    }

    /** Builds the path from the geometry; shapes without an outline build none. */
    public void generatePath() {
    }

    /** Called once the element's attributes are read. */
    public void finishParser() {
        // Subclasses that override generatePath() get their path built here from the parsed
        // attributes.
        generatePath();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone() copies fields shallowly, so the clone shares this element's path, style
        // sheet, paints and attribute map.
        return super.clone();
    }

    public float getRotation() {
        return rotation;
    }

    public PageSVGElement getPageElement() {
        return pageElement;
    }

    public void setPageElement(PageSVGElement pageElement) {
        this.pageElement = pageElement;
    }

    public SvgSignElement getSvgSignElement() {
        return mSvgSignElement;
    }

    public void setCacheLargeResourceForRedraw(boolean cache) {
        this.cacheLargeResourceForRedraw = cache;
    }

    public ShapeDrawStyle getShapeDrawStyle() {
        return null;
    }

    public boolean isValid() {
        return path != null;
    }

    public boolean isLocalSigned() {
        return false;
    }

    /** Builds the sign field that shows this element, labelled with its field type. */
    public void generateSvgSignElement() {
        // A field just placed has not built its path yet, and its bounds come from that.
        if (path == null) {
            generatePath();
        }
        RectF bounds = getBounds();
        // The sign field takes this element's bounds as its box and the label for this element
        // type as its text, then builds its own path.
        mSvgSignElement = new SvgSignElement(this);
        mSvgSignElement.setX(bounds.left);
        mSvgSignElement.setY(bounds.top);
        mSvgSignElement.setWidth(bounds.width());
        mSvgSignElement.setHeight(bounds.height());
        mSvgSignElement.setContents(AnnotationDataMgr.getInstance().getLabel(getElementType()));
        mSvgSignElement.generatePath();
    }

    /** A field is active when it belongs to the signee being edited, or to no one yet. */
    protected boolean isActive(String uniqueId) {
        UserObject signee = AnnotationDataMgr.getInstance().getSignee(uniqueId);
        // An unassigned field counts as active whoever the assignee is; otherwise the signee must
        // equal the assignee.
        return signee == null || signee.equals(AnnotationDataMgr.getInstance().getAssignee());
    }

    /** The field colour of the element's signee, -1 when it has none. */
    protected int getFieldColor(String uniqueId) {
        UserObject signee = AnnotationDataMgr.getInstance().getSignee(uniqueId);
        return signee != null ? signee.getSignFieldColor() : -1;
    }

    protected int getFieldHandlerColor(String uniqueId) {
        UserObject signee = AnnotationDataMgr.getInstance().getSignee(uniqueId);
        // Without a signee the handle colour falls back to grey.
        return signee != null ? signee.getSignFieldHandlerColor() : Color.GRAY;
    }

    public RectF getBounds() {
        RectF rectF = new RectF();
        // Builds the path on first use; a shape that builds none gives an empty rectangle at the
        // origin.
        if (path == null) {
            generatePath();
        }
        if (path != null) {
            path.computeBounds(rectF, true);
        }
        return rectF;
    }

    public PointF getCenterPt() {
        RectF bounds = getBounds();
        return new PointF(bounds.centerX(), bounds.centerY());
    }

    public List<PointF> getHandles() {
        // Order is top-left, top-right, bottom-left, bottom-right; testPointInHandles() checks
        // them in that order, so where handles overlap on a tiny box the earlier one wins.
        RectF b = getBounds();
        List<PointF> handles = new ArrayList<>();
        handles.add(new PointF(b.left, b.top));
        handles.add(new PointF(b.right, b.top));
        handles.add(new PointF(b.left, b.bottom));
        handles.add(new PointF(b.right, b.bottom));
        return handles;
    }

    /** Picks the handle near the point as the one to drag. */
    public boolean testPointInHandles(PointF point) {
        // Each handle is hit within a square of half-side 24 density-scaled units: at density 2, a
        // touch within 48 px of it on both axes counts.
        float radius = 24 * AnnotationDataMgr.getInstance().getDensity();
        for (PointF handle : getHandles()) {
            if (Math.abs(handle.x - point.x) <= radius && Math.abs(handle.y - point.y) <= radius) {
                // Copied into the existing point so the final field keeps its one instance.
                mSelectedHandle.set(handle);
                return true;
            }
        }
        return false;
    }

    public boolean testPointInPath(float x, float y) {
        // Tests against the bounding rectangle, not the outline, so a point inside the box of a
        // diagonal line counts as a hit; containsPoint() behaves the same.
        return getBounds().contains(x, y);
    }

    public boolean containsPoint(PointF point) {
        return getBounds().contains(point.x, point.y);
    }

    /** Drags the selected handle; plain shapes are not resized. */
    public void moveHandle(float x, float y) {
    }

    public void translate(float x, float y) {
        // Only the path is offset and the geometry fields stay as they are; subclasses that keep a
        // box override this to move the box and rebuild.
        if (path == null) {
            generatePath();
        }
        if (path != null) {
            path.offset(x, y);
        }
    }

    public void translate(float x, float y, boolean forceSelectWholeObject) {
        // The flag is ignored here, and translateWithLimit() below applies no limit; both end in
        // translate(x, y).
        translate(x, y);
    }

    public void translateWithLimit(float x, float y) {
        translate(x, y, false);
    }

    public void copyWithElement(SvgElement other) {
        uniqueId = other.uniqueId;
        // styles and otherAttributes are assigned by reference, so both elements then share one
        // style sheet and one map; rebuilding the path is left to subclasses.
        styles = other.styles;
        fillColor = other.fillColor;
        strokeColor = other.strokeColor;
        strokeWidth = other.strokeWidth;
        otherAttributes = other.otherAttributes;
        pageElement = other.pageElement;
        rotation = other.rotation;
    }

    public void draw(Canvas canvas) {
        if (path == null) {
            generatePath();
        }
        if (path == null) {
            return;
        }
        // Fill is painted before stroke so the outline stays on top; a new paint is made for each
        // pass on every draw.
        if (fillColor != null) {
            Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
            fill.setColor(fillColor);
            canvas.drawPath(path, fill);
        }
        if (strokeColor != null) {
            Paint stroke = new Paint(Paint.ANTI_ALIAS_FLAG);
            stroke.setStyle(Paint.Style.STROKE);
            // A stroke width of zero draws a one-pixel hairline on Android.
            stroke.setStrokeWidth(strokeWidth);
            stroke.setColor(strokeColor);
            canvas.drawPath(path, stroke);
        }
    }

    public void drawSelected(Canvas canvas) {
        draw(canvas);
        // The frame is drawn around the bounding box with the cached stroke paint.
        canvas.drawRect(getBounds(), getStrokePaint());
        drawSelectPoint(canvas);
    }

    protected void drawSelectPoint(Canvas canvas) {
        Paint paint = getStrokePaint();
        for (PointF p : getHandles()) {
            // Handles are outlined circles of radius 6 density-scaled units, drawn with the stroke
            // paint.
            canvas.drawCircle(p.x, p.y, 6 * AnnotationDataMgr.getInstance().getDensity(), paint);
        }
    }

    protected Paint getStrokePaint() {
        if (mStrokePaint == null) {
            mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mStrokePaint.setStyle(Paint.Style.STROKE);
            // Width and colour are fixed at the first call; later density changes do not reach the
            // cached paint.
            mStrokePaint.setStrokeWidth(2 * AnnotationDataMgr.getInstance().getDensity());
            mStrokePaint.setColor(Color.parseColor("#5392FF"));
        }
        return mStrokePaint;
    }

    protected Paint getEditPaint() {
        if (mEditPaint == null) {
            mEditPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mEditPaint.setStyle(Paint.Style.FILL);
            // The field colour is read from the manager once, when the paint is first needed.
            mEditPaint.setColor(AnnotationDataMgr.getInstance().getFieldColor());
        }
        return mEditPaint;
    }

    protected Paint getOutboxPaint() {
        if (mOutboxPaint == null) {
            mOutboxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mOutboxPaint.setStyle(Paint.Style.FILL);
            // A fully transparent fill, so drawing with it leaves the canvas unchanged.
            mOutboxPaint.setColor(Color.TRANSPARENT);
        }
        return mOutboxPaint;
    }

    protected Paint getBackgroundPaint() {
        if (mBackgroundPaint == null) {
            mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mBackgroundPaint.setStyle(Paint.Style.FILL);
            mBackgroundPaint.setColor(Color.WHITE);
        }
        return mBackgroundPaint;
    }
}
