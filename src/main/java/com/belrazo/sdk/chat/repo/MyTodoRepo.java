package com.belrazo.sdk.chat.repo;

import com.belrazo.sdk.common.BaseRepo;

/**
 * Repo of my todos.
 */
public interface MyTodoRepo extends BaseRepo {
}
