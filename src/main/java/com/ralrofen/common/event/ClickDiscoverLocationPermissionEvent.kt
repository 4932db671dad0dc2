package com.ralrofen.common.event

/** The location prompt of the discover pages was answered. */
class ClickDiscoverLocationPermissionEvent
