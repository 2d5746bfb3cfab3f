/*
 * Stand-in for the maker's update API (not served by any registry): the newest release that the
 * update service names.
 */
package lib.common.data.remote.api;

public class UpdateResponse {
    private int version;
    private String name;
    private String about;
    private String url;

    public int getVersion() {
        return version;
    }

    public String getName() {
        return name;
    }

    public String getAbout() {
        return about;
    }

    public String getUrl() {
        return url;
    }
}
