/*
 * Stand-in for the maker's download API (not served by any registry): GETs url with okhttp and reports
 * progress while the callback reads the body.
 */
package lib.common.data.remote.api.download;

import java.io.IOException;

import lib.net.http.api.core.HttpManager;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

public class FileDownloader {

    public void download(String url, DownloadCallback callback) {
        HttpManager.getClient().newBuilder()
                .addNetworkInterceptor(chain -> {
                    Response response = chain.proceed(chain.request());
                    return response.newBuilder().body(new ProgressBody(response.body(), callback)).build();
                })
                .build()
                .newCall(new Request.Builder().url(url).build())
                .enqueue(callback);
    }

    private static class ProgressBody extends ResponseBody {
        private final ResponseBody body;
        private final BufferedSource source;

        ProgressBody(ResponseBody body, DownloadCallback callback) {
            this.body = body;
            this.source = Okio.buffer(new ForwardingSource(body.source()) {
                private long read;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long n = super.read(sink, byteCount);
                    read += n == -1 ? 0 : n;
                    callback.onProgress(read, body.contentLength(), n == -1);
                    return n;
                }
            });
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() {
            return body.contentLength();
        }

        @Override
        public BufferedSource source() {
            return source;
        }
    }
}
