/*
 * Implements MentionsController with no members of its own.
 */
package com.belrazo.sdk.chat.impl;

import com.belrazo.sdk.chat.controller.MentionsController;

public class MentionsControllerImpl implements MentionsController {
}
