/*
 * Keeps the file the controller was made for and adds no behavior beyond holding it.
 */
package com.belrazo.sdk.chat.impl;

import com.belrazo.sdk.chat.controller.FileController;
import com.belrazo.sdk.chat.model.File;

public class FileControllerImpl implements FileController {
    private final File file;

    public FileControllerImpl(File file) {
        this.file = file;
    }
}
