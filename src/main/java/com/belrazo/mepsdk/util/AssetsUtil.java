package com.belrazo.mepsdk.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Helpers that read text files from the app's assets directory. Failures are logged, never thrown.
 */
public class AssetsUtil {

    /**
     * Reads a text file from the assets dir, joining its lines without separators.
     * Returns an empty string if the file can't be read.
     */
    public static String getFromAssets(Context context, String fileName) {
        String string = "";
        InputStreamReader inputReader = null;
        BufferedReader bufReader = null;
        try {

            // Bytes are decoded with the platform default charset. Any failure, including a
            // missing file, is caught below and leaves the result as the empty string.
            inputReader = new InputStreamReader(context.getResources().getAssets().open(fileName));
            bufReader = new BufferedReader(inputReader);
            StringBuffer stringBuffer = new StringBuffer();
            String line;
            while ((line = bufReader.readLine()) != null) {
                // Line breaks are dropped, so a file holding "a\nb" yields "ab".
                stringBuffer.append(line);
            }
            string = new String(stringBuffer);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Both readers are closed. An IOException from either is only logged and does not
            // change the returned value.
            try {
                if (inputReader != null) {
                    inputReader.close();
                }

                if (bufReader != null) {
                    bufReader.close();
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return string;
    }

    /**
     * Reads a file from the assets dir as a string.
     * Returns null if the file can't be read.
     */
    public static String readData(Context context, String fileName) {
        InputStream inputStream = null;
        // Stays null if opening or reading throws, which callers can tell apart from an empty
        // file's "".
        String fileContent = null;
        try {

            inputStream = context.getResources().getAssets().open(fileName);
            // The buffer is sized from available() and filled by a single read call. The bytes are
            // decoded with the platform default charset.
            byte[] buff = new byte[inputStream.available()];
            inputStream.read(buff);
            fileContent = new String(buff);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return fileContent;
    }
}
