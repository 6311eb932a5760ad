/*
 * A business group unit entity with only the base's ids, timestamps and property access.
 */
package com.belrazo.binder.model.entity;

public class BizGroupUnit extends EntityBase {
}
