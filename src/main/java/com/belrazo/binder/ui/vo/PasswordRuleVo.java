/*
 * Holds one rule of a password policy, such as a minimum length in ruleNum, along with whether the
 * password being typed meets it. The name, number and detail are fixed, and only the match flag
 * changes.
 */
package com.belrazo.binder.ui.vo;

/**
 * One rule of the org's password policy (e.g. "character" with ruleNum 8 for a length of 8) and
 * whether the typed password meets it.
 */
public class PasswordRuleVo {
    private final String ruleName;
    private final int ruleNum;
    private final String ruleDesc;
    /**
     * Starts false and is set by the caller each time the password is checked; the class itself
     * never tests a password.
     */
    private boolean matched;

    public PasswordRuleVo(String ruleName, int ruleNum) {
        // A rule without detail leaves ruleDesc null.
        this(ruleName, ruleNum, null);
    }

    /**
     * ruleDesc holds the rule's detail, the allowed characters of the "special" rule.
     */
    public PasswordRuleVo(String ruleName, int ruleNum, String ruleDesc) {
        this.ruleName = ruleName;
        this.ruleNum = ruleNum;
        this.ruleDesc = ruleDesc;
    }

    public String getRuleName() {
        return ruleName;
    }

    public int getRuleNum() {
        return ruleNum;
    }

    public String getRuleDesc() {
        return ruleDesc;
    }

    public boolean isMatched() {
        return matched;
    }

    public void setMatched(boolean matched) {
        this.matched = matched;
    }
}
