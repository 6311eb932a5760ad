/*
 * Models a binder transaction whose values are read lazily from entity properties and cached, with
 * nested types for steps, step actions, action logs, display status and step groups. Steps are
 * fetched from the SDK with a RETRIEVE_LIST request whenever getSteps finds the sorted set empty;
 * the response callback refills the set and clears the loaded flag. The custom_data property is
 * parsed on demand into the list view, the filter map and the step groups, and group counts depend
 * on the steps held at parse time. getVersion picks V1, V2 or V3 from list view and card, and
 * isAssignedToMe combines status, version and step order to decide whether the current step is
 * mine.
 */
package com.belrazo.binder.model.entity;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;

import com.belrazo.binder.model.util.CollectionUtil;
import com.belrazo.isdk.MxBinderSdk;
import com.belrazo.isdk.protocol.JsonRequest;
import com.belrazo.isdk.protocol.JsonResponse;
import com.belrazo.isdk.protocol.JsonResponseData;
import com.belrazo.util.Log;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BinderTransaction extends EntityBase {

    private static final String TAG = "BinderTransaction";

    public static BinderTransaction fromBinder(@NonNull String binderId,
                                               @NonNull String transactionId) {
        return new BinderTransaction(binderId, transactionId);
    }

    /**
     * A workflow step of the transaction; most fields start at -1, empty or null meaning not yet
     * read, and are filled from the step's properties on first use.
     */
    public static class Step extends EntityBase {

        private long stepId = -1;

        private int orderNumber = -1;

        private BinderMember assignee;

        private String actionStyle;

        private ArrayList<StepAction> actions = new ArrayList<>(4);

        private int status = -1;

        private ArrayList<ActionLog> actionLogs = new ArrayList<>(4);

        public Step(String binderId, String actionId) {
            super(binderId, actionId);
        }

        public long getStepId() {
            // The step id comes from the sequence property and, once read, is kept unless it is
            // still -1.
            if (stepId == -1) {
                stepId = getPropertyLongValue("sequence");
            }
            return stepId;
        }

        public int getOrderNumber() {
            if (orderNumber == -1) {
                try {
                    // Integer.parseInt throws NumberFormatException for null or non-numeric text,
                    // so a missing or bad order_number becomes 0 and is cached.
                    orderNumber = Integer.parseInt(getProperty("order_number"));
                } catch (NumberFormatException e) {
                    orderNumber = 0;
                }
            }
            return orderNumber;
        }

        public String getActionStyle() {
            if (TextUtils.isEmpty(actionStyle)) {
                actionStyle = getProperty("action_style");
            }
            return actionStyle;
        }

        public List<StepAction> getActions() {
            // The actions property is parsed only while the cache is empty, and callers get a copy
            // of the cached list.
            if (actions.isEmpty()) {
                String json = getProperty("actions");
                if (!TextUtils.isEmpty(json)) {
                    try {
                        JSONArray arr = new JSONArray(json);
                        int length = arr.length();
                        for (int i = 0; i < length; i++) {
                            actions.add(StepAction.fromJson(arr.getJSONObject(i)));
                        }
                    } catch (Exception e) {
                        Log.w(TAG, "Malformed actions={}", json);
                    }
                }
            }
            return new ArrayList<>(actions);
        }

        public BinderMember getAssignee() {
            if (assignee == null) {
                String assigneeId = getProperty("assignee");
                if (!TextUtils.isEmpty(assigneeId)) {
                    assignee = new BinderMember(mObjectId, assigneeId);
                }
            }
            return assignee;
        }

        public int getStatus() {
            // Status is re-read until it reaches a finished value, then the cached value is kept;
            // for example a stored 10 is refreshed on every call, while 20 is returned without
            // reading.
            if (status < 0 || !isStatusFinished(status)) {
                status = getPropertyIntValue("status");
            }
            return status;
        }

        public boolean isFinished() {
            return isStatusFinished(getStatus());
        }

        public List<ActionLog> getActionLogs() {
            if (actionLogs.isEmpty()) {
                // Each string in action_logs is used as the item id of an ActionLog under this
                // step's object id.
                List<String> arr = getPropertyStringArrayValue("action_logs");
                if (arr != null && !arr.isEmpty()) {
                    for (String json : arr) {
                        actionLogs.add(new ActionLog(mObjectId, json));
                    }
                }
            }
            return new ArrayList<>(actionLogs);
        }

        public boolean hasActionLogs() {
            if (!actionLogs.isEmpty()) {
                return true;
            }
            // Loading fills the cache as a side effect, so the second check sees any logs just
            // read.
            getActionLogs();
            return !actionLogs.isEmpty();
        }

        /**
         * Any status of 20 or above counts as finished.
         */
        private static boolean isStatusFinished(int status) {
            return status >= 20;
        }
    }

    /**
     * Immutable step action built from one JSON object; org.json's optString yields an empty
     * string for a missing key, and primary defaults to false.
     */
    public static class StepAction {
        public final String mId;
        public final String mStyle;
        public final String mText;
        public final String mPayload;
        public final String mFeedMsg;
        public final boolean mIsPrimary;

        private StepAction(String id, String style, String text, String payload, String feedMsg,
                boolean isPrimary) {
            mId = id;
            mStyle = style;
            mText = text;
            mPayload = payload;
            mFeedMsg = feedMsg;
            mIsPrimary = isPrimary;
        }

        static StepAction fromJson(@NonNull JSONObject json) {
            return new StepAction(
                    json.optString("id"),
                    json.optString("style"),
                    json.optString("text"),
                    json.optString("payload"),
                    json.optString("feed_msg"),
                    json.optBoolean("primary", false)
            );
        }

        @Override
        @NonNull
        public String toString() {
            return "StepAction{" +
                    "mId='" + mId + '\'' +
                    ", mText='" + mText + '\'' +
                    ", mPayload='" + mPayload + '\'' +
                    ", mFeedMsg='" + mFeedMsg + '\'' +
                    ", mIsPrimary=" + mIsPrimary +
                    '}';
        }
    }

    /**
     * Log entry of a step, reading the clicked button id and its timestamp from its own
     * properties.
     */
    public static class ActionLog extends EntityBase {
        ActionLog(String objectId, String id) {
            super(objectId, id);
        }

        public String getClickBtnId() {
            return getProperty("click_btn_id");
        }

        public long getClickBtnTime() {
            return getPropertyLongValue("click_btn_timestamp");
        }
    }

    /**
     * Orders steps by order number ascending, then by step id; for example (order 1, id 9) sorts
     * before (order 2, id 3), which sorts before (order 2, id 7). The TreeSet treats a 0 result as
     * equal, so two steps with the same order number and step id are kept once.
     */
    private final Comparator<Step> stepComparator = new Comparator<Step>() {
        @Override
        public int compare(Step lhs, Step rhs) {
            int result;
            int orderNumber = lhs.getOrderNumber();
            int orderNumber1 = rhs.getOrderNumber();
            if (orderNumber < orderNumber1) {
                result = -1;
            } else if (orderNumber > orderNumber1) {
                result = 1;
            } else {
                result = Long.compare(lhs.getStepId(), rhs.getStepId());
            }
            return result;
        }
    };

    /**
     * Filled only by the getSteps response callback; its sorted order is what isAssignedToMe
     * walks.
     */
    private final TreeSet<Step> steps = new TreeSet<>(stepComparator);

    private BinderMember creator;

    private String title;

    private String subtitle;

    private String content;

    private String card;

    private String cardListView;

    private long expiryDate = 0;

    private String callbackUrl;

    private ArrayMap<String, String> parameters;

    /**
     * True once custom_data has been parsed; the steps response resets it so the next getter
     * parses again.
     */
    private boolean loaded;

    /**
     * Zero means not yet computed; getStepTimeout never leaves it at zero.
     */
    private long stepTimeout = 0;

    private long createdTime = 0;

    /**
     * Cached status, refreshed on each getStatus call until it reaches a closed value.
     */
    private int status = 0;

    /**
     * Starts empty so getStepGroups returns an empty list when custom_data has no steps_groups
     * array.
     */
    private ArrayList<StepGroup> stepGroups = new ArrayList<>();

    public BinderTransaction() {
    }

    protected BinderTransaction(String binderId, String transactionId) {
        super(binderId, transactionId);
    }

    private void loadCustomData() {
        // Set before parsing so an empty or malformed custom_data is not parsed again on every
        // getter call.
        loaded = true;
        String json = getProperty("custom_data");
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            JSONObject obj = new JSONObject(json);
            // A missing listview gives an empty string, which getVersion treats as no list view.
            cardListView = obj.optString("listview");

            JSONObject filterObj = obj.optJSONObject("filter");
            // Without a filter object, parameters stays null, so getFilter can return null.
            if (filterObj != null) {
                JSONArray arr = filterObj.names();
                // names() is null for an empty object
                int length = arr == null ? 0 : arr.length();
                parameters = new ArrayMap<>(length);
                for (int i = 0; i < length; i++) {
                    String key = arr.optString(i);
                    if (!TextUtils.isEmpty(key)) {
                        parameters.put(key, filterObj.optString(key));
                    }
                }
            }

            // Group counts use the steps held at this moment. If the steps set is still empty,
            // groups without req_assignees get 0. They are recomputed once the steps response
            // has been applied, because that clears loaded.
            JSONArray groupsArr = obj.optJSONArray("steps_groups");
            if (groupsArr != null) {
                int length = groupsArr.length();
                stepGroups = new ArrayList<>(length);
                // This call can itself send the steps request when the set is still empty.
                List<Step> steps = getSteps();
                for (int i = 0; i < length; i++) {
                    JSONObject groupObj = groupsArr.getJSONObject(i);
                    stepGroups.add(StepGroup.fromJson(groupObj, steps));
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "Malformed custom_data={}", json);
        }
    }

    public String getBinderId() {
        return mObjectId;
    }

    public String getCallbackUrl() {
        if (TextUtils.isEmpty(callbackUrl)) {
            callbackUrl = getProperty("callback_url");
        }
        return callbackUrl;
    }

    public final String getCard() {
        if (TextUtils.isEmpty(card)) {
            card = getProperty("card");
        }
        return card;
    }

    public String getCardListView() {
        // getVersion also calls this, so a version check can trigger the custom data parse and,
        // through it, a steps request.
        if (!loaded) {
            loadCustomData();
        }
        return cardListView;
    }

    public final String getContent() {
        if (TextUtils.isEmpty(content)) {
            content = getProperty("content");
        }
        return content;
    }

    public long getCreatedTime() {
        if (createdTime == 0) {
            createdTime = getPropertyLongValue("created_time");
        }
        return createdTime;
    }

    public final BinderMember getCreator() {
        if (creator == null) {
            String creator = super.getProperty("creator");
            if (!TextUtils.isEmpty(creator)) {
                this.creator = new BinderMember(mObjectId, creator);
            }
        }
        return creator;
    }

    public final DisplayStatus getDisplayStatus() {
        // Parsed anew on each call without caching; empty or malformed JSON gives null.
        String json = super.getProperty("display_status");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return DisplayStatus.fromJson(new JSONObject(json));
        } catch (JSONException e) {
            Log.w(TAG, "Malformed display_status={}", json);
        }
        return null;
    }

    public final long getExpiryDate() {
        // Re-read while not positive, so a missing expiration_date is looked up again on each
        // call.
        if (expiryDate <= 0) {
            expiryDate = getPropertyLongValue("expiration_date");
        }
        return expiryDate;
    }

    public Map<String, String> getFilter() {
        if (!loaded) {
            loadCustomData();
        }
        return parameters;
    }

    public final List<BinderReference> getReferences() {
        // Only references whose original file is not deleted and which still have at least one
        // file are returned.
        List<BinderReference> references = new ArrayList<>();
        ArrayList<String> ids = super.getPropertyStringArrayValue("transaction_references");
        if (ids != null) {
            for (String id : ids) {
                BinderReference ref = new BinderReference(mObjectId, id);
                List<EntityBase> files = ref.getFiles();
                if (!ref.isOriginalFileDeleted() && files != null && !files.isEmpty()) {
                    references.add(ref);
                }
            }
        }
        return references;
    }

    public final long getSequence() {
        return super.getPropertyLongValue("sequence");
    }

    public int getStatus() {
        // Re-read until the cached value reaches 30 or more, then kept; status starts at 0, so the
        // first call always reads.
        if (!isStatusClosed(status)) {
            status = getPropertyIntValue("status");
        }
        return status;
    }

    private static boolean isStatusClosed(int status) {
        return status >= 30;
    }

    public final List<Step> getSteps() {
        // The request asks for the steps property of this item in this binder. The copy returned
        // below holds the set as it is when this method returns, so if the response has not been
        // applied by then it is empty and the next call sends the request again.
        if (CollectionUtil.isEmpty(steps)) {
            String requestId = UUID.randomUUID().toString();
            JsonRequest req = new JsonRequest("RETRIEVE_LIST");
            req.setRequestId(requestId);
            req.setItemId(mId);
            req.setObjectId(mObjectId);
            req.addDataItem("property", "steps");
            mBinderSdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
                @Override
                public void onResponse(JsonResponse resp, String requestId) {
                    // A failed request, missing data or an empty steps list leaves the current set
                    // untouched.
                    if (!resp.isRequestSuccess()) {
                        Log.d(TAG, "retrieve steps failed, errorCode={}, errorMsg={}",
                                resp.getErrorCode(), resp.getErrorDescription());
                        return;
                    }

                    JsonResponseData datas = resp.getDatas();
                    if (datas == null) {
                        Log.w(TAG, "retrieve steps, empty data, resp={}", resp);
                        return;
                    }

                    List<JsonResponseData> arr = datas.datasWithKey("steps");
                    if (CollectionUtil.isEmpty(arr)) {
                        Log.w(TAG, "retrieve steps, empty steps, resp={}", resp);
                        return;
                    }

                    // The whole set is replaced, one Step per returned id, and re-sorted by the
                    // comparator.
                    steps.clear();
                    for (JsonResponseData step : arr) {
                        String actionId = step.stringValueWithKey("id");
                        steps.add(new Step(mObjectId, actionId));
                    }
                    // Parse custom data again so group counts use these steps.
                    loaded = false;
                }
            });
        }
        return new ArrayList<>(steps);
    }

    public long getStepTimeout() {
        if (stepTimeout == 0) {
            stepTimeout = getPropertyIntValue("step_timeout");
            // A stored 0 becomes 30000 ms, values below 10000 are raised to 10000 and values above
            // 180000 lowered to 180000; for example 5000 gives 10000, 240000 gives 180000 and
            // 60000 is kept. The result is never 0, so the property is read only once.
            if (stepTimeout == 0) {
                stepTimeout = 30 * 1000;
            } else if (stepTimeout < 10 * 1000) {
                stepTimeout = 10 * 1000;
            } else if (stepTimeout > 3 * 60 * 1000) {
                stepTimeout = 3 * 60 * 1000;
            }
        }
        return stepTimeout;
    }

    public List<StepGroup> getStepGroups() {
        if (!loaded) {
            loadCustomData();
        }
        return new ArrayList<>(stepGroups);
    }

    public final String getSubtitle() {
        if (TextUtils.isEmpty(subtitle)) {
            subtitle = getProperty("sub_title");
        }
        return subtitle;
    }

    public final String getTitle() {
        if (TextUtils.isEmpty(title)) {
            title = getProperty("title");
        }
        return title;
    }

    public long getUpdatedTime() {
        return super.getPropertyLongValue("updated_time");
    }

    /**
     * Check if the transaction is assigned to me.
     *
     * @return Whether the transaction is assigned to me
     */
    public final boolean isAssignedToMe() {
        // Only status 10 can count as assigned.
        if (getStatus() != 10) {
            return false;
        }

        Integer minUnfinishedStepOrderNo = null;
        // Steps arrive sorted by order number, so the first unfinished step fixes the current
        // order number.
        for (BinderTransaction.Step step : getSteps()) {
            // For V1 transactions a step with action logs counts as completed even if its status
            // is not finished.
            if (getVersion() == BinderTransaction.V1 && step.hasActionLogs()) {
                // Current step was completed
                continue;
            }
            if (step.isFinished()) {
                // Skip the finished steps
                continue;
            }
            // We only need to check if I'm the current step assignee,
            // so we only use the step which is the current or before current
            // unfinished step
            int orderNo = step.getOrderNumber();
            if (minUnfinishedStepOrderNo == null) {
                minUnfinishedStepOrderNo = orderNo;
            } else {
                // A step past the current order number ends the search. For example with orders 1
                // (finished), 2 (other user), 2 (me) and 3, the second order-2 step returns true;
                // if both order-2 steps belonged to others, reaching order 3 returns false.
                if (orderNo > minUnfinishedStepOrderNo) {
                    return false;
                }
            }
            UserObject assignee = step.getAssignee();
            if (assignee != null && assignee.isMyself()) {
                return true;
            }
        }
        return false;
    }

    public boolean isClosed() {
        return isStatusClosed(getStatus());
    }

    /**
     * Display text and style, plus a customized style that is null when customized_style is
     * absent.
     */
    public static class DisplayStatus {
        public final String mText;
        public final String mStyle;
        public final CustomizedStyle mCustomizedStyle;

        private DisplayStatus(String text, String style, CustomizedStyle customizedStyle) {
            mText = text;
            mStyle = style;
            mCustomizedStyle = customizedStyle;
        }

        static DisplayStatus fromJson(@NonNull JSONObject json) {
            JSONObject customizedObj = json.optJSONObject("customized_style");
            return new DisplayStatus(
                    json.optString("text"),
                    json.optString("style"),
                    customizedObj == null ? null : CustomizedStyle.fromJson(customizedObj)
            );
        }
    }

    /**
     * Text and background colors kept as the strings given in JSON.
     */
    public static class CustomizedStyle {
        public final String mTextColor;
        public final String mBackgroundColor;

        CustomizedStyle(String textColor, String backgroundColor) {
            mTextColor = textColor;
            mBackgroundColor = backgroundColor;
        }

        static CustomizedStyle fromJson(@NonNull JSONObject json) {
            return new CustomizedStyle(
                    json.optString("text_color"),
                    json.optString("background_color")
            );
        }
    }

    /**
     * A named group of steps sharing one order number, with the number of assignees it requires.
     */
    public static class StepGroup {
        private final int orderNumber;
        private final int requiredAssigneeCount;
        private final String name;

        private StepGroup(int orderNumber, int requiredAssigneeCount, String name) {
            this.orderNumber = orderNumber;
            this.requiredAssigneeCount = requiredAssigneeCount;
            this.name = name;
        }

        static StepGroup fromJson(@NonNull JSONObject json, List<Step> steps) {
            int num = json.optInt("order_number");
            // An explicit req_assignees is used as given, including 0.
            if (json.has("req_assignees")) {
                return new StepGroup(num, json.optInt("req_assignees"),
                        json.optString("group_name"));
            }

            // Without an explicit count, every step in this group is required
            int reqAssigneeCount = 0;
            // For example, with steps of order numbers 1, 1 and 2, a group with order number 1
            // requires 2.
            for (Step step : steps) {
                if (step.getOrderNumber() == num) {
                    reqAssigneeCount++;
                }
            }
            return new StepGroup(num, reqAssigneeCount, json.optString("group_name"));
        }

        public String getName() {
            return name;
        }

        public int getOrderNumber() {
            return orderNumber;
        }

        public int getRequiredAssigneeCount() {
            return requiredAssigneeCount;
        }
    }

    public static final int V1 = 100;
    public static final int V2 = 200;
    public static final int V3 = 300;

    /**
     * V3 when the list view is non-empty, otherwise V1 without a card and V2 with one; for example
     * an empty list view with card text gives V2.
     */
    public int getVersion() {
        if (!TextUtils.isEmpty(getCardListView())) {
            return V3;
        } else if (TextUtils.isEmpty(getCard())) {
            return V1;
        } else {
            return V2;
        }
    }
}
