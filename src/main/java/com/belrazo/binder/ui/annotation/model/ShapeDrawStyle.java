/*
 * Five styles; their declaration order fixes ordinal() and the order of values().
 */
package com.belrazo.binder.ui.annotation.model;

/**
 * How the annotation editor draws and edits a shape.
 */
public enum ShapeDrawStyle {
    Text,
    Signature,
    Sign,
    AudioBubble,
    LaserPointer
}
