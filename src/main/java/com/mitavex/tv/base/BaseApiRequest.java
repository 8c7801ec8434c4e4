/*
 * Describes one signed call to the app's single API endpoint. The constructor fixes the service
 * name and HTTP method, and setBodysparams supplies the body. formatRequestParams builds a new
 * header map on each call. It takes the session id from SingleSessionId, or else from the
 * "profile" JSON saved in preferences, and empty when neither has one. It then signs the MD5 of
 * the sorted key strings, the body JSON and the hashed access key. The URL comes from the api_url
 * resource. The timeout is 15 seconds and the cache strategy is 0.
 */
package com.mitavex.tv.base;

import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mitavex.tv.app.QCApplication;
import com.mitavex.tv.dataservice.request.ApiRequest;
import com.mitavex.tv.netty.Md5Utils;
import com.mitavex.tv.user.bean.User;
import com.mitavex.tv.utils.PreferenceUtils;
import com.mitavex.tv.utilsapp.SingleSessionId;
import com.mitavex.tv.youpin.R;

import java.util.Arrays;
import java.util.HashMap;
import java.util.UUID;

/**
 * A call to one API service. formatRequestParams builds the header the server checks (session,
 * serial number, timestamp, service name and sign), the same way KeepAliveClient.initdata does.
 */
public class BaseApiRequest implements ApiRequest {

    /**
     * 15 seconds, used for both connect and read.
     */
    private static final int TIMEOUT_MS = 15000;

    private final String serviceName;
    private final int method;
    /**
     * setBodysparams replaces this map rather than merging into it. The same map is serialized
     * into the sign and returned as the body.
     */
    private HashMap<String, String> bodyParams = new HashMap<String, String>();
    /**
     * Empty until formatRequestParams runs; each call then replaces it with a new map.
     */
    private HashMap<String, String> headers = new HashMap<String, String>();

    /**
     * @param serviceName e.g. "hgeBasicComponent.login"
     * @param method      0 GET, 1 POST, 2 PUT, 3 DELETE
     */
    public BaseApiRequest(String serviceName, int method) {
        this.serviceName = serviceName;
        this.method = method;
    }

    /**
     * The map is kept by reference, so later changes by the caller show up in the body and in the
     * next sign.
     */
    public void setBodysparams(HashMap<String, String> bodyParams) {
        this.bodyParams = bodyParams;
    }

    /**
     * Rebuilds the header on every call, so each send gets a fresh sn and timestamp.
     */
    @Override
    public void formatRequestParams() {
        String sn = UUID.randomUUID().toString();
        String timestamp = System.currentTimeMillis() + "";
        // Stays empty when neither source has a session; the sign is still computed, with "" as
        // the session part.
        String session_id = "";
        if (SingleSessionId.getInstance().getSession_id() != null) {
            session_id = SingleSessionId.getInstance().getSession_id();
        } else {
            // If the preference is missing the string is null, Gson returns null, and session_id
            // stays empty.
            String profile = PreferenceUtils.getPrefString(QCApplication.getInstance(), "profile", null);
            User userInfo = new Gson().fromJson(profile, User.class);
            if (userInfo != null && userInfo.getSession_id() != null) {
                session_id = userInfo.getSession_id();
            }
        }
        HashMap<String, String> header = new HashMap<String, String>();
        header.put("session_id", session_id);
        header.put("device_model", Build.MODEL);
        header.put("timestamp", timestamp);
        header.put("device_sn", "");
        header.put("sn", sn);
        header.put("client_version", "1");
        header.put("protocol_version", "1.0");
        header.put("lang", "zh_cn");
        header.put("service_name", serviceName);

        //签名
        String[] keys = new String[]{sn, timestamp, serviceName, session_id};
        // Lexicographic sort makes the concatenation independent of the order the keys are listed
        // in. For example, the keys "b1" and "a2" join as "a2b1".
        Arrays.sort(keys);
        StringBuilder content = new StringBuilder();
        for (String key : keys) {
            content.append(key);
        }
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        String bodyjson = gson.toJson(bodyParams);
        // sign = md5(sorted keys joined + body JSON + md5(AppAccessKey)).
        header.put("sign", Md5Utils.md5(content.toString() + bodyjson + Md5Utils.md5(Md5Utils.AppAccessKey)));
        // The whole map is swapped in at once, so getHeaders returns either the old header or the
        // new one, never a mix.
        headers = header;
    }

    @Override
    public int getCacheStrategy() {
        return 0;
    }

    @Override
    public String getUrl() {
        // Every service uses the same URL; the service_name header tells them apart.
        return QCApplication.getInstance().getString(R.string.api_url);
    }

    @Override
    public int getMethod() {
        return method;
    }

    @Override
    public int getTimeout() {
        return TIMEOUT_MS;
    }

    @Override
    public HashMap<String, String> getBodyParams() {
        return bodyParams;
    }

    @Override
    public HashMap<String, String> getHeaders() {
        return headers;
    }
}
