package com.belrazo.sdk.chat.repo;

import com.belrazo.sdk.common.BaseRepo;

/**
 * Repo of categorys.
 */
public interface CategoryRepo extends BaseRepo {
}
