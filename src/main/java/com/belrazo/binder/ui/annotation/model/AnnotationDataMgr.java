/*
 * One instance, created when the class loads and returned by getInstance, is shared by every
 * editor view. SignLayer records each field's signee there and reads the sign stage, assignee,
 * density and scale; PositionCommentLayer reads the scale. Nothing is cleared between sign
 * sessions except the signees by resetSignStatus, so values set by one session stay until
 * overwritten. getLabel returns null for a type whose label was never set.
 */
package com.belrazo.binder.ui.annotation.model;

import android.content.res.Resources;
import android.graphics.RectF;

import com.belrazo.binder.model.entity.UserObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Shared state of the annotation and sign editors: the sign stage, the signees, the local signature
 * and initials files, the field labels and the drawing metrics.
 */
public class AnnotationDataMgr {
    private static final AnnotationDataMgr INSTANCE = new AnnotationDataMgr();

    /** The annotation palette: black, white, grey, red, orange, green, yellow, blue, purple. */
    public static final int[] COLORS = {0xFF000000, 0xFFFFFFFF, 0xFF8E8E93, 0xFFFF3B30, 0xFFFF9500,
            0xFF4CD964, 0xFFFFCC00, 0xFF007AFF, 0xFF5856D6};

    /**
     * SignLayer.doneSelectedElement rewrites a saved field's tag at stage 1, and at any other
     * stage signs the field if it was filled in. The stage starts at 0.
     */
    private int signStage;
    private boolean declined;
    private boolean anonymousSign;
    private String anonymousTmpSvgPath;
    /**
     * The member new fields are assigned to. SignLayer reads it when a new field is saved, so a
     * later change doesn't reassign earlier fields.
     */
    private UserObject assignee;
    private String assigneeEmail;
    private UserObject currentSignee;
    /**
     * Signees keyed by page element id, filled by SignLayer.keep. Calling setSignee with an id
     * already present replaces its signee.
     */
    private final Map<String, UserObject> signees = new HashMap<>();
    private String mySignaturePath;
    private String myInitialPath;
    private String initialsText;
    private String resizeHandlerPath;
    private String checkEmptyPath;
    private String checkCheckedPath;
    private String labelText;
    private String labelDate;
    private String labelCheckbox;
    private String labelInitials;
    private String labelSignature;
    private float labelFontSize;
    private int fieldColor;
    /**
     * Pixels per dp. With the default of 1, a dropped 120 by 40 dp field is 120 by 40 pixels until
     * setDensity is called.
     */
    private float density = 1f;
    /**
     * Page zoom. At 1, view and page coordinates match; PositionCommentLayer divides touch
     * positions by it.
     */
    private float scale = 1f;
    private RectF drawableRectF;
    private Resources resources;

    public static AnnotationDataMgr getInstance() {
        return INSTANCE;
    }

    public int getSignStage() { return signStage; }
    public void setSignStage(int signStage) { this.signStage = signStage; }
    public boolean isDeclined() { return declined; }
    public void setDeclined(boolean declined) { this.declined = declined; }
    public void setAnonymousSign(boolean anonymousSign) { this.anonymousSign = anonymousSign; }
    public void setAnonymousTmpSvgPath(String path) { this.anonymousTmpSvgPath = path; }
    public UserObject getAssignee() { return assignee; }
    public void setAssignee(UserObject assignee) { this.assignee = assignee; }
    public String getAssigneeEmail() { return assigneeEmail; }
    public void setAssigneeEnail(String email) { this.assigneeEmail = email; }
    public UserObject getCurrentSignee() { return currentSignee; }
    public void setCurrentSignee(UserObject signee) { this.currentSignee = signee; }
    /**
     * Returns null for an id never set, or cleared by resetSignStatus.
     */
    public UserObject getSignee(String uniqueId) { return signees.get(uniqueId); }
    public void setSignee(String uniqueId, UserObject signee) { signees.put(uniqueId, signee); }
    public String getMySignaturePath() { return mySignaturePath; }
    public void setMySignaturePath(String path) { this.mySignaturePath = path; }
    public String getMyInitialPath() { return myInitialPath; }
    public void setMyInitialPath(String path) { this.myInitialPath = path; }
    public String getInitialsText() { return initialsText; }
    public void setInitialsText(String text) { this.initialsText = text; }
    public String getResizeHandlerPath() { return resizeHandlerPath; }
    public void setResizeHandlerPath(String path) { this.resizeHandlerPath = path; }
    public String getCheckEmptyPath() { return checkEmptyPath; }
    public void setCheckEmptyPath(String path) { this.checkEmptyPath = path; }
    public String getCheckCheckedPath() { return checkCheckedPath; }
    public void setCheckCheckedPath(String path) { this.checkCheckedPath = path; }
    public void setLabelText(String label) { this.labelText = label; }
    public void setLabelDate(String label) { this.labelDate = label; }
    public void setLabelCheckbox(String label) { this.labelCheckbox = label; }
    public void setLabelInitials(String label) { this.labelInitials = label; }
    public void setLabelSignature(String label) { this.labelSignature = label; }
    public void setLabelFontSize(float size) { this.labelFontSize = size; }
    public int getFieldColor() { return fieldColor; }
    public void setFieldColor(int color) { this.fieldColor = color; }
    public float getDensity() { return density; }
    public void setDensity(float density) { this.density = density; }
    public float getScale() { return scale; }
    public RectF getDrawableRectF() { return drawableRectF; }
    public Resources getResources() { return resources; }
    public void setResources(Resources resources) { this.resources = resources; }

    /** The label shown on an empty sign field of the given element type. */
    public String getLabel(int elementType) {
        // Type 60 gives the signature label, 70 initials, 80 date and 100 checkbox. Every other
        // type, 90 included, gives the text label. These are the numbers SignLayer.fieldType
        // assigns to signature, ab, date, text and any other dropped field.
        switch (elementType) {
            case 60:
                return labelSignature;
            case 70:
                return labelInitials;
            case 80:
                return labelDate;
            case 100:
                return labelCheckbox;
            default:
                return labelText;
        }
    }

    /**
     * Forgets the signees of the fields and the current signee, before a signature file is
     * opened; the sign stage is left as it is.
     */
    public void resetSignStatus() {
        // After this, getSignee returns null for every id until SignLayer keeps fields again.
        signees.clear();
        currentSignee = null;
    }
}
