/*
 * Supplies the importable cloud entries; the icon and label lookups take an entry's id and return
 * int resources.
 */
package com.belrazo.binder.ui.provider;

import com.belrazo.binder.ui.vo.FileImportEntry;

import java.util.List;

/**
 * Cloud storage services offered for importing files: their entries and each entry's icon and
 * label.
 */
public interface CloudStorageServiceProvider {
    int getIconRes(int entryId);

    int getLabelRes(int entryId);

    List<FileImportEntry> getExtEntries();
}
