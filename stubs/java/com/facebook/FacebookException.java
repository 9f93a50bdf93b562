package com.facebook;

/** Stand-in for the Facebook SDK 4.x FacebookException. */
public class FacebookException extends RuntimeException {
}
