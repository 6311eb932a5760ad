/*
 * An entity with no properties of its own beyond the base's ids and timestamps.
 */
package com.belrazo.binder.model.entity;

public class Entry extends EntityBase {
}
