/*
 * Holds only the id of one add-file menu entry, fixed when the entry is created.
 */
package com.belrazo.binder.ui.vo;

/**
 * An entry of the add-file menu that a cloud storage provider offers.
 */
public class FileImportEntry {
    private final int id;

    public FileImportEntry(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
