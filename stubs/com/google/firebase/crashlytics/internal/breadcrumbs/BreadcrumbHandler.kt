// Stand-in for Crashlytics' breadcrumb handler: takes one breadcrumb text.
package com.google.firebase.crashlytics.internal.breadcrumbs

fun interface BreadcrumbHandler {
    fun handleBreadcrumb(breadcrumb: String)
}
