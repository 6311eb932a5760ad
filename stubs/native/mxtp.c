/*
 * Stand-in for the maker's native transport library libmxtp. Here the core's stand-in
 * (mxisdkcore.c) hands every request to the in-process Java server stubs.server.StubServer, so
 * there is no network transport to provide: the library only has to load.
 */
#include <jni.h>

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    return JNI_VERSION_1_6;
}
