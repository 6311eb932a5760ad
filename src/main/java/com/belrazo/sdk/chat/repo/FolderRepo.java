package com.belrazo.sdk.chat.repo;

import com.belrazo.sdk.common.BaseRepo;

/**
 * Repo of folders.
 */
public interface FolderRepo extends BaseRepo {
}
