/*
 * Implements CategoryRepo and adds no fields or methods of its own.
 */
package com.belrazo.sdk.chat.impl;

import com.belrazo.sdk.chat.repo.CategoryRepo;

public class CategoryRepoImpl implements CategoryRepo {
}
