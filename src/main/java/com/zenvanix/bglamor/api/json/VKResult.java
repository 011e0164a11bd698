/*
 * Holds a list of VKUser entries in a public field named response.
 */
package com.zenvanix.bglamor.api.json;

import java.util.List;

public class VKResult {
    public List<VKUser> response;
}
