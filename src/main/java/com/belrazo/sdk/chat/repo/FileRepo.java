package com.belrazo.sdk.chat.repo;

import com.belrazo.sdk.common.BaseRepo;

/**
 * Repo of files.
 */
public interface FileRepo extends BaseRepo {
}
