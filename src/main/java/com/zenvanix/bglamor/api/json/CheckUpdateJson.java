/*
 * Reply of getCheckVersion, carrying a status and one VersionJson.
 */
package com.zenvanix.bglamor.api.json;

public class CheckUpdateJson {

    private int status = 0;
    private VersionJson versions;

    /**
     * Unlike most replies here, this also requires versions to be present; getVersion() still
     * returns an empty VersionJson when it is missing.
     */
    public boolean isValid() {
        return status == 0 &&
                versions != null;
    }

    public VersionJson getVersion() {
        return versions == null ? new VersionJson() : versions;
    }

}
