package com.amap.api.location;

/**
 * Stand-in for the AMap location SDK's location type: the type only (the code declares a field of
 * it and never sets or reads one).
 */
public class AMapLocation {
}
