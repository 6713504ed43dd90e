/*
 * Runs a runtime-permission request from an activity and sends the outcome to the activity's
 * annotated methods. request() either answers at once or gives the missing permissions to the
 * system. The system's answer comes back through the static onRequestPermissionsResult. Both paths
 * end in call, which walks the activity's class chain by reflection. It invokes every method whose
 * PermissionSucceed or PermissionFail code equals the request code, so that code is the only link
 * between asking and answering.
 */
package com.rm.bus100.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions and answers through the activity's own methods:
 * {@code with(activity).requestCode(code).permissions(...).request()} calls the method marked
 * {@link PermissionSucceed} with that code once every permission is granted, or the one marked
 * {@link PermissionFail} when one is refused. The activity hands its permission results to
 * {@link #onRequestPermissionsResult(Activity, int, String[])}.
 */
public class PermissionRequest {
    private final Activity activity;
    private int requestCode;
    /**
     * Starts empty, so request() without permissions(...) finds nothing missing and calls the
     * succeed method straight away.
     */
    private String[] permissions = new String[0];

    private PermissionRequest(Activity activity) {
        this.activity = activity;
    }

    public static PermissionRequest with(Activity activity) {
        return new PermissionRequest(activity);
    }

    public PermissionRequest requestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public PermissionRequest permissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    /** Answers at once when everything is granted already, otherwise asks the user. */
    public void request() {
        // Only permissions not yet granted are asked for, each once: permissions(A, B, A) with A
        // already granted asks for B alone.
        List<String> missing = missing(activity, permissions);
        if (missing.isEmpty()) {
            call(activity, PermissionSucceed.class, requestCode);
        } else {
            // The answer arrives later through the activity, which must pass it on to
            // onRequestPermissionsResult with the same code.
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
        }
    }

    /** The user answered: calls the succeed or the fail method of requestCode. */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions) {
        // The grant results are not read. Each permission of the answer is checked again, so
        // success means all of them are granted now, and an empty array counts as success.
        if (missing(activity, permissions).isEmpty()) {
            call(activity, PermissionSucceed.class, requestCode);
        } else {
            call(activity, PermissionFail.class, requestCode);
        }
    }

    private static List<String> missing(Activity activity, String[] permissions) {
        List<String> missing = new ArrayList<String>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED
                    && !missing.contains(permission)) {
                missing.add(permission);
            }
        }
        return missing;
    }

    /** Calls the methods of the activity's classes that carry the annotation with this request code. */
    private static void call(Activity activity, Class<? extends Annotation> annotation, int requestCode) {
        // Walks from the activity's own class up through its superclasses and stops before
        // Activity. Marked methods in an app base class are found, while framework classes are
        // never scanned.
        for (Class<?> c = activity.getClass(); c != null && c != Activity.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                Annotation mark = method.getAnnotation(annotation);
                // Unmarked methods get -1, and the mark != null test below keeps them out even
                // when requestCode is -1.
                int code = mark instanceof PermissionSucceed ? ((PermissionSucceed) mark).requestCode()
                        : mark instanceof PermissionFail ? ((PermissionFail) mark).requestCode() : -1;
                // Every matching method runs, not just the first. Subclass methods run before
                // superclass ones.
                if (mark != null && code == requestCode) {
                    try {
                        // Lets private and package-private callbacks be called.
                        method.setAccessible(true);
                        // Called with no arguments, so a marked method must take no parameters.
                        method.invoke(activity);
                    } catch (ReflectiveOperationException e) {
                        // This also catches InvocationTargetException, so an exception thrown
                        // inside the callback surfaces here, wrapped.
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
    }
}
