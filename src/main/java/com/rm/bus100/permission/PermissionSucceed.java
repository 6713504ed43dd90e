/*
 * Marks the callback that PermissionRequest calls by reflection once all permissions are granted.
 * RUNTIME retention lets getAnnotation see it while the app runs.
 */
package com.rm.bus100.permission;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks the no-argument method of an activity that PermissionRequest calls when the permissions asked
 * for with this request code are granted.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface PermissionSucceed {
    int requestCode();
}
