/*
 * Stand-in for the maker's download API (not served by any registry): okhttp's callback plus the
 * progress of reading the body.
 */
package lib.common.data.remote.api.download;

import okhttp3.Callback;

public interface DownloadCallback extends Callback {
    void onProgress(long currentBytes, long totalBytes, boolean done);
}
