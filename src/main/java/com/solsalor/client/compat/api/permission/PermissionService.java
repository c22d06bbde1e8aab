/*
 * Answers whether a named permission is granted; PermissionServiceProvider picks the check.
 */
package com.solsalor.client.compat.api.permission;

public interface PermissionService {
    boolean hasPermission(String permission);
}
