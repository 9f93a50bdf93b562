package com.vk.sdk;

/** Stand-in for the VK SDK 1.6 VKScope. */
public class VKScope {
    public static final String WALL = "wall";
    public static final String PHOTOS = "photos";
}
