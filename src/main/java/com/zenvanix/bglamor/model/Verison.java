/*
 * Describes an app version record: numeric code and version name, content text, a status, a URL
 * and a force flag, from which cancelable is derived.
 */
package com.zenvanix.bglamor.model;

public class Verison {
    public int versionCode;
    public String version;
    public String content;
    public int status;
    public String url;
    public int force;

    public Verison() {
    }

    public Verison(int versionCode, String version, String content, int status, String url, int force) {
        this.versionCode = versionCode;
        this.version = version;
        this.content = content;
        this.status = status;
        this.url = url;
        this.force = force;
    }

    /**
     * Returns true only when force is exactly 0; any other value, such as 1 or -1, gives false.
     */
    public boolean cancelable() {
        return force == 0;
    }
}
