package com.belrazo.sdk.chat.repo;

import com.belrazo.sdk.common.BaseRepo;

/**
 * Repo of todos.
 */
public interface TodoRepo extends BaseRepo {
}
