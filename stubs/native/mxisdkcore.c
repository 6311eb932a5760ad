/*
 * Stand-in for the maker's native core library libmxisdkcore: each native method of
 * com.belrazo.isdk.core.MxBinderSdkCoreWrapper is handed to the in-process Java server
 * stubs.server.StubServer (stubs/java), which keeps the objects in memory, answers requests in the
 * "[code]json" form and pushes updates back through the wrapper's onResponse.
 */
#include <jni.h>

#define WRAPPER(name) Java_com_belrazo_isdk_core_MxBinderSdkCoreWrapper_##name
#define PROPERTY_SIG(ret) "(JLjava/lang/String;Ljava/lang/String;Ljava/lang/String;)" ret

/*
 * Finds a static method of the server. FindClass from a native method resolves through the
 * wrapper's class loader. When the class or method is missing, a Java exception is pending and
 * the native method returns at once, so the caller sees that exception.
 */
static jmethodID server(JNIEnv *env, jclass *cls, const char *name, const char *sig) {
    *cls = (*env)->FindClass(env, "stubs/server/StubServer");
    return *cls == NULL ? NULL : (*env)->GetStaticMethodID(env, *cls, name, sig);
}

#define CALL(kind, fallback, name, sig, ...) \
    jclass cls; \
    jmethodID m = server(env, &cls, name, sig); \
    return m == NULL ? (fallback) : (*env)->CallStatic##kind##Method(env, cls, m, __VA_ARGS__)

JNIEXPORT jlong JNICALL WRAPPER(nativeInit)(JNIEnv *env, jobject thiz, jobject config) {
    CALL(Long, 0, "init",
            "(Lcom/belrazo/isdk/core/MxBinderSdkCoreWrapper;Lcom/belrazo/isdk/BinderSdkConfig;)J", thiz, config);
}

JNIEXPORT jstring JNICALL WRAPPER(nativeSendRequest)(JNIEnv *env, jobject thiz, jlong handle,
        jstring request, jstring requestId) {
    CALL(Object, NULL, "sendRequest", "(JLjava/lang/String;Ljava/lang/String;)Ljava/lang/String;",
            handle, request, requestId);
}

JNIEXPORT jstring JNICALL WRAPPER(nativeSendBinaryRequest)(JNIEnv *env, jobject thiz, jlong handle,
        jbyteArray data, jstring requestId) {
    CALL(Object, NULL, "sendBinaryRequest", "(J[BLjava/lang/String;)Ljava/lang/String;", handle, data, requestId);
}

JNIEXPORT jlong JNICALL WRAPPER(nativeReconnectWithProxy)(JNIEnv *env, jobject thiz, jlong handle,
        jboolean useProxy, jboolean proxyUseSsl, jboolean proxyUseDomain, jboolean useSocketKeepAlive,
        jboolean tcpKeepAlive, jint proxyType, jstring proxyHost, jint proxyPort, jboolean useProxyAuth,
        jstring proxyUser, jstring proxyPasswd) {
    CALL(Long, 0, "reconnect", "(J)J", handle);
}

JNIEXPORT void JNICALL WRAPPER(nativeUninit)(JNIEnv *env, jobject thiz, jlong handle) {
    jclass cls;
    jmethodID m = server(env, &cls, "uninit", "(J)V");
    if (m != NULL) {
        (*env)->CallStaticVoidMethod(env, cls, m, handle);
    }
}

JNIEXPORT jlong JNICALL WRAPPER(nativeSetReachabilityNetworkStatus)(JNIEnv *env, jobject thiz, jlong handle,
        jint status) {
    CALL(Long, 0, "setNetworkStatus", "(JI)J", handle, status);
}

JNIEXPORT jstring JNICALL WRAPPER(nativeGetPropertyStringValue)(JNIEnv *env, jobject thiz, jlong handle,
        jstring objectId, jstring itemId, jstring name) {
    CALL(Object, NULL, "getString", PROPERTY_SIG("Ljava/lang/String;"), handle, objectId, itemId, name);
}

JNIEXPORT jobjectArray JNICALL WRAPPER(nativeGetPropertyStringArrayValue)(JNIEnv *env, jobject thiz, jlong handle,
        jstring objectId, jstring itemId, jstring name) {
    CALL(Object, NULL, "getStringArray", PROPERTY_SIG("[Ljava/lang/String;"), handle, objectId, itemId, name);
}

JNIEXPORT jint JNICALL WRAPPER(nativeGetPropertyIntValue)(JNIEnv *env, jobject thiz, jlong handle,
        jstring objectId, jstring itemId, jstring name) {
    CALL(Int, 0, "getInt", PROPERTY_SIG("I"), handle, objectId, itemId, name);
}

JNIEXPORT jlong JNICALL WRAPPER(nativeGetPropertyUInt64Value)(JNIEnv *env, jobject thiz, jlong handle,
        jstring objectId, jstring itemId, jstring name) {
    CALL(Long, 0, "getLong", PROPERTY_SIG("J"), handle, objectId, itemId, name);
}

JNIEXPORT jboolean JNICALL WRAPPER(nativeGetPropertyBoolValue)(JNIEnv *env, jobject thiz, jlong handle,
        jstring objectId, jstring itemId, jstring name) {
    CALL(Boolean, JNI_FALSE, "getBool", PROPERTY_SIG("Z"), handle, objectId, itemId, name);
}
