package com.vk.sdk.api;

/** Stand-in for the VK SDK 1.6 VKError: a failed or cancelled request. */
public class VKError {
}
