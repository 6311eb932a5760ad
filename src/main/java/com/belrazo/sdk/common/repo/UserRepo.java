package com.belrazo.sdk.common.repo;

import com.belrazo.sdk.common.BaseRepo;

/**
 * Repo of users.
 */
public interface UserRepo extends BaseRepo {
}
