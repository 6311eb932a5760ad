package com.belrazo.sdk.chat.repo;

import com.belrazo.sdk.common.BaseRepo;

/**
 * Repo of sign files.
 */
public interface SignFileRepo extends BaseRepo {
}
