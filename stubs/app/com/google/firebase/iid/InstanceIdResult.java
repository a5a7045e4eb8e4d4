/*
 * Stand-in for the Firebase instance id client's InstanceIdResult (the registry serves it only in
 * AndroidX-based versions): the result of FirebaseInstanceId.getInstanceId().
 */
package com.google.firebase.iid;

public interface InstanceIdResult {

    String getToken();
}
