/*
 * Keeps the runtime permissions the app needs (storage, contacts and camera), each with a string
 * resource that names it for display. The static block builds the singleton, whose constructor
 * fills both static collections. hasMissingPermissions checks the list in order, stops at the
 * first permission not granted, and returns false for an empty list.
 */
package com.melvenex.beldaro.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import com.melvenex.beldaro.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public final class PermissionChecker {
    public static PermissionChecker INSTANCE = null;

    // Returns true when at least one of the listed permissions is not granted.
    public static boolean hasMissingPermissions(Context context) {
        Iterable permissionList = (Iterable) permissions;
        boolean missing = false;
        Iterator iterator = permissionList.iterator();

        while (iterator.hasNext()) {
            Object permission = iterator.next();
            if (ContextCompat.checkSelfPermission(context, (String) permission) != PackageManager.PERMISSION_GRANTED) {
                missing = true;
                break;
            }
        }

        return missing;
    }

    private PermissionChecker() {
        INSTANCE = this;
        permissions = new ArrayList();
        permissionNames = new HashMap();
        permissions.add("android.permission.WRITE_EXTERNAL_STORAGE");
        permissions.add("android.permission.READ_CONTACTS");
        permissions.add("android.permission.CAMERA");
        permissionNames.put("android.permission.WRITE_EXTERNAL_STORAGE", Integer.valueOf(R.string.permission_name_storage));
        permissionNames.put("android.permission.READ_CONTACTS", Integer.valueOf(R.string.permission_name_contact));
        permissionNames.put("android.permission.CAMERA", Integer.valueOf(R.string.permission_name_camera));
    }

    /**
     * The shared list itself is returned, so changes made by a caller affect every later check.
     */
    public static ArrayList<String> getPermissions() {
        return permissions;
    }

    static {
        new PermissionChecker();
    }

    public static HashMap<String, Integer> getPermissionNames() {
        return permissionNames;
    }
    /**
     * Declared without initializers after the static block; static initializers run in textual
     * order, so an initializer added here would run after the block and replace the filled
     * collections.
     */
    private static ArrayList<String> permissions;
    private static HashMap<String, Integer> permissionNames;
}
