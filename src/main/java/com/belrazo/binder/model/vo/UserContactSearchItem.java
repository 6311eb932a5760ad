/*
 * Wraps a found contact with three match flags, one for each kind of phone number.
 */
package com.belrazo.binder.model.vo;

import com.belrazo.binder.model.entity.UserObject;

/**
 * A contact found by a search, with which of its phone numbers matched.
 */
public class UserContactSearchItem {
    /**
     * Fixed at construction; only the match flags change afterwards.
     */
    private final UserObject user;
    /**
     * All three flags start false and are set one by one by whoever builds the search result.
     */
    private boolean phoneNumMatched;
    private boolean workPhoneNumMatched;
    private boolean extPhoneNumMatched;

    public UserContactSearchItem(UserObject user) {
        this.user = user;
    }

    public void setIsPhoneNumMatched(boolean matched) {
        phoneNumMatched = matched;
    }

    public void setIsWorkPhoneNumMatched(boolean matched) {
        workPhoneNumMatched = matched;
    }

    public void setIsExtPhoneNumMatched(boolean matched) {
        extPhoneNumMatched = matched;
    }
}
