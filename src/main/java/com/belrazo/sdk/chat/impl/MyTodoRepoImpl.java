/*
 * Implements MyTodoRepo with no fields or methods of its own.
 */
package com.belrazo.sdk.chat.impl;

import com.belrazo.sdk.chat.repo.MyTodoRepo;

public class MyTodoRepoImpl implements MyTodoRepo {
}
