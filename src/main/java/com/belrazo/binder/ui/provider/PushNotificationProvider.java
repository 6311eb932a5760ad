/*
 * Base for push message handling: subclasses must implement registering and unregistering for
 * state updates, while init, setToken and handleIntent do nothing unless overridden.
 */
package com.belrazo.binder.ui.provider;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;

/**
 * 推送消息消息提供者
 */
abstract public class PushNotificationProvider {

    public void init(@NonNull Activity activity) {
    }

    /**
     * 注册状态监听
     */
    abstract public void registered();

    /**
     * 取消注册状态监听
     */
    abstract public void unregistered();

    /**
     * 设置Token
     */
    public void setToken(String token) {
    }

    /**
     * 接受并处理推送消息
     */
    public void handleIntent(@NonNull Intent intent) {
    }
}
