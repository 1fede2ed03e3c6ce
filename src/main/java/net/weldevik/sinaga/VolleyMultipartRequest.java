package net.weldevik.sinaga;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;

/**
 * multipart/form-data POST. Subclasses give the text parts in getParams() and the file parts in
 * getByteData(); the raw reply is handed to the listener.
 */
public class VolleyMultipartRequest extends Request<NetworkResponse> {
    private final String twoHyphens = "--";
    private final String lineEnd = "\r\n";
    private final String boundary = "apiclient-" + System.currentTimeMillis();

    private Response.Listener<NetworkResponse> mListener;

    public VolleyMultipartRequest(int method, String url,
                                  Response.Listener<NetworkResponse> listener,
                                  Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.mListener = listener;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data;boundary=" + boundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            Map<String, String> params = getParams();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    write(bos, twoHyphens + boundary + lineEnd);
                    write(bos, "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + lineEnd);
                    write(bos, "Content-Type: text/plain; charset=UTF-8" + lineEnd + lineEnd);
                    write(bos, entry.getValue() + lineEnd);
                }
            }
            Map<String, DataPart> data = getByteData();
            if (data != null) {
                for (Map.Entry<String, DataPart> entry : data.entrySet()) {
                    DataPart dataFile = entry.getValue();
                    write(bos, twoHyphens + boundary + lineEnd);
                    write(bos, "Content-Disposition: form-data; name=\"" + entry.getKey()
                            + "\"; filename=\"" + dataFile.getFileName() + "\"" + lineEnd);
                    write(bos, "Content-Type: application/octet-stream" + lineEnd + lineEnd);
                    bos.write(dataFile.getContent());
                    write(bos, lineEnd);
                }
            }
            write(bos, twoHyphens + boundary + twoHyphens + lineEnd);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bos.toByteArray();
    }

    private void write(ByteArrayOutputStream bos, String s) throws IOException {
        bos.write(s.getBytes("UTF-8"));
    }

    /**
     * File parts, keyed by part name. None by default.
     */
    protected Map<String, DataPart> getByteData() throws AuthFailureError {
        return null;
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        mListener.onResponse(response);
    }

    public static class DataPart {
        private String fileName;
        private byte[] content;

        /**
         * A null fileName (no display name was found for the picked file) is sent as "file".
         */
        public DataPart(String fileName, byte[] content) {
            this.fileName = (fileName != null) ? fileName : "file";
            this.content = content;
        }

        public String getFileName() {
            return fileName;
        }

        public byte[] getContent() {
            return content;
        }
    }
}
