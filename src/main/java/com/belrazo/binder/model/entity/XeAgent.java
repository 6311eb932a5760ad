/*
 * Adds nothing to EntityBase; all its data comes through inherited getters.
 */
package com.belrazo.binder.model.entity;

public class XeAgent extends EntityBase {
}
