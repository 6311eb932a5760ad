/*
 * Null-tolerant static access to Call's package-private log, resolved flag and peer setter; a null
 * call yields null, false, or nothing.
 */
package com.belrazo.sdk2.meet.model;

import com.belrazo.binder.model.entity.UserCallLog;
import com.belrazo.sdk.common.model.User;

public class CallModelHelper {
    public static UserCallLog getCallLog(Call call) {
        return null == call ? null : call.getCallLog();
    }

    public static boolean isCacheEnabled(Call call) {
        return null != call && call.isPeerResolved();
    }

    public static void setPeer(Call call, User peer){
        if (call != null)
            call.setPeer(peer);
    }
}
