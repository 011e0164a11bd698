// Stand-in for the VK SDK access token of the local test user; the app reads none of its members.
package com.vk.sdk;

public class VKAccessToken {
}
