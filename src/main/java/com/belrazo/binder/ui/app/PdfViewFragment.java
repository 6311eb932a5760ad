/*
 * Builds a scrolling column of page images when the view is created. onCreateView makes the
 * ScrollView and its LinearLayout. When a path argument is present, renderPages opens the file
 * read-only, renders each page into a screen-wide bitmap and adds it as an ImageView. All pages
 * are rendered synchronously inside onCreateView, before the view is returned. A failure to open
 * or render shows a short toast and leaves the pages added so far.
 */
package com.belrazo.binder.ui.app;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.LoadParams;
import android.graphics.pdf.PdfRenderer;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.belrazo.binder.ui.util.UIDevice;
import com.belrazo.common.framework.R;
import com.belrazo.util.Log;

import java.io.File;
import java.io.IOException;

/**
 * Shows a PDF file (argument "PDFPath", opened with the password "PDFPwd" when there is one)
 * page under page, each page as wide as the screen; "PDFName" is the screen's title.
 */
public class PdfViewFragment extends Fragment {
    private static final String TAG = "PdfViewFragment";

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ScrollView scrollView = new ScrollView(inflater.getContext());
        LinearLayout pages = new LinearLayout(inflater.getContext());
        pages.setOrientation(LinearLayout.VERTICAL);
        pages.setBackgroundColor(Color.LTGRAY);
        scrollView.addView(pages);
        Bundle args = getArguments();
        // Without arguments or a path, the empty grey column is returned and no title is set.
        if (args != null && args.getString("PDFPath") != null) {
            requireActivity().setTitle(args.getString("PDFName"));
            renderPages(new File(args.getString("PDFPath")), args.getString("PDFPwd"), pages);
        }
        return scrollView;
    }

    private static PdfRenderer open(ParcelFileDescriptor fd, String password) throws IOException {
        // The password goes through LoadParams only on VANILLA_ICE_CREAM and later. On older
        // levels, or with an empty password, the plain constructor opens the file.
        if (!TextUtils.isEmpty(password) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            return new PdfRenderer(fd, new LoadParams.Builder().setPassword(password).build());
        }
        return new PdfRenderer(fd);
    }

    private void renderPages(File file, String password, LinearLayout pages) {
        int width = (int) UIDevice.getScreenSize(requireContext()).width;
        // Try-with-resources closes the renderer and then the descriptor, in reverse order of
        // opening, even when a page fails partway.
        try (ParcelFileDescriptor fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
             PdfRenderer renderer = open(fd, password)) {
            for (int i = 0; i < renderer.getPageCount(); i++) {
                // Each page is closed before the next one opens, since PdfRenderer allows only one
                // open page at a time.
                try (PdfRenderer.Page page = renderer.openPage(i)) {
                    // Keeps the page's aspect ratio at screen width. A 612 by 792 page at width
                    // 1080 gives 1080 * 792 / 612 = 1397 after integer division; the two max(1,
                    // ...) calls guard against a zero page width or height.
                    int height = Math.max(1, width * page.getHeight() / Math.max(1, page.getWidth()));
                    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    // Transparent areas of a page would otherwise show the grey background;
                    // filling white first makes them look like paper.
                    bitmap.eraseColor(Color.WHITE);
                    page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                    ImageView imageView = new ImageView(requireContext());
                    imageView.setAdjustViewBounds(true);
                    imageView.setImageBitmap(bitmap);
                    pages.addView(imageView);
                }
            }
        } catch (IOException | SecurityException e) {
            Log.e(TAG, "renderPages: " + e.getMessage());
            UIDevice.showShortToast(requireContext(), R.string.Failed);
        }
    }
}
