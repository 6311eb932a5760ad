package com.belrazo.binder.model.interactor;

import com.belrazo.binder.model.SdkFactory;
import com.belrazo.binder.model.entity.BinderFeed;
import com.belrazo.binder.model.entity.BinderFile;
import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.binder.model.entity.BinderPage;
import com.belrazo.binder.model.entity.BinderTodo;
import com.belrazo.binder.model.entity.EntityBase;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.isdk.MxBinderSdk;
import com.belrazo.isdk.protocol.JsonRequest;
import com.belrazo.isdk.protocol.JsonResponse;
import com.belrazo.isdk.protocol.JsonResponseData;
import com.belrazo.util.Log;

import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public class BinderSearchInteractorImpl implements BinderSearchInteractor {
    private static final String logTag = "BinderSearchInteractorImpl";

    private MxBinderSdk binderSdk;

    public BinderSearchInteractorImpl() {
        this.binderSdk = SdkFactory.getBinderSdk();
    }

    @Override
    public <T extends EntityBase> void search(String keyword, T object, OnSearchCallback cb) {
        // Default window: the first 100 results, starting at index 0.
        search(keyword, object, 0, 100, cb);
    }

    @Override
    public <T extends EntityBase> void search(String keyword, T object, int from_index, int count, OnSearchCallback cb) {
        // UserBinder is tested first and supplies its binder id; any other BinderObject uses its
        // own object id, and other EntityBase types leave binderId null.
        String binderId = null;
        if (object instanceof UserBinder) {
            binderId = ((UserBinder) object).getBinderId();
        } else if (object instanceof BinderObject) {
            binderId = object.getObjectId();
        }
        // StringUtils.isEmpty treats null and "" alike, so both fall to the warning branch and cb
        // is never called.
        if (!StringUtils.isEmpty(binderId)) {
            JsonRequest request = new JsonRequest("SEARCH_BOARD_CONTENT");
            // A fresh random UUID per call gives each request its own id.
            request.setRequestId(UUID.randomUUID().toString());
            request.setObjectId(binderId);
            request.addDataItem("keyword", keyword);
            // from_index and count are sent unchanged; no range check happens here.
            request.addDataItem("from_index", from_index);
            request.addDataItem("size", count);

            Log.i(logTag, "search(), req={}", request);
            // binderId is assigned in more than one place, so it is not effectively final and the
            // anonymous listener cannot capture it; this copy can be captured.
            String finalBinderId = binderId;
            binderSdk.sendRequest(request, new MxBinderSdk.OnResponseListener() {
                @Override
                public void onResponse(JsonResponse response, String requestId) {
                    if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                        // All four lists start empty, so a successful reply with no data still
                        // yields non-null empty lists.
                        List<BinderFeed> feeds = new ArrayList<>();
                        List<BinderPage> pages = new ArrayList<>();
                        List<BinderTodo> todos = new ArrayList<>();
                        List<com.belrazo.binder.model.entity.BinderFile> files = new ArrayList<>();

                        JsonResponseData data = response.getDatas();
                        if (data != null) {
                            List<JsonResponseData> feeds_data = data.datasWithKey("feeds");
                            if (feeds_data != null) {
                                for (JsonResponseData d : feeds_data) {
                                    String id = d.stringValueWithKey("id");
                                    BinderFeed feed = new BinderFeed();
                                    feed.setId(id);
                                    feed.setObjectId(finalBinderId);
                                    feeds.add(feed);
                                }
                            }

                            List<JsonResponseData> pages_data = data.datasWithKey("pages");
                            if (pages_data != null) {
                                for (JsonResponseData d : pages_data) {
                                    String id = d.stringValueWithKey("id");
                                    BinderPage page = new BinderPage();
                                    page.setId(id);
                                    page.setObjectId(finalBinderId);
                                    pages.add(page);
                                }
                            }

                            List<JsonResponseData> files_data = data.datasWithKey("files");
                            if (files_data != null) {
                                for (JsonResponseData d : files_data) {
                                    String id = d.stringValueWithKey("id");
                                    BinderFile file = new BinderFile();
                                    file.setId(id);
                                    file.setObjectId(finalBinderId);
                                    files.add(file);

                                    // Pages are parsed before files, so every page is already
                                    // listed when each file is checked, and the loop removes every
                                    // page with a matching id, not only the first; for example
                                    // pages [p1, p2] and a file whose first page id is p1 leave
                                    // [p2].
                                    EntityBase page = file.getFirstPage();
                                    if (page != null) {
                                        // the file's first page is already represented by the file itself
                                        Iterator<BinderPage> iterator = pages.iterator();
                                        while (iterator.hasNext()) {
                                            BinderPage feedPage = iterator.next();
                                            if (feedPage.getId().equals(page.getId())) {
                                                iterator.remove();
                                            }
                                        }
                                    }
                                }
                            }

                            List<JsonResponseData> todos_data = data.datasWithKey("todos");
                            if (todos_data != null) {
                                for (JsonResponseData d : todos_data) {
                                    String id = d.stringValueWithKey("id");
                                    BinderTodo todo = new BinderTodo();
                                    todo.setId(id);
                                    todo.setObjectId(finalBinderId);
                                    todos.add(todo);
                                }
                            }
                        }

                        // cb may be null, in which case the parsed results are discarded.
                        if (cb != null) {
                            cb.onSearchRequestSuccess(feeds, pages, files, todos, keyword);
                        }
                    } else {
                        if (cb != null) {
                            cb.onSearchRequestFailed(response.getErrorCode(), response.getErrorDescription());
                        }
                    }
                }
            });
        } else {
            Log.w(logTag, "search(), no object!");
        }
    }
}
