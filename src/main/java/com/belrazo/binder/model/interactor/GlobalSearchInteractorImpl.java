/*
 * Searches binders, contacts, teams and business group members for a keyword. Binder search sends
 * a SEARCH_BOARD request through the SDK and turns the returned board ids into UserBinder objects.
 * It reuses instances cached in bindersById, so one id maps to one object across searches. Contact
 * and team searches fetch the full lists from interactors created in the constructor and filter
 * them locally by case-insensitive substring match. Business contact search goes to a new
 * BizGroupInteractorImpl on each call.
 */
package com.belrazo.binder.model.interactor;

import android.text.TextUtils;

import com.belrazo.binder.model.SdkFactory;
import com.belrazo.binder.model.entity.BizGroupMember;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.entity.UserContact;
import com.belrazo.binder.model.entity.UserTeam;
import com.belrazo.isdk.MxBinderSdk;
import com.belrazo.isdk.protocol.JsonRequest;
import com.belrazo.isdk.protocol.JsonResponse;
import com.belrazo.isdk.protocol.JsonResponseData;
import com.belrazo.util.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class GlobalSearchInteractorImpl implements GlobalSearchInteractor {
    private final static String logTag = "GlobalSearchInteractorImpl";

    /**
     * SDK handle taken when the object is created; it sends binder requests and supplies the
     * current user id.
     */
    private MxBinderSdk binderSdk = SdkFactory.getBinderSdk();
    /**
     * Board id to UserBinder cache filled by handleBindersResponse.
     */
    private Map<String, UserBinder> bindersById = new HashMap<>();
    private UserContactsInteractor contactsInteractor;
    private UserTeamsInteractor teamsInteractor;

    public GlobalSearchInteractorImpl() {
        initInteractors();
    }

    /**
     * Both sub-interactors are subscribed at once with callbacks that only log results; the
     * contacts interactor is also initialized with the SDK and a null second argument.
     */
    private void initInteractors() {
        contactsInteractor = new UserContactsInteractorImpl();
        contactsInteractor.init(SdkFactory.getBinderSdk(), null);
        contactsInteractor.subscribe(new Interactor.Callback<Collection<UserContact>>() {
            @Override
            public void onCompleted(Collection<UserContact> contacts) {
                Log.i(logTag, "retrieveContacts(), completed.");
            }

            @Override
            public void onError(int code, String message) {
                Log.e(logTag, "retrieveContacts(), errorCode={}, message={}", code, message);
            }
        });

        teamsInteractor = new UserTeamsInteractorImpl();
        teamsInteractor.subscribe(new Interactor.Callback<Collection<UserTeam>>() {
            @Override
            public void onCompleted(Collection<UserTeam> teams) {
                Log.i(logTag, "retrieveTeams: completed");
            }

            @Override
            public void onError(int code, String message) {
                Log.e(logTag, "retrieveTeams(), errorCode={}, message={}", code, message);
            }
        });
    }

    @Override
    public void cleanup() {
        if (teamsInteractor != null) {
            teamsInteractor.cleanup();
        }
    }

    @Override
    public void searchBinders(String keyword, boolean oldBoards,
                              Interactor.Callback<List<UserBinder>> callback) {
        // Overload that returns the first page: index 0, at most 100 boards.
        searchBinders(keyword, 0, 100, oldBoards, callback);
    }

    @Override
    public void searchBinders(String keyword, int fromIndex, int size, boolean oldBoards,
                              Interactor.Callback<List<UserBinder>> callback) {
        // Each search is a SEARCH_BOARD request on the current user's object with its own UUID;
        // keyword, paging and the old_boards flag travel as data items.
        JsonRequest req = new JsonRequest("SEARCH_BOARD");
        String reqId = UUID.randomUUID().toString();
        req.setRequestId(reqId);
        req.setObjectId(binderSdk.getUserId());
        req.addDataItem("keyword", keyword);
        req.addDataItem("from_index", fromIndex);
        req.addDataItem("size", size);
        req.addDataItem("old_boards", oldBoards);

        Log.i(logTag, "searchBinders(), req={}", req);
        binderSdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                handleBindersResponse(response, callback);
            }
        });
    }

    @Override
    public void searchContacts(String keyword, Interactor.Callback<List<UserContact>> callback) {
        // Fetches all contacts, then keeps those where any of seven fields contains the keyword.
        // For example, "ann" matches last name "Hannigan". An empty keyword matches nothing
        // because containsIgnoreCase rejects it.
        contactsInteractor.retrieveContacts(new Callback<Collection<UserContact>>() {
            @Override
            public void onCompleted(Collection<UserContact> contacts) {
                List<UserContact> result = new ArrayList<>();
                if (contacts != null) {
                    for (UserContact contact : contacts) {
                        if (containsIgnoreCase(contact.getLastName(), keyword) ||
                                containsIgnoreCase(contact.getFirstName(), keyword) ||
                                containsIgnoreCase(contact.getName(), keyword) ||
                                containsIgnoreCase(contact.getEmail(), keyword) ||
                                containsIgnoreCase(contact.getDepartment(), keyword) ||
                                containsIgnoreCase(contact.getDivision(), keyword) ||
                                containsIgnoreCase(contact.getPhoneNum(), keyword)) {
                            result.add(contact);
                        }
                    }
                }
                if (callback != null) {
                    callback.onCompleted(result);
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
            }
        });
    }

    @Override
    public void searchTeams(String keyword, Callback<List<UserTeam>> callback) {
        teamsInteractor.retrieveTeams(new Callback<Collection<UserTeam>>() {
            @Override
            public void onCompleted(Collection<UserTeam> teams) {
                List<UserTeam> result = new ArrayList<>();
                if (teams != null) {
                    for (UserTeam team : teams) {
                        // A team qualifies only if its type equals 10 and its name contains the
                        // keyword.
                        if (team.getType() == 10
                                && containsIgnoreCase(team.getName(), keyword)) {
                            result.add(team);
                        }
                    }
                }
                if (callback != null) {
                    callback.onCompleted(result);
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
            }
        });
    }

    @Override
    public void searchBusinessContacts(String keyword, Callback<List<BizGroupMember>> callback) {
        // A new interactor per call subscribes to the public team with a null argument. It then
        // searches members from index 0, up to 200, passing null as the first argument and the
        // caller's callback straight through.
        BizGroupInteractor bizGroupInteractor = new BizGroupInteractorImpl();
        bizGroupInteractor.subscribePublicTeam(null);
        bizGroupInteractor.searchGroupMembers(null, keyword, 0, 200, callback);
    }

    private void handleBindersResponse(JsonResponse resp,
                                       Interactor.Callback<List<UserBinder>> callback) {
        // On success the result keeps the server's board order, and a missing "boards" list still
        // completes with an empty list. On failure the response's error code and description go to
        // onError.
        if (resp.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
            List<UserBinder> binders = new ArrayList<UserBinder>();
            JsonResponseData responseData = resp.getDatas();
            if (responseData != null) {
                List<JsonResponseData> items = responseData.datasWithKey("boards");
                if (items != null) {
                    for (JsonResponseData data : items) {
                        String binderId = data.stringValueWithKey("id");
                        // Get the cached binder object
                        UserBinder binder = this.bindersById.get(binderId);
                        // An unseen id gets a new UserBinder whose object id is the current user.
                        // It is cached so later searches return the same instance.
                        if (binder == null) {
                            binder = new UserBinder();
                            binder.setId(binderId);
                            binder.setObjectId(binderSdk.getUserId());
                            bindersById.put(binderId, binder);
                        }
                        binders.add(binder);
                    }
                }
            }
            if (callback != null) {
                callback.onCompleted(binders);
            }
        } else {
            if (callback != null) {
                callback.onError(resp.getErrorCode(), resp.getErrorDescription());
            }
        }
    }

    /**
     * False when either string is null or empty. Case is folded with the default-locale
     * toLowerCase, so containsIgnoreCase("Design Team", "team") is true.
     */
    private boolean containsIgnoreCase(String src, String what) {
        return !TextUtils.isEmpty(src) && !TextUtils.isEmpty(what)
                && src.toLowerCase().indexOf(what.toLowerCase()) != -1;
    }
}
