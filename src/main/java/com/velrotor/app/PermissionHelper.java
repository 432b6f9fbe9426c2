/*
 * Reports whether every listed permission is granted to the context, returning false at the first
 * one whose check is not 0 (PERMISSION_GRANTED).
 */
package com.velrotor.app;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

/**
 * Checks whether all given runtime permissions are granted.
 */
public final class PermissionHelper
{
    public static boolean hasAllPermissions(Context context, String[] permissions)
    {
        for (String permission : permissions)
        {
            // The context is checked only inside the loop, so an empty array returns true even
            // with a null context.
            Intrinsics.checkNotNull(context);
            if (context.checkSelfPermission(permission) != 0)
            {
                return false;
            }
        }
        return true;
    }
}
