package com.facebook;

/** Stand-in for the Facebook SDK 4.x HttpMethod. */
public enum HttpMethod {
    GET
}
