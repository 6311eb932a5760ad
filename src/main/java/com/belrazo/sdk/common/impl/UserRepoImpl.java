/*
 * Implements UserRepo and adds nothing beyond what the interface declares.
 */
package com.belrazo.sdk.common.impl;

import com.belrazo.sdk.common.repo.UserRepo;

public class UserRepoImpl implements UserRepo {
}
