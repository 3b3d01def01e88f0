/*
 * Wraps the HTTP calls a cloud storage client makes. It offers form, XML and query-string requests
 * over HttpURLConnection and file uploads and downloads. Each request helper returns a BaseRes
 * whose "result" entry ends up as a numeric code: 0 for success, the HTTP status, or a code from
 * ErrorCodes. Connections come from openConnection2 or openConnectionWithAccept, which apply
 * setHeaders using the cookie and token stored in UCloudPreferences. A login POST through sendPost
 * fills those two values, so later requests carry them. Every request writes the shared connection
 * field, so saveCookies and closeConnection act on whichever connection was opened last.
 */
package com.eltarix.widgets.uucloud.network;

import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.eltarix.widgets.uucloud.config.ErrorCodes;
import com.eltarix.widgets.uucloud.config.CloudPaths;
import com.eltarix.widgets.uucloud.network.response.ADataInfo;
import com.eltarix.widgets.uucloud.network.response.BaseRes;
import com.eltarix.widgets.uucloud.network.response.LoginRes;
import com.eltarix.widgets.uucloud.network.response.info.AuthInfo;
import com.eltarix.widgets.uucloud.service.UploadItem;
import com.eltarix.widgets.uucloud.util.CryptoUtil;
import com.eltarix.widgets.uucloud.util.DeviceInfo2;
import com.eltarix.widgets.uucloud.util.Logger2;
import com.eltarix.widgets.uucloud.util.ResponseParser;
import com.eltarix.widgets.uucloud.util.UCloudPreferences;
import com.eltarix.widgets.uucloud.util.FormatUtil;
import com.eltarix.widgets.uucloud.share.AppUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;

public class HttpClient {
    /**
     * Optional callback for transfers. When it is null, upload and download loops never check for
     * cancellation and no progress or status notifications are sent.
     */
    private ServiceCallback listener;
    /**
     * Connection opened by the most recent request method. Each request overwrites it. saveCookies
     * must read it before another request replaces it.
     */
    private HttpURLConnection connection = null;

    public HttpClient() {
        Logger2.report(getClass().getSimpleName());
    }

    public void setListener(ServiceCallback listener) {
        this.listener = listener;
    }

    /**
     * 서버로부터 돌아오는 에러 메시지를 공통 에러 코드로 만든다
     */
    private String toResultCode(String strErrorCode) {
        // Turns a non-numeric server code into a numeric string. A null input keeps the default 1.
        // "D" becomes 24000 and "N" becomes 24001.
        int nResultCode = 1;
        if (strErrorCode != null) {
            if (strErrorCode.equals("D")) {
                nResultCode = 24000;
            } else if (strErrorCode.equals("N")) {
                nResultCode = 24001;
            } else if (strErrorCode.startsWith("R")) {
                // Prefix rewrites replace every occurrence of the prefix. For example, "R05"
                // becomes "2405" and then 2405, "GW12" becomes 3012, and "AB3" becomes 403.
                nResultCode = Integer.valueOf(strErrorCode.replace("R", "24"));
            } else if (strErrorCode.startsWith("GW")) {
                nResultCode = Integer.valueOf(strErrorCode.replace("GW", "30"));
            } else if (strErrorCode.startsWith("AB")) {
                nResultCode = Integer.valueOf(strErrorCode.replace("AB", "40"));
            } else {
                // A plain number passes through unchanged, so "404" gives 404. Text that matches
                // no branch and isn't a number keeps the default 1.
                try {
                    nResultCode = Integer.valueOf(strErrorCode);
                } catch (NumberFormatException e) {
                    // 숫자가 아니면 기본값 1을 유지한다
                }
            }
        }
        // Returned as a string because callers store it in the response map's "result" entry next
        // to other string codes.
        return "" + nResultCode;
    }

    // 로그에 남기지 않을 민감한 값을 가린다
    private static String maskSecret(String value) {
        // Null or empty values come back unchanged, so logs still show when a value is absent. Any
        // other value is replaced by a fixed mask that doesn't reveal its length.
        return TextUtils.isEmpty(value) ? value : "****";
    }

    /**
     * Request Header값을 출력한다
     */
    private void logRequestHeaders(HttpURLConnection connection) {
        // getRequestProperties is only allowed before the connection connects, so this has to run
        // during setup. It logs one line per header value.
        Map<String, List<String>> mapHeaders = connection.getRequestProperties();
        Set<String> set = mapHeaders.keySet();
        Logger2.log(new Object[] { "set.size() = " + set.size() });
        if (set.size() > 0) {
            for (String strKey : set) {
                List<String> listValues = mapHeaders.get(strKey);
                for (String strValue : listValues) {
                    // Cookie and Authorization values are masked whatever their case, and every
                    // other header is logged as is.
                    boolean secret = "Cookie".equalsIgnoreCase(strKey) || "Authorization".equalsIgnoreCase(strKey);
                    Logger2.log(new Object[] { strKey + " = " + (secret ? maskSecret(strValue) : strValue) });
                }
            }
        }
    }

    /**
     * Form body를 URL 인코딩한 바이트 배열로 만든다
     */
    private byte[] encodeFormBody(List<NameValuePair> nameValuePairs) throws UnsupportedEncodingException {
        // Builds "name=value" pairs joined by "&", keeping list order and URL-encoding each part
        // as UTF-8. For example, [("a","x y"),("b","é")] gives "a=x+y&b=%C3%A9". An empty list
        // gives an empty body.
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        for (NameValuePair pair : nameValuePairs) {
            if (first) {
                first = false;
            } else {
                sb.append("&");
            }
            sb.append(URLEncoder.encode(pair.getName(), "UTF-8"));
            sb.append("=");
            sb.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
        }
        // After URL encoding the text holds only ASCII characters, so the bytes match the UTF-8
        // form the parts were encoded in.
        return sb.toString().getBytes();
    }

    /**
     * 기본 HTTP header 맵을 만든다
     */
    public static Map<String, String> buildHeaders() {
        // Static header set for callers that build requests outside this class. It has Connection,
        // User-Agent and, when a token is stored, Authorization. Compared with setHeaders, it adds
        // no Cookie, Accept, User-Network or Signature header and doesn't shorten the model name.
        Map<String, String> headers = new HashMap<String, String>();
        String loginCookie = UCloudPreferences.getLoginCookie();
        if (TextUtils.isEmpty(loginCookie) == false) {

        }
        headers.put("Connection", "Close");
        // The user agent is "<app>/<app version> Android/<OS version> <model> <account type
        // name>".
        String strUserAgent = String.format("uCloud/%s %s/%s %s %s", AppUtils.getCurrentVersionName(), "Android", DeviceInfo2.getOsVersion(), DeviceInfo2.getDeviceModel(),
                CloudPaths.getAccountTypeName());
        headers.put("User-Agent", strUserAgent);
        if (TextUtils.isEmpty(UCloudPreferences.getUserTokenKey()) == false) {
            headers.put("Authorization", UCloudPreferences.getUserTokenKey());
        }
        return headers;
    }

    /**
     * Part를 이용한 Multipart를 처리하여 업로드를 수행한다
     */
    @SuppressWarnings("unchecked")
    private int postMultipart(String strUrl, List<NameValuePair> nameValuePairs, File uploadFile) {
        // Uses a separate Apache client for each call. The finally block shuts its connection
        // manager down, so nothing is kept between uploads.
        org.apache.http.impl.client.DefaultHttpClient httpClient = new org.apache.http.impl.client.DefaultHttpClient();
        // Zero is returned when execution does not throw and the response status is 200. Any
        // other HTTP status is returned as is.
        int nResult = 0;
        try {
            Logger2.debug("strUrl = " + strUrl);
            org.apache.http.client.methods.HttpPost httpPost = new org.apache.http.client.methods.HttpPost(strUrl);
            httpPost.setHeader("Connection", "Keep-Alive");
            httpPost.setHeader("Accept-Charset", "UTF-8");
            httpPost.setHeader("ENCTYPE", "multipart/form-data");
            org.apache.http.entity.mime.MultipartEntity multipartEntity = new org.apache.http.entity.mime.MultipartEntity(org.apache.http.entity.mime.HttpMultipartMode.BROWSER_COMPATIBLE);
            // Parts are added in a fixed order: the file under "file", then each name/value pair
            // as a text part, then "fileSize" taken from the file's current length on disk.
            multipartEntity.addPart("file", new org.apache.http.entity.mime.content.FileBody(uploadFile));
            for (NameValuePair nameValuePair : nameValuePairs) {
                multipartEntity.addPart(nameValuePair.getName(), new org.apache.http.entity.mime.content.StringBody(nameValuePair.getValue()));
            }
            multipartEntity.addPart("fileSize", new org.apache.http.entity.mime.content.StringBody(String.valueOf(uploadFile.length())));
            httpPost.setEntity(multipartEntity);
            org.apache.http.params.HttpParams params = httpClient.getParams();
            params.setParameter("http.protocol.version", HttpVersion.HTTP_1_1);
            // Connect and socket timeouts are 10 seconds here. The HttpURLConnection paths use 30
            // seconds.
            org.apache.http.params.HttpConnectionParams.setConnectionTimeout(params, 10000);
            org.apache.http.params.HttpConnectionParams.setSoTimeout(params, 10000);
            org.apache.http.HttpResponse httpResponse = httpClient.execute(httpPost);
            int nStatusCode = httpResponse.getStatusLine().getStatusCode();
            if (nStatusCode != 200) {
                nResult = nStatusCode;
            }
        } catch (org.apache.http.conn.ConnectTimeoutException e) {
            Logger2.report(e);
            // A connect timeout maps to 10003. Any other failure, including a failed execute or a
            // part that can't be built, maps to -99.
            nResult = 10003;
        } catch (Exception e) {
            Logger2.report(e);
            nResult = -99;
        } finally {
            if (httpClient != null) {
                httpClient.getConnectionManager().shutdown();
            }
        }
        return nResult;
    }

    /**
     * 서버에 파일 생성을 요청한 후 파일 내용을 chunked 스트림으로 업로드한다
     */
    public int createAndUpload(String strUrl, UploadItem uploadItem) {
        // Works in two phases. First sendPost asks the server to create a file entry and returns
        // its id. Then the file bytes are streamed to strUrl with that id in a header. If the
        // create call's result isn't 0, that result is returned and nothing is streamed. The
        // initial -99 is only returned if nothing assigns a result.
        int nResult = -99;
        FileInputStream fileInputStream = null;
        OutputStream outputStream = null;
        try {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("parentId", uploadItem.contentHash));
            nameValuePairs.add(new BasicNameValuePair("Name", uploadItem.fileName));
            File uploadFile = new File(uploadItem.getFullPath());
            // createDate comes from the local file's last-modified time. modifyDate is the time of
            // this call.
            nameValuePairs.add(new BasicNameValuePair("createDate", FormatUtil.formatMillis(uploadFile.lastModified())));
            nameValuePairs.add(new BasicNameValuePair("modifyDate", FormatUtil.formatMillis(System.currentTimeMillis())));
            nameValuePairs.add(new BasicNameValuePair("Size", String.valueOf(uploadItem.fileSize)));
            if (!TextUtils.isEmpty(uploadItem.thumbnail)) {
                nameValuePairs.add(new BasicNameValuePair("accessDate", uploadItem.thumbnail));
            }
            if (!TextUtils.isEmpty(uploadItem.parentId)) {
                nameValuePairs.add(new BasicNameValuePair("contentType", uploadItem.parentId));
            }
            if (!TextUtils.isEmpty(uploadItem.path)) {
                nameValuePairs.add(new BasicNameValuePair("deviceId", uploadItem.path));
            }
            // Overwrite is requested only when slot equals 1. Any other slot value sends "false".
            nameValuePairs.add(new BasicNameValuePair("isOverwrite", ((uploadItem.slot == 1) ? "true" : "false")));
            // The listener is notified before the create request is sent, not after the transfer.
            if (listener != null) {
                listener.onFinished(uploadItem);
            }
            // sendPost opens and disconnects its own connection in the shared field.
            // openConnection2 below then replaces it with the streaming connection.
            BaseRes response = sendPost(ApiEndpoint.PT_CREATE_FILE.getUrl(), nameValuePairs);
            nResult = response.getResult();
            if (nResult == 0) {
                HashMap<String, Object> hashMap = response.getData();
                // The fileId from the create response is kept on the item and sent as the X-fileId
                // header. This header ties the streamed bytes to the entry just created.
                uploadItem.fileId = (String) hashMap.get("fileId");
                Logger2.log(new Object[] { "strUrl = " + strUrl });
                connection = openConnection2(strUrl, "POST");
                connection.setRequestProperty("X-fileId", uploadItem.fileId);
                connection.setRequestProperty("Content-Type", "binary/octet-stream");
                connection.setRequestProperty("Transfer-Encoding", "chunked");
                // Chunked streaming with 8192-byte chunks lets the body go out as it is written.
                // Without it, the whole file would be buffered in memory to compute a
                // Content-Length.
                connection.setChunkedStreamingMode(8192);
                connection.setDoOutput(true);
                int nStatus = 0;
                // Status is checked once before the first write. A cancel already pending sends no
                // file data.
                if (listener != null) {
                    nStatus = listener.queryStatus(uploadItem);
                }
                outputStream = connection.getOutputStream();
                fileInputStream = new FileInputStream(new File(uploadItem.getFullPath()));
                byte[] buffer = new byte[8192];
                int length = -1;
                // Progress is reset to 0, so every call uploads the whole file from its start.
                uploadItem.uploadedSize = 0;
                while (nStatus == 0 && (length = fileInputStream.read(buffer)) != -1) {
                    // Caps the bytes sent at fileSize. For example, with fileSize 10000 and 8192
                    // already sent, a full 8192-byte read is cut to 1808. Once fileSize is
                    // reached, further reads write zero bytes until end of file.
                    if (uploadItem.uploadedSize + length > uploadItem.fileSize) {
                        length = (int) (uploadItem.fileSize - uploadItem.uploadedSize);
                    }
                    outputStream.write(buffer, 0, length);
                    uploadItem.uploadedSize += length;
                    if (listener != null) {
                        nStatus = listener.queryStatus(uploadItem);
                    }
                }
                outputStream.flush();
                int nStatusCode = 0;
                try {
                    // The response code is read only after the body is flushed. If reading it
                    // throws, the code stays 0, which leads to 20001 unless the upload was
                    // cancelled.
                    nStatusCode = connection.getResponseCode();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A positive listener status means the caller cancelled. It wins over the HTTP
                // status and becomes the result.
                if (nStatus > 0) // 취소 처리
                {
                    nResult = nStatus;
                } else if (nStatusCode != 200) {
                    nResult = 20001;
                } else {
                    // JSON 값 처리
                    nResult = 0;
                    try {
                        BaseRes res = new BaseRes();
                        HashMap<String, Object> hashMap2 = readJsonResponse(connection.getInputStream());
                        res.setHashMap(hashMap2);
                        // A JSON result of 0 or 10002 counts as success, and any other result
                        // gives 20001. If the JSON can't be read, the exception is logged and the
                        // result stays 0 from the line above.
                        if (res.isSuccess() || res.getResult() == 10002) {
                            nResult = 0;
                        } else {
                            nResult = 20001;
                        }
                        Logger2.log(new Object[] { "response = " + res });
                    } catch (Exception e) {
                        Logger2.report(e);
                    }
                }
            }
        } catch (Exception e) {
            Logger2.report(e);
            // Any exception from either phase, including file I/O, is turned into a result code by
            // ErrorCodes.
            nResult = ErrorCodes.toErrorCode(e);
        } finally {
            // Streams and the connection are released on every path, including after a cancel or
            // an exception.
            closeOutputStream(outputStream);
            closeFileInputStream(fileInputStream);
            if (connection != null) {
                connection.disconnect();
            }
        }
        Logger2.log(new Object[] { "nResult = " + nResult });
        return nResult;
    }

    /**
     * 멀티파트를 처리하는 루틴. 직접 멀티파트를 구성하지 않고 Part를 구성하여 처리함
     */
    public int uploadMultipart(String strUrl, List<NameValuePair> nameValuePairs, File uploadFile) {
        // Result is 0 for HTTP 200, any other HTTP status as is, 10003 for a connect timeout, or
        // -99 for other failures.
        int nResult = postMultipart(strUrl, nameValuePairs, uploadFile);
        Logger2.log(new Object[] { "nResult = " + nResult });
        return nResult;
    }

    /**
     * 원격 파일을 다운로드 받는다
     */
    public int downloadFile(String strUrl, List<NameValuePair> nameValuePairs, File downloadedFile) {
        // Downloads the whole body into downloadedFile. It returns 0 on HTTP 200, any other HTTP
        // status unchanged (for example 404), or an ErrorCodes value on an exception. A non-200
        // response leaves the file untouched, and this path never checks the listener.
        int nResult = 0;
        InputStream inputStream = null;
        RandomAccessFile ramFile = null;
        try {
            if (nameValuePairs != null && nameValuePairs.size() > 0) {
                // Query parameters are appended only when present, so an empty list adds no
                // trailing "?". For example, [("id","a b")] gives "?id=a+b".
                strUrl += "?" + org.apache.http.client.utils.URLEncodedUtils.format(nameValuePairs, "UTF-8");
            }
            Logger2.info("strUrl = " + strUrl);
            connection = openConnectionWithAccept(strUrl, "GET", "binary/octet-stream");
            nResult = connection.getResponseCode();
            Logger2.log(new Object[] { "nResult = " + nResult });
            if (nResult == 200) {
                nResult = 0;
                inputStream = connection.getInputStream();
                // The file is truncated and then written from offset 0, so no bytes of an older,
                // longer file at this path remain.
                ramFile = new RandomAccessFile(downloadedFile.getAbsolutePath(), "rw");
                ramFile.setLength(0);
                byte[] buffer = new byte[8192];
                int len = -1;
                // Copies until end of stream in 8192-byte reads. The final read may be shorter.
                while ((len = inputStream.read(buffer)) != -1) {
                    ramFile.write(buffer, 0, len);
                }
            }
        } catch (Exception e) {
            Logger2.report(e);
            nResult = ErrorCodes.toErrorCode(e);
        } finally {
            closeInputStream(inputStream);
            closeRandomAccessFile(ramFile);
            if (connection != null) {
                connection.disconnect();
            }
        }
        return nResult;
    }

    /**
     * HTTP 연결이 끊어진 후에 일부 다운로드(Resume 기능)를 지원한다
     */
    public int resumeDownload(String strUrl, List<NameValuePair> nameValuePairs, File downloadedFile, UploadItem uploadItem) {
        // Continues a download into downloadedFile. uploadItem.uploadedSize is the byte offset
        // where writing starts, and it grows as bytes arrive. The result is 0 on success, 20000
        // when the reported length already equals that offset, 404 if the file disappears
        // mid-transfer, a cancel status, a non-200 HTTP status, or an ErrorCodes value.
        int nResult = 0;
        InputStream inputStream = null;
        RandomAccessFile ramFile = null;
        try {
            if (listener != null) {
                listener.onFinished(uploadItem);
            }
            if (nameValuePairs != null && nameValuePairs.size() > 0) {
                strUrl += "?" + org.apache.http.client.utils.URLEncodedUtils.format(nameValuePairs, "UTF-8");
            }
            Logger2.log(new Object[] { "strUrl = " + strUrl });
            connection = openConnectionWithAccept(strUrl, "GET", "binary/octet-stream");
            nResult = connection.getResponseCode();
            if (nResult == 200) {
                // Content-Length is required on a 200 response. If the header is missing or not a
                // number, the parse throws and the catch turns it into an ErrorCodes value.
                long nFileSize = Long.parseLong(connection.getHeaderField("Content-Length"));
                // A length of zero or less writes nothing and reports success.
                if (nFileSize <= 0) {
                    nResult = 0;
                } else if (nFileSize == uploadItem.uploadedSize) {
                    nResult = 20000;
                } else {
                    inputStream = connection.getInputStream();
                    ramFile = new RandomAccessFile(downloadedFile.getAbsolutePath(), "rw");
                    // Writing starts at the saved offset. For example, with uploadedSize 4096 the
                    // first received byte lands at position 4096. The file isn't truncated, so
                    // bytes beyond what is written stay as they were.
                    ramFile.seek(uploadItem.uploadedSize);
                    byte[] buffer = new byte[8192];
                    int len = -1;
                    int nStatus = 0;
                    if (listener != null) {
                        nStatus = listener.queryStatus(uploadItem);
                    }
                    nResult = 0;
                    while (nStatus == 0 && (len = inputStream.read(buffer)) != -1) {
                        // Checked before every write. Deleting the target file during the transfer
                        // stops it with 404.
                        if (!downloadedFile.exists()) {
                            nResult = 404;
                            break;
                        }
                        ramFile.write(buffer, 0, len);
                        // Progress advances with each chunk, so a later call picks up from the
                        // last byte written.
                        uploadItem.uploadedSize += len;
                        if (listener != null) {
                            nStatus = listener.queryStatus(uploadItem);
                        }
                    }
                    // A positive cancel status replaces the result of the loop.
                    if (nStatus > 0) {
                        nResult = nStatus;
                    }
                }
            }
        } catch (Exception e) {
            Logger2.report(e);
            nResult = ErrorCodes.toErrorCode(e);
        } finally {
            closeInputStream(inputStream);
            if (connection != null) {
                connection.disconnect();
            }
            closeRandomAccessFile(ramFile);
        }
        // Runs after cleanup on every path, including exceptions, so the listener always receives
        // the final result.
        if (listener != null) {
            listener.updateStatus(uploadItem, nResult);
        }
        return nResult;
    }

    /**
     * 원격 요청을 수행하기 위해 HTTP 연결을 담당하는 객체를 생성힌다
     *
     * @param strMethod
     *            :GET, POST, PUT, DELETE
     */
    public HttpURLConnection openConnection2(String strUrl, String strMethod) throws IOException {
        // Requests Accept: application/json unless the URL contains "opg_app/dev", in which case
        // no Accept header is set.
        String strAccept = null;
        if (strUrl.contains("opg_app/dev")) {
            strAccept = null;
        } else {
            strAccept = "application/json";
        }
        return openConnectionWithAccept(strUrl, strMethod, strAccept);
    }

    /**
     * 원격 요청을 수행하기 위해 HTTP 연결을 담당하는 객체를 생성힌다
     *
     * @param strMethod
     *            :GET, POST, PUT, DELETE
     */
    public HttpURLConnection openConnectionWithAccept(String strUrl, String strMethod, String strAccept) throws IOException {
        // Applies 30-second connect and read timeouts, turns off caching, sets the method, then
        // adds the common headers and logs them. Setup exceptions are logged instead of thrown,
        // and the connection object is still returned.
        URL httpURL = new URL(strUrl);
        HttpURLConnection connection = (HttpURLConnection) httpURL.openConnection();
        boolean https = connection instanceof HttpsURLConnection;
        try {
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            connection.setUseCaches(false);
            connection.setRequestMethod(strMethod);
            setHeaders(connection, strAccept);
            logRequestHeaders(connection);
        } catch (Exception e) {
            Logger2.report(e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return connection;
    }

    /**
     * 열려 있는 원격 HTTP 연결을 종료한다
     */
    public void closeConnection() {
        // Closes the response stream, then the request stream for any method other than GET, then
        // disconnects. The first exception is logged, skips the remaining steps and isn't
        // rethrown.
        try {
            if (connection != null) {
                connection.getInputStream().close();
                if ("GET".equals(connection.getRequestMethod()) == false) {
                    connection.getOutputStream().close();
                }
                connection.disconnect();
            }
        } catch (Exception e) {
            Logger2.report(e);
        }
    }

    /**
     * 입력 스트림({@link FileInputStream})을 닫는다
     */
    public void closeFileInputStream(FileInputStream fileInputStream) {
        // Accepts null. A close failure is logged and not rethrown, so callers can use it inside
        // finally blocks.
        if (fileInputStream != null) {
            try {
                fileInputStream.close();
            } catch (IOException e) {
                Logger2.report(e);
            }
        }
    }

    /**
     * 입력 스트림({@link InputStream})을 닫는다
     */
    public void closeInputStream(InputStream inputStream) {
        // Same null and failure handling as closeFileInputStream, for any InputStream.
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                Logger2.report(e);
            }
        }
    }

    /**
     * 출력 스트림({@link OutputStream})을 닫는다
     */
    public void closeOutputStream(OutputStream outputStream) {
        // Same null and failure handling as the other close helpers, for output streams.
        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (IOException e) {
                Logger2.report(e);
            }
        }
    }

    /**
     * 파일 스트림({@link RandomAccessFile})을 닫는다
     */
    public void closeRandomAccessFile(RandomAccessFile ramFile) {
        // Same null and failure handling as the other close helpers, for RandomAccessFile.
        if (ramFile != null) {
            try {
                ramFile.close();
            } catch (IOException e) {
                Logger2.report(e);
            }
        }
    }

    /**
     * HTTP 연결에 사용될 header를 설정한다
     */
    @SuppressLint("DefaultLocale")
    public void setHeaders(HttpURLConnection httpConnection, String strAccept) {
        // Headers depend on stored state at call time. The Cookie header is added only when a
        // login cookie exists, and Authorization only when a token exists.
        String cookie = UCloudPreferences.getLoginCookie();
        if (TextUtils.isEmpty(cookie) == false) {
            httpConnection.setRequestProperty("Cookie", cookie);
        }
        // The value is the network type name followed by "/ON" or "/OFF", depending on the stored
        // isNet3g setting.
        String strUserNetwork = DeviceInfo2.getNetworkTypeName() + "/" + ((UCloudPreferences.isNet3g()) ? "ON" : "OFF");
        httpConnection.setRequestProperty("User-Network", strUserNetwork);
        if (TextUtils.isEmpty(strAccept) == false) {
            httpConnection.setRequestProperty("Accept", strAccept);
        }
        // Asks the server to close the connection after each response, so connections aren't
        // reused between calls.
        httpConnection.setRequestProperty("Connection", "Close");
        String strModel = DeviceInfo2.getDeviceModel();
        // 모델명 제한
        if (strModel.length() > 20) {
            strModel = strModel.substring(0, 20);
        }
        String strUserAgent = String.format("uCloud/%s %s/%s %s %s", AppUtils.getCurrentVersionName(), "Android", DeviceInfo2.getOsVersion(), strModel,
                CloudPaths.getAccountTypeName());
        httpConnection.setRequestProperty("User-Agent", strUserAgent);
        if (TextUtils.isEmpty(UCloudPreferences.getUserTokenKey()) == false) {
            // The stored token is sent as the whole header value, with no scheme prefix.
            httpConnection.setRequestProperty("Authorization", UCloudPreferences.getUserTokenKey());
        }
        // AppInfo|OEMInfo 형태의 Signature header
        String strOEMInfo = CloudPaths.USE_GOOGLE_OAUTH ? "google" : "olleh";
        // The Signature header is the app signature and the OEM string joined by "|".
        String strSignature = DeviceInfo2.getAppSignature() + "|" + strOEMInfo;
        httpConnection.setRequestProperty("Signature", strSignature);
    }

    /**
     * GET Request를 수행하고 result 코드값과 JSON응답을 처리한다
     */
    public BaseRes sendGet(String strUrl, List<NameValuePair> nameValuePairs) {
        // The type of "result" depends on the path. It is an Integer 0 before the call, an Integer
        // HTTP status when the status isn't 200, and a String code after an exception. On 200 the
        // parsed map supplies it.
        BaseRes response = new BaseRes();
        int nResult = 0;
        try {
            if (nameValuePairs != null && nameValuePairs.size() > 0) {
                strUrl += "?" + org.apache.http.client.utils.URLEncodedUtils.format(nameValuePairs, "UTF-8");
            }
            Logger2.info("strUrl = " + strUrl);
            connection = openConnection2(strUrl, "GET");
            // Redirects are turned off only for the configured base URL. A 3xx from that server
            // then shows up as the result instead of being followed. Other hosts keep the default
            // redirect behaviour.
            if (strUrl.startsWith(CloudPaths.UrlConfig.getBaseUrl())) {
                connection.setInstanceFollowRedirects(false);
            }
            // The first getResponseCode sends the request and reads the status line. Later calls
            // on the same connection return the stored code.
            Logger2.log(new Object[] { "httpclient.getResponseCode() = " + connection.getResponseCode() });
            response.setValue("result", nResult);
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                // The push-registration endpoint answers in a non-JSON text format, so its body
                // goes through readTextResponse. The prefix match still works after the query
                // string has been appended.
                if (strUrl.startsWith(ApiEndpoint.PT_SET_PUSHSERVICE_APP_REGISTER.getUrl())) {
                    HashMap<String, Object> hashMap = readTextResponse(connection.getInputStream());
                    response.setHashMap(hashMap);
                } else {
                    HashMap<String, Object> hashMap = readJsonResponse(connection.getInputStream());
                    response.setHashMap(hashMap);
                }
            } else {
                response.setValue("result", connection.getResponseCode());
            }
        } catch (Exception e) {
            Logger2.report(e);
            nResult = ErrorCodes.toErrorCode(e);
            response.setValue("result", String.valueOf(nResult));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return response;
    }

    /**
     * DELETE Request를 수행하고 result코드값과 JSON응답을 처리한다
     */
    public BaseRes sendDelete(String strUrl, List<NameValuePair> nameValuePairs) {
        // Works like sendGet but with the DELETE method. Redirect settings are left at their
        // defaults and the body is always parsed as JSON.
        Logger2.log(new Object[] { "Cookie = " + maskSecret(UCloudPreferences.getLoginCookie()) });
        BaseRes response = new BaseRes();
        int nResult = 0;
        try {
            if (nameValuePairs != null && nameValuePairs.size() > 0) {
                strUrl += "?" + org.apache.http.client.utils.URLEncodedUtils.format(nameValuePairs, "UTF-8");
            }
            Logger2.info("strUrl = " + strUrl);
            connection = openConnection2(strUrl, "DELETE");
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                HashMap<String, Object> hashMap = readJsonResponse(connection.getInputStream());
                response.setHashMap(hashMap);
            } else {
                response.setValue("result", connection.getResponseCode());
            }
        } catch (Exception e) {
            Logger2.report(e);
            nResult = ErrorCodes.toErrorCode(e);
            response.setValue("result", String.valueOf(nResult));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return response;
    }

    /**
     * 파일 목록을 XML body로 만들어 POST Request를 전송한다
     */
    public BaseRes sendFileListXml(String strUrl, ArrayList<ADataInfo> listAdataInfo) {
        // Posts an XML file list and expects JSON back. A null or empty list still sends a POST,
        // with an empty body.
        OutputStream outputStream = null;
        BaseRes response = new BaseRes();
        try {
            connection = openConnectionWithAccept(strUrl, "POST", "application/json");
            connection.setRequestProperty("Content-Type", "application/xml");
            connection.setDoOutput(true);
            StringBuilder bodyData = new StringBuilder();
            if (listAdataInfo != null && listAdataInfo.size() > 0) {
                bodyData.append("<?xml version=\"1.0\" encoding=\"utf-8\" ?>");
                bodyData.append("<request>");
                bodyData.append("<userId>");
                try {
                    // The user id is encrypted together with a fixed prefix. If encryption throws,
                    // the plain id is written instead.
                    bodyData.append(CryptoUtil.encrypt("pro!" + UCloudPreferences.getUserId()));
                } catch (Exception e) {
                    bodyData.append(UCloudPreferences.getUserId());
                }
                bodyData.append("</userId>");
                bodyData.append("<fileList>");
                for (ADataInfo fileInfo : listAdataInfo) {
                    bodyData.append("<fileInfo>");
                    bodyData.append("<fileId>");
                    bodyData.append(fileInfo.getId());
                    bodyData.append("</fileId>");
                    bodyData.append("<fileName>");
                    bodyData.append("<![CDATA[");
                    // CDATA 종료 문자열이 이름에 있으면 CDATA를 나누어 이어 붙인다
                    bodyData.append(String.valueOf(fileInfo.getName()).replace("]]>", "]]]]><![CDATA[>"));
                    bodyData.append("]]>");
                    bodyData.append("</fileName>");
                    bodyData.append("<fileSize>");
                    bodyData.append(fileInfo.getSize());
                    bodyData.append("</fileSize>");
                    bodyData.append("<modifyDate>");
                    bodyData.append(FormatUtil.formatWithPattern(fileInfo.getModifyDate(), "yyyy-MM-dd HH:mm:ss"));
                    bodyData.append("</modifyDate>");
                    bodyData.append("</fileInfo>");
                }
                bodyData.append("</fileList>");
                bodyData.append("</request>");
            }
            Logger2.log(new Object[] { "body:" + bodyData });
            outputStream = connection.getOutputStream();
            // Encoded as UTF-8 to match the encoding declared in the XML prolog.
            outputStream.write(bodyData.toString().getBytes("UTF-8"));
            outputStream.flush();
            // The body stream is closed before the response is read. This finishes the request
            // body, so the status can be fetched.
            outputStream.close();
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                HashMap<String, Object> hashMap = readJsonResponse(connection.getInputStream());
                response.setHashMap(hashMap);
            } else {
                response.setValue("result", connection.getResponseCode());
            }
        } catch (Exception e) {
            Logger2.report(e);
            int nResult = ErrorCodes.toErrorCode(e);
            response.setValue("result", String.valueOf(nResult));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return response;
    }

    /**
     * URL 인코딩된 form body로 POST Request를 전송한다. 로그인 요청이 성공하면 쿠키와 인증 토큰을 저장한다
     */
    public BaseRes sendPost(String strUrl, List<NameValuePair> nameValuePairs) {
        // Posts a URL-encoded form. A null list sends an empty body. Non-200 and exception results
        // are recorded like in sendGet.
        OutputStream outputStream = null;
        Logger2.log(new Object[] { "Cookie = " + maskSecret(UCloudPreferences.getLoginCookie()) });
        BaseRes response = new BaseRes();
        int nResult = 0;
        try {
            Logger2.info("strUrl = " + strUrl);
            connection = openConnection2(strUrl, "POST");
            connection.setDoOutput(true);
            outputStream = connection.getOutputStream();
            Logger2.log(new Object[] { "nameValuePairs = " + nameValuePairs });
            if (nameValuePairs != null) {
                outputStream.write(encodeFormBody(nameValuePairs));
                outputStream.flush();
            }
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                HashMap<String, Object> hashMap = readJsonResponse(connection.getInputStream());
                response.setHashMap(hashMap);
                // Only the three login endpoints, matched by exact string equality, store
                // credentials. A URL with anything appended won't match.
                if (strUrl.equals(ApiEndpoint.PT_LOGIN.getUrl()) || strUrl.equals(ApiEndpoint.PT_REQUEST_SIMPLE_LOGIN.getUrl()) || strUrl.equals(ApiEndpoint.PT_REQUEST_SIMPLE_LOGIN2.getUrl())) {
                    if (response.getResult() == 0) {
                        // Must run before the finally block and before any other request, because
                        // saveCookies reads Set-Cookie from the shared connection field. The token
                        // saved next becomes the Authorization header on later requests.
                        saveCookies();
                        LoginRes loginRes = (LoginRes) response.parse(LoginRes.class);
                        AuthInfo dataInfo = loginRes.authInfo.authDataInfo;
                        Logger2.log(new Object[] { "authInfo.token = " + maskSecret(dataInfo.token) });
                        UCloudPreferences.setUserTokenKey(dataInfo.token);
                    }
                }
            } else {
                response.setValue("result", connection.getResponseCode());
            }
        } catch (Exception e) {
            Logger2.report(e);
            nResult = ErrorCodes.toErrorCode(e);
            response.setValue("result", String.valueOf(nResult));
        } finally {
            closeOutputStream(outputStream);
            if (connection != null) {
                connection.disconnect();
            }
        }
        return response;
    }

    /**
     * HTTP 커넥션으로부터 JSON응답을 읽어서 HashMap자료구조로 만든다
     */
    public HashMap<String, Object> readJsonResponse(InputStream inputStream) throws IOException {
        // Joins the body lines without separators. Line breaks between JSON tokens are only
        // whitespace, so the parsed content doesn't change. Both the reader and the stream are
        // closed before parsing.
        BufferedReader br = null;
        StringBuilder strJSON = new StringBuilder();
        br = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
        String line = null;
        while ((line = br.readLine()) != null) {
            strJSON.append(line);
        }
        br.close();
        inputStream.close();
        Logger2.log(new Object[] { "strJSon = " + strJSON.toString() });
        HashMap<String, Object> hashMap = null;
        if (strJSON != null) {
            hashMap = ResponseParser.parseJsonToMap(strJSON.toString());
            String strReason = null;
            // Normalizes the result code. If "result" is missing but "resultCode" exists,
            // "resultCode" is copied into "result".
            strReason = (String) hashMap.get("resultCode");
            String resultCode = (String) hashMap.get("result");
            if (resultCode == null && strReason != null) {
                resultCode = strReason;
                hashMap.put("result", strReason);
            }
            // Non-digit codes go through toResultCode, so "R05" is stored as "2405". An empty
            // string counts as digits-only and is left as it is.
            if (TextUtils.isDigitsOnly(resultCode) == false) {
                resultCode = toResultCode(resultCode);
                hashMap.put("result", resultCode);
            } else {
                if (TextUtils.isEmpty(resultCode) == false) {
                    // A "200" result is rewritten to "0", so callers only need to check for 0 as
                    // success.
                    if (resultCode.equals("200")) {
                        hashMap.put("result", "0");
                    }
                }
            }
        }
        return hashMap;
    }

    /**
     * HTTP 커넥션으로부터 일반 응답을 읽어서 HashMap자료구조로 만든다
     */
    public HashMap<String, Object> readTextResponse(InputStream inputStream) throws IOException {
        // Keeps a "\n" after every line for the push-result parser. Unlike readJsonResponse, it
        // doesn't fall back to "resultCode" and doesn't turn "200" into "0".
        BufferedReader br = null;
        StringBuilder strJSON = new StringBuilder();
        br = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
        String line = null;
        while ((line = br.readLine()) != null) {
            strJSON.append(line).append("\n");
        }
        br.close();
        inputStream.close();
        Logger2.log(new Object[] { "strJSon = " + strJSON.toString() });
        HashMap<String, Object> hashMap = null;
        if (strJSON != null) {
            hashMap = ResponseParser.parsePushResult(strJSON.toString());
            String resultCode = (String) hashMap.get("result");
            if (TextUtils.isDigitsOnly(resultCode) == false) {
                resultCode = toResultCode(resultCode);
                hashMap.put("result", resultCode);
            }
        }
        return hashMap;
    }

    /**
     * 로그인한 후에 수신 받은 <CODE>Set-Cookie</CODE>헤더의 값들을 추출한 후에 ';'로 구분자를 둬서 저장한다
     */
    public void saveCookies() {
        // Reads Set-Cookie from the connection field. This must be the login connection that just
        // answered.
        String strHeaderName = "Set-Cookie";
        List<String> listCookies = connection.getHeaderFields().get(strHeaderName);
        if (listCookies.size() > 0) {
            StringBuilder sb = new StringBuilder();
            String strHeader = null;
            // Each value is trimmed and the values are joined with ";". For example, ["a=1;
            // Path=/", " b=2"] becomes "a=1; Path=/;b=2", and that string is sent back as the
            // Cookie header.
            for (int i = 0; i < listCookies.size(); i++) {
                strHeader = listCookies.get(i).trim();
                Logger2.log(new Object[] { "strHeader = " + maskSecret(strHeader) });
                sb.append(strHeader);
                if (i < listCookies.size() - 1) {
                    sb.append(";");
                }
            }
            // Stored only when at least one Set-Cookie header came back. Otherwise the previous
            // cookie stays in place.
            UCloudPreferences.setLoginCookie(sb.toString());
        }
        Logger2.log(new Object[] { "Cookie = " + maskSecret(UCloudPreferences.getLoginCookie()) });
    }

    /**
     * PUT Request를 수행한다
     */
    public BaseRes sendPut(String strUrl, List<NameValuePair> nameValuePairs) {
        // Sends a PUT with a form body. Unlike sendPost, the list is always encoded, so a null
        // list throws, and the catch turns that into an ErrorCodes result. Successful responses
        // are parsed as JSON with no credential handling.
        OutputStream outputStream = null;
        int nResult = 0;
        Logger2.log(new Object[] { "Cookie = " + maskSecret(UCloudPreferences.getLoginCookie()) });
        BaseRes response = new BaseRes();
        try {
            connection = openConnection2(strUrl, "PUT");
            connection.setDoOutput(true);
            outputStream = connection.getOutputStream();
            Logger2.log(new Object[] { "strUrl = " + strUrl });
            Logger2.log(new Object[] { "nameValuePairs = " + nameValuePairs });
            outputStream.write(encodeFormBody(nameValuePairs));
            outputStream.flush();
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                HashMap<String, Object> hashMap = readJsonResponse(connection.getInputStream());
                response.setHashMap(hashMap);
            } else {
                response.setValue("result", connection.getResponseCode());
            }
        } catch (Exception e) {
            Logger2.report(e);
            nResult = ErrorCodes.toErrorCode(e);
            response.setValue("result", String.valueOf(nResult));
        } finally {
            closeOutputStream(outputStream);
            if (connection != null) {
                connection.disconnect();
            }
        }
        return response;
    }
}
