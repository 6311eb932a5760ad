/*
 * Carries the seven values describing one tapped transaction button, fixed at construction and
 * returned unchanged. It is what the listener set through
 * ChatClientDelegate.setOnTransactionButtonListener receives, along with the tapped view.
 */
package com.belrazo.sdk.chat.model;

/**
 * The data of a transaction button that was tapped.
 */
public class TransactionData {
    private final String transactionId;
    /**
     * responseId and stepTimeout are longs and the other values are Strings. Constructor arguments
     * must follow the declared order, because several adjacent parameters share the String type
     * and a swap would still compile.
     */
    private final long responseId;
    private final String stepId;
    private final String buttonId;
    private final String payload;
    private final String callbackUrl;
    private final long stepTimeout;

    public TransactionData(String transactionId, long responseId, String stepId, String buttonId,
                           String payload, String callbackUrl, long stepTimeout) {
        this.transactionId = transactionId;
        this.responseId = responseId;
        this.stepId = stepId;
        this.buttonId = buttonId;
        this.payload = payload;
        this.callbackUrl = callbackUrl;
        this.stepTimeout = stepTimeout;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public long getResponseId() {
        return responseId;
    }

    public String getStepId() {
        return stepId;
    }

    public String getButtonId() {
        return buttonId;
    }

    public String getPayload() {
        return payload;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public long getStepTimeout() {
        return stepTimeout;
    }
}
