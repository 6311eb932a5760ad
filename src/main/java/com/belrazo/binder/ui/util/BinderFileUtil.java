/*
 * Static helpers for binder files and signature files. They cover permission checks based on
 * creator and signing state, display names and types built from a chain of fallbacks, unique copy
 * names, annotation detection, VCF detection, edit windows and the share dialog. Names fall back
 * from a file's own name to its first page's name. getNextNameFromFiles and getNextNames both feed
 * getNextName, which adds an "_n" suffix until the name is free. showShareOptions uses
 * hasAnnotations to tell the share helper whether annotations exist.
 */
package com.belrazo.binder.ui.util;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.belrazo.binder.model.entity.BinderFile;
import com.belrazo.binder.model.entity.BinderFolder;
import com.belrazo.binder.model.entity.BinderMember;
import com.belrazo.binder.model.entity.BinderPage;
import com.belrazo.binder.model.entity.BinderResource;
import com.belrazo.binder.model.entity.BinderSignee;
import com.belrazo.binder.model.entity.EntityBase;
import com.belrazo.binder.model.entity.SignatureFile;
import com.belrazo.binder.model.interactor.MyProfileInteractorImpl;
import com.belrazo.binder.model.util.CollectionUtil;
import com.belrazo.binder.model.util.CoreFileUtil;
import com.belrazo.binder.ui.files.DecoratedFile;
import com.belrazo.binder.ui.files.PageElementsDataProvider;
import com.belrazo.binder.ui.share.PageFeedShareHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FilenameUtils;

public class BinderFileUtil {

    /**
     * Status codes 0, 30 and 40 always allow it; 20 allows it only for a team admin, and only when
     * a current signee exists and is not the current user; any other status refuses it.
     */
    public static boolean canCheckActivities(@NonNull SignatureFile file, boolean isTeamAdmin) {
        boolean availableToCheckActivities = false;
        switch (file.getSignStatus()) {
            case 0:
            case 30:
            case 40:
                availableToCheckActivities = true;
                break;
            case 20:
                BinderSignee currentSignee = file.getCurrentSignee();
                availableToCheckActivities = (currentSignee != null)
                        && !currentSignee.getActor().isMyself()
                        && isTeamAdmin;
                break;
        }
        return availableToCheckActivities;
    }

    public static boolean canDelete(@NonNull BinderFile binderFile) {
        return isCreatedByMyself(binderFile);
    }

    /**
     * Only the creator may delete a signature file, and only while signing is not finished.
     */
    public static boolean canDeleteSignature(@NonNull SignatureFile signFile) {
        return isCreatedByMyself(signFile) && !signFile.isFinished();
    }

    public static boolean canDownloadSignature(@NonNull SignatureFile signFile) {
        // Needs a finished signature and a converted PDF; canShareSignature applies the same rule.
        return signFile.isFinished() && signFile.getConvertedPdf() != null;
    }

    public static boolean canRenameSignature(@NonNull SignatureFile signFile) {
        return isCreatedByMyself(signFile) && !signFile.isFinished();
    }

    public static boolean canShareSignature(@NonNull SignatureFile signFile) {
        return signFile.isFinished() && signFile.getConvertedPdf() != null;
    }

    /**
     * Strips the directory and the extension from the resolved name, so "report.pdf" becomes
     * "report"; an empty or null name gives "".
     */
    public static String getFileBaseName(EntityBase entity) {
        String fileName = getFileName(entity);
        return TextUtils.isEmpty(fileName) ? "" : FilenameUtils.getBaseName(fileName);
    }

    public static String getFileName(EntityBase entity) {
        if (entity == null) {
            return "";
        }

        // Pages and folders use their own names. A file uses its name, or its first page's name
        // when its name is empty. Any other entity, or a file with no first page, gives "".
        if (entity instanceof BinderPage) {
            // Binder page
            BinderPage page = (BinderPage) entity;
            return BinderPageUtil.getPageName(page);
        } else if (entity instanceof BinderFolder) {
            // Binder folder
            BinderFolder folder = (BinderFolder) entity;
            return folder.getName();
        } else if (entity instanceof BinderFile) {
            // Binder file
            BinderFile file = (BinderFile) entity;
            String name = file.getName();
            if (!TextUtils.isEmpty(name)) {
                return name;
            }
            // Use the first page's file name
            BinderPage page = file.getFirstPage();
            return page == null ? "" : BinderPageUtil.getPageName(page);
        }

        return "";
    }

    /**
     * Tries the core extension first, then the signature-file extension for signature files, then
     * the first page's default file name; the result can still be empty or null if every step
     * fails.
     */
    public static String getFileType(BinderFile binderFile) {
        String type = CoreFileUtil.getFileExtension(binderFile);
        if (TextUtils.isEmpty(type) && binderFile != null) {
            if (binderFile instanceof SignatureFile) {
                type = CoreFileUtil.getSignFileExtension((SignatureFile) binderFile);
            }
            if (TextUtils.isEmpty(type)) {
                BinderPage firstPage = binderFile.getFirstPage();
                type = BinderPageUtil.getDefaultFileName(firstPage);
            }
        }
        return type;
    }

    /**
     * Adds a suffix only when an exact match exists. For example, "a.txt" against ["a.txt",
     * "a_1.txt"] splits into base "a" and extension "txt", marks needAddIndex, collects "a_1.txt",
     * rejects "a_1.txt" and returns "a_2.txt". An empty others list returns name unchanged, even
     * when it is empty.
     */
    public static String getNextName(@NonNull String name, List<String> others) {
        if (CollectionUtil.isEmpty(others)) {
            return name;
        }

        if (TextUtils.isEmpty(name)) {
            return "";
        }

        String baseName = name;

        String extension = "";
        int index = name.lastIndexOf(".");
        if (index >= 0) {
            baseName = name.substring(0, index);
            // The extension is kept only when at least one character follows the last dot, so "a."
            // gives an empty extension and a result such as "a_1.".
            if (name.length() >= index + 2) {
                extension = name.substring(index + 1);
            }
        }

        List<String> sameNames = new ArrayList<>();
        boolean needAddIndex = false;
        for (String otherName : others) {
            if (name.equals(otherName)) {
                needAddIndex = true;
            } else {
                // Only names that start with the base name can collide with a generated candidate,
                // so the rest are not kept.
                if (otherName.startsWith(baseName)) {
                    sameNames.add(otherName);
                }
            }
        }

        if (!needAddIndex) {
            return name;
        }

        int nameIndex = 1;
        String resultName = null;
        // Ends because sameNames is finite, so some index is eventually missing from it.
        while (true) {
            if (index >= 0) {
                resultName = baseName + "_" + nameIndex + "." + extension;
            } else {
                // Without a dot the suffix goes on the whole name, so "a" becomes "a_1".
                resultName = name + "_" + nameIndex;
            }

            if (!sameNames.contains(resultName)) {
                break;
            } else {
                nameIndex++;
            }
        }

        return resultName;
    }

    public static String getNextNameFromFiles(@NonNull String name, List<BinderFile> files) {
        if (CollectionUtil.isEmpty(files)) {
            return name;
        }

        // Collects the files' names, in order, so the shared getNextName logic can run against
        // plain strings.
        List<String> otherNames = new ArrayList<>(files.size());
        for (BinderFile file : files) {
            otherNames.add(file.getName());
        }

        return getNextName(name, otherNames);
    }

    /**
     * Each file's name is checked against the same otherNames, and earlier results are not added
     * to that list, so two files with the same name get the same result.
     */
    public static List<String> getNextNames(@NonNull List<BinderFile> files,
                                            List<String> otherNames) {
        List<String> names = new ArrayList<>(files.size());
        for (BinderFile file : files) {
            String name = file.getName();
            names.add(getNextName(name, otherNames));
        }
        return names;
    }

    /**
     * Like getFileType but with no signature-file step; the fallback uses the first page's sort
     * type.
     */
    public static String getSortFileType(BinderFile binderFile) {
        String type = CoreFileUtil.getFileExtension(binderFile);
        if (TextUtils.isEmpty(type) && binderFile != null) {
            BinderPage firstPage = binderFile.getFirstPage();
            type = BinderPageUtil.getSortFileType(firstPage);
        }
        return type;
    }

    /**
     * Returns true at the first page the provider reports any elements for; a null provider, file
     * or page list gives false.
     */
    public static boolean hasAnnotations(PageElementsDataProvider dataProvider, BinderFile file) {
        if (dataProvider != null && file != null) {
            List<BinderPage> pages = file.getPages();
            if (pages != null) {
                for (BinderPage page : pages) {
                    if (dataProvider.getPageElements(page).size() > 0) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Same rule as the comment variant: -1 disables the limit, and the absolute difference between
     * server time and creation time must not exceed the span.
     */
    public static boolean isEditOrDeleteTimeValid(BinderFile binderFile, long invalidTimeSpan) {
        if (binderFile == null) {
            return false;
        }

        // 1. Get current time
        long curTime = MyProfileInteractorImpl.getInstance().getCurrentUser().getServerTime();

        // 2. Calculate binderfile posting time
        long sendTime = binderFile.getCreatedTime();

        boolean valid = true;
        // -1 means no time limit
        if (invalidTimeSpan != -1L
                && Math.abs(curTime - sendTime) > invalidTimeSpan) {
            valid = false;
        }
        return valid;
    }

    public static boolean isVCFFile(BinderFile binderFile) {
        return isVCFFile(binderFile.getOriginalResource());
    }

    public static boolean isVCFFile(BinderResource resource) {
        return resource != null && BinderFileUtil.isVcfFileName(resource.getOriginalName());
    }

    /**
     * A file with no creator counts as not created by the current user.
     */
    private static boolean isCreatedByMyself(@NonNull BinderFile file) {
        BinderMember member = file.getCreator();
        return member != null && member.isMyself();
    }

    private static boolean isVcfFileName(String fileName) {
        if (fileName != null) {
            String ext = null;
            if (!TextUtils.isEmpty(fileName)) {
                // The extension is lower-cased before the MIME check, so ".VCF" and ".vcf" are
                // treated alike.
                ext = MimeUtil.getExtension(fileName).toLowerCase();
            }
            return ext != null && MimeUtil.isVCFFile(ext);
        }
        return false;
    }

    public static void showShareOptions(PageElementsDataProvider dataProvider, BinderFile binderFile, String title) {
        // Signature files share their converted PDF with the second flag off; other files pass
        // whether any page has annotations.
        if (binderFile instanceof SignatureFile) {
            PageFeedShareHelper.getInstance().setSource(((SignatureFile) binderFile).getConvertedPdf());
            PageFeedShareHelper.getInstance().showShareOptions(true, false, title, 2);
        } else {
            PageFeedShareHelper.getInstance().setSource(binderFile);
            PageFeedShareHelper.getInstance().showShareOptions(true, BinderFileUtil.hasAnnotations(dataProvider, binderFile),
                    title, 3);
        }
    }

    /**
     * Same time-window rule as the other overloads, applied to a decorated file's creation time.
     */
    public static boolean isEditOrDeleteTimeValid(DecoratedFile decoratedFile, long invalidTimeSpan) {
        if (decoratedFile == null) {
            return false;
        }

        // 1. Get current time
        long curTime = MyProfileInteractorImpl.getInstance().getCurrentUser().getServerTime();

        // 2. Calculate binderfile posting time
        long sendTime = decoratedFile.getCreatedTime();

        boolean valid = true;
        // -1 means no time limit
        if (invalidTimeSpan != -1L
                && Math.abs(curTime - sendTime) > invalidTimeSpan) {
            valid = false;
        }
        return valid;
    }
}
