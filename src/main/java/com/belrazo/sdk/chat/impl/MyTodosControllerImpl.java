/*
 * Implements MyTodosController with no fields or methods of its own.
 */
package com.belrazo.sdk.chat.impl;

import com.belrazo.sdk.chat.controller.MyTodosController;

public class MyTodosControllerImpl implements MyTodosController {
}
