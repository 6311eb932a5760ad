/*
 * Holds a file's Uri together with its name, path and size. Only the Uri can be given at
 * construction; name and path stay null and the size stays 0 until their setters are called.
 */
package com.belrazo.binder.ui.entity;

import android.net.Uri;

public class MXFile {
    private Uri       fileUri;
    private String    fileName;
    private String    filePath;
    /**
     * The size is an int, so the largest value it can hold is 2147483647.
     */
    private int       fileSize;


    public MXFile() {
    }


    public MXFile(Uri fileUri) {
        this.fileUri = fileUri;
    }


    public String getFileName() {
        return fileName;
    }


    public String getFilePath() {
        return filePath;
    }


    public int getFileSize() {
        return fileSize;
    }


    public Uri getFileUri() {
        return fileUri;
    }


    public void setFileName(String fileName) {
        this.fileName = fileName;
    }


    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }


    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }


    public void setFileUri(Uri uri) {
        this.fileUri = uri;
    }


    @Override
    public String toString() {
        return "MXFile{" + "fileUri=" + fileUri + ", fileName='" + fileName + '\''
            + ", filePath='" + filePath + '\'' + ", fileSize=" + fileSize + '}';
    }
}
