/*
 * Puts MyTodoFragment into the fragment extra when the Intent names none, before super.onCreate
 * runs, so an explicit fragment class in the Intent still wins.
 */
package com.belrazo.binder.ui.todo;

import android.os.Bundle;

import com.belrazo.binder.ui.common.MXStackActivity;

/**
 * Shows the signed-in user's todos (MyTodoFragment) when no other fragment is named.
 */
public class MyTodoActivity extends MXStackActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (getIntent().getStringExtra(EXTRA_FRAGMENT_CLAZZ) == null) {
            getIntent().putExtra(EXTRA_FRAGMENT_CLAZZ, MyTodoFragment.class.getName());
        }
        super.onCreate(savedInstanceState);
    }
}
