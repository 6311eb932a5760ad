package com.belrazo.binder.ui.util;

import android.content.Context;

import com.belrazo.common.framework.R;

/**
 * Helpers of flows (transactions).
 */
public class BinderFlowUtil {

    public static void showExpiredDialog(Context context) {
        MXAlertDialog.showAlert(context, context.getString(R.string.This_transaction_has_expired), R.string.OK, null);
    }
}
