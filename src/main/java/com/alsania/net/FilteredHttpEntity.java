/*
 * Wraps an HTTP entity so its content is read through a stream transformation that a subclass
 * supplies in filter. A streaming entity's content is filtered once and the same stream is handed
 * out on every getContent call, while a repeatable entity gets a freshly opened and filtered
 * stream each time; writeTo copies that stream out in 2048-byte chunks and closes it.
 */
package com.alsania.net;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

abstract class FilteredHttpEntity extends HttpEntityWrapper {
    private InputStream filteredStream;

    public FilteredHttpEntity(final HttpEntity wrappedEntity) {
        super(wrappedEntity);
    }

    abstract InputStream filter(InputStream instream) throws IOException;

    private InputStream openFilteredStream() throws IOException {
        InputStream inputStream = wrappedEntity.getContent();
        try {
            inputStream = filter(inputStream);
        } catch (IOException ex) {
            // Closes the raw stream when filter fails so it is not left open.
            inputStream.close();
            throw ex;
        }
        return inputStream;
    }

    @Override
    public InputStream getContent() throws IOException {
        if (wrappedEntity.isStreaming()) {
            if (filteredStream == null)
                filteredStream = openFilteredStream();
            return filteredStream;
        } else {
            return openFilteredStream();
        }
    }

    @Override
    public void writeTo(final OutputStream outstream) throws IOException {
        if (outstream == null) throw new IllegalArgumentException("Output stream may not be null");
        InputStream inputStream = getContent();
        try {
            byte[] bytes = new byte[2048];
            int i;
            while ((i = inputStream.read(bytes)) != -1) {
                outstream.write(bytes, 0, i);
            }
        } finally {
            inputStream.close();
        }
    }
}
