package com.belrazo.binder.ui.pageview.sign;

import com.belrazo.binder.ui.common.MXStackActivity;

/**
 * The activity of the e-sign screens (select signers, signature and initials): a fragment stack
 * opened over the page viewer, which gets the sign results back.
 */
public class MXSignActivity extends MXStackActivity {
}
