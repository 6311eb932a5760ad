/*
 * Exposes a team's properties from the inherited store and fetches its member list through the
 * SDK. getMembers sends a RETRIEVE_LIST request for the team's "group_users" property. In the
 * response callback it adds one TeamMember per returned entry to the same list it hands back to
 * the caller.
 */
package com.belrazo.binder.model.entity;

import com.belrazo.isdk.MxBinderSdk;
import com.belrazo.isdk.protocol.JsonRequest;
import com.belrazo.isdk.protocol.JsonResponse;
import com.belrazo.isdk.protocol.JsonResponseData;
import com.belrazo.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class UserTeam extends EntityBase {
    private static final String TAG = UserTeam.class.getSimpleName();

    public UserTeam() {
    }

    public UserTeam(String objectId, String eid) {
        super(objectId, eid);
    }

    public int getType() {
        return super.getPropertyIntValue("type");
    }

    public String getName() {
        return super.getProperty("name");
    }

    public int getMemberCount() {
        // Read as a long and narrowed to int, so values outside int range wrap.
        return (int) super.getPropertyLongValue("members_count");
    }

    public String getTeamId() {
        return super.getProperty("id");
    }

    public long getCreatedTime() {
        return super.getPropertyLongValue("created_time");
    }

    public boolean isPublicTeam() {
        return super.getPropertyBoolValue("is_public_team");
    }

    public boolean isOwner() {
        return super.getPropertyBoolValue("is_owner");
    }

    /**
     * The returned list is the instance the callback fills: it gains entries only when a success
     * response is processed, and it gets none on any other code or when "group_users" is absent.
     */
    public List<TeamMember> getMembers() {
        final List<TeamMember> members = new ArrayList<>();
        String requestId = UUID.randomUUID().toString();
        JsonRequest request = new JsonRequest("RETRIEVE_LIST");
        request.setRequestId(requestId);
        // The request targets this team's "id" property, not the entity's own object id.
        request.setObjectId(getTeamId());
        request.addDataItem("property", "group_users");
        Log.i(TAG, "getMembers(), request={}", request);
        mBinderSdk.sendRequest(request, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse rsp, String requestId) {
                if (rsp.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    JsonResponseData datas = rsp.getDatas();
                    List<JsonResponseData> memberDatas = datas.datasWithKey("group_users");
                    if (memberDatas != null) {
                        for (JsonResponseData memberData : memberDatas) {
                            String mId = memberData.stringValueWithKey("id");
                            TeamMember entityBase = new TeamMember();
                            // Each member gets its own "id" as entity id and this team's id as
                            // object id.
                            entityBase.setId(mId);
                            entityBase.setObjectId(getTeamId());
                            members.add(entityBase);
                        }
                    }
                }
            }
        });
        return members;
    }
}
