/*
 * Models a file in a binder by reading its values by key from the EntityBase property store. The
 * parent folder, original resource, first page and creator are built on demand, cached, and
 * rebuilt when the referenced ID property changes; each is null when its ID is empty. Name,
 * extension and created time fall back to other sources when the primary value is empty or zero.
 * getPages sends a RETRIEVE_LIST request through the SDK. A locally set convert status and upload
 * progress drive getTotalProgress, separately from the server's convert status.
 */
package com.belrazo.binder.model.entity;

import com.belrazo.isdk.MxBinderSdk;
import com.belrazo.isdk.protocol.JsonRequest;
import com.belrazo.isdk.protocol.JsonResponse;
import com.belrazo.isdk.protocol.JsonResponseData;

import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.commons.io.FilenameUtils;

public class BinderFile extends EntityBase {

    private BinderFolder parent;
    private BinderResource originalResource;
    private BinderPage firstPage;

    /**
     * Set only by setConvertStatus and independent of getServerConvertStatus; only the values 10
     * and 30 change getTotalProgress.
     */
    private int convertStatus = 0;
    /**
     * getTotalProgress scales this by 100, so 0.42 reports 42.
     */
    private float fileUploadProgress;

    private BinderMember creator;

    public BinderFile() {
    }

    public String getBinderId() {
        return super.getProperty("board_id");
    }

    public int getConvertStatus() {
        return convertStatus;
    }

    public long getCreatedTime() {
        // A non-zero original_created_time wins; only 0 falls back to created_time.
        long oriCreateTime = getOriginalCreatedTime();
        if (oriCreateTime != 0) {
            return oriCreateTime;
        }

        return super.getPropertyLongValue("created_time");
    }

    public BinderMember getCreator() {

        String creatorId = super.getProperty("creator");

        if (!StringUtils.isEmpty(creatorId)) {
            if ((creator == null) || !StringUtils.equals(creator.getId(), creatorId)) {
                // Unlike the ID-then-setter pattern used for the other related objects, the
                // creator is built through the two-argument constructor, and an empty ID yields
                // null.
                creator = new BinderMember(mObjectId, creatorId);
            }
        } else {
            creator = null;
        }

        return creator;
    }

    public String getExtension() {

        String ext = null;
        BinderResource binderResource = getOriginalResource();

        if (binderResource != null) {
            // The original resource's name is tried first, for example "report.pdf" gives "pdf".
            // If that gives nothing, getName is used, which may itself fall back to the first
            // page's name.
            ext = FilenameUtils.getExtension(binderResource.getName());
        }

        if (StringUtils.isEmpty(ext)) {
            ext = FilenameUtils.getExtension(getName());
        }

        return ext;
    }

    public BinderPage getFirstPage() {
        String firstPageId = super.getProperty("first_page");

        if (!StringUtils.isEmpty(firstPageId)) {
            if ((firstPage == null) || !StringUtils.equals(firstPageId, firstPage.getId())) {
                firstPage = new BinderPage();
                firstPage.setId(firstPageId);
                firstPage.setObjectId(mObjectId);
            }
        } else {
            firstPage = null;
        }

        return firstPage;
    }

    public String getName() {

        String name = super.getProperty("name");

        // An empty name falls back to the first page's name, and stays null or empty when there is
        // no first page.
        if (StringUtils.isEmpty(name)) {
            BinderPage page = getFirstPage();
            if (page != null) {
                name = page.getName();
            }
        }

        return name;
    }

    public long getOriginalCreatedTime() {
        return super.getPropertyLongValue("original_created_time");
    }

    public BinderResource getOriginalResource() {

        String resourceId = super.getProperty("original_resource");

        if (!StringUtils.isEmpty(resourceId)) {
            if ((originalResource == null) || !StringUtils.equals(originalResource.getId(), resourceId)) {
                originalResource = new BinderResource();
                originalResource.setId(resourceId);
                originalResource.setObjectId(mObjectId);
            }
        } else {
            originalResource = null;
        }

        return originalResource;
    }

    public int getPageCount() {
        // The long property is narrowed to int by the cast.
        return (int) super.getPropertyLongValue("page_count");
    }

    public List<BinderPage> getPages() {

        // Entries are added only inside the response listener, so the returned list holds pages
        // only after that listener has run; any non-success response leaves it empty.
        final List<BinderPage> pages = new ArrayList<>();

        String reqId = UUID.randomUUID().toString();

        final JsonRequest req = new JsonRequest("RETRIEVE_LIST");
        req.setRequestId(reqId);
        req.setItemId(mId);
        req.setObjectId(mObjectId);
        // Asks for the "pages" list of this file (mId) within its binder object (mObjectId).
        req.addDataItem("property", "pages");

        mBinderSdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {

            @Override
            public void onResponse(JsonResponse jsonResp, String reqId) {

                if (jsonResp.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {

                    for (JsonResponseData data : jsonResp.getDatas().datasWithKey("pages")) {
                        // Null entries are skipped; each page is given only its ID and this file's
                        // object ID.
                        if (data == null) {
                            continue;
                        }

                        String pageId = data.stringValueWithKey("id");
                        BinderPage page = new BinderPage();

                        page.setId(pageId);
                        page.setObjectId(mObjectId);

                        pages.add(page);
                    }
                }
            }
        });

        return pages;
    }

    public BinderFolder getParent() {

        String parentId = super.getProperty("parent");

        if (!StringUtils.isEmpty(parentId)) {
            if ((parent == null) || !StringUtils.equals(parentId, parent.getId())) {
                parent = new BinderFolder();
                parent.setId(parentId);
                parent.setObjectId(mObjectId);
            }
        } else {
            parent = null;
        }

        return parent;
    }

    public long getSequence() {
        return super.getPropertyLongValue("sequence");
    }

    public int getServerConvertStatus() {
        return super.getPropertyIntValue("file_covert_status");
    }

    public int getTotalConvertedPages() {
        return super.getPropertyIntValue("converted_page_count");
    }

    public int getTotalPages() {
        return super.getPropertyIntValue("total_page_count");
    }

    public float getTotalProgress() {
        float p = 0.0f;
        // Status 10 reports fileUploadProgress × 100, status 30 reports 100, and any other status
        // reports 0.
        switch (convertStatus) {
            case 10:
                p = fileUploadProgress * 100.0f;
                break;
            case 30:
                p = 100.0f;
                break;
            default:
                break;
        }

        return p;
    }

    public long getUpdatedTime() {
        return super.getPropertyLongValue("updated_time");
    }

    public boolean isDeleted() {
        return super.getPropertyBoolValue("is_deleted");
    }

    public boolean isInFolder(BinderFolder folder) {
        EntityBase parent = getParent();
        // The identity check makes a missing parent match a null folder; otherwise equals is
        // called on the freshly resolved parent.
        return ((parent == folder) || ((parent != null) && parent.equals(folder)));
    }

    public boolean isResourceConverting() {
        int status = getServerConvertStatus();
        // A server status of either 20 or 10 counts as converting.
        return (status == 20 || status == 10);
    }

    public boolean isResourceInvalidPassword() {
        int status = getServerConvertStatus();
        return (status == 80);
    }

    public boolean isServerFile() {
        return super.getPropertyBoolValue("is_server_file");
    }

    public void setConvertStatus(int status) {
        convertStatus = status;
    }

    public void setFileUploadProgress(float p) {
        fileUploadProgress = p;
    }

    public SignatureFile toSignatureFile() {
        // The returned signature file is given only this file's ID and object ID.
        SignatureFile signatureFile = new SignatureFile();

        signatureFile.setId(getId());
        signatureFile.setObjectId(getObjectId());

        return signatureFile;
    }
}
