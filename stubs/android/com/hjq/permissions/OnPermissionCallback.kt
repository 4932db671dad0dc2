// Stand-in for XXPermissions (not served): the result callback of a permission request.
package com.hjq.permissions

interface OnPermissionCallback {
    fun onGranted(permissions: MutableList<String>, all: Boolean)

    fun onDenied(permissions: MutableList<String>, never: Boolean) {}
}
