package com.android.volley;

import app.request2.BaseRequest;
import okio.BufferedSink;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Writes the request body in chunks, posting upload progress before each one.
 */
public class OkHttpRequestBody extends RequestBody
{

    /**
     * Progress is reported as an offset into this array, so the whole body is held in memory.
     */
    final byte[] body;
    final MediaType contentType;
    final BaseRequest request;

    public OkHttpRequestBody(BaseRequest request, MediaType contentType, byte[] body)
    {
        this.request = request;
        this.contentType = contentType;
        this.body = body;
    }

    @Override
    public MediaType contentType()
    {
        return contentType;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException
    {
        // Chunks are 2048 bytes and the last one is trimmed. For example, 5000 bytes are written
        // as 2048, 2048 and 904, with progress reported at 0, 2048 and 4096.
        int total = body.length;
        int uploaded = 0;

        int bytesRead;

        // An empty body writes nothing and posts no progress.
        while (uploaded < total) {
            bytesRead = 2048;
            if (uploaded + bytesRead > total) {
                bytesRead = total - uploaded;
            }

            // Send a progress update
            request.postProgress(uploaded);

            // Write the new chunk to the request body
            sink.write(body, uploaded, bytesRead);
            // Each chunk is flushed so the reported progress tracks bytes actually handed to the
            // sink.
            sink.flush();

            // Move on to the next chunk
            uploaded += bytesRead;
        }
    }
}
