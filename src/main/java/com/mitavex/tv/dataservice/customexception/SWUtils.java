package com.mitavex.tv.dataservice.customexception;

/**
 * Turns a failed request's code (HTTP status, or the server's result_code) into an exception
 * whose message can be shown to the user.
 */
public class SWUtils {

    /**
     * Always throws.
     *
     * @param code 0 for no connection, an HTTP status, or a result_code of the server
     */
    public static void APIException(int code) throws Exception {
        String msg;
        switch (code) {
            case 0:
                msg = "网络连接失败，请检查网络";
                break;
            case 2011:
            case 2012:
                msg = "登录已失效，请重新登录";
                break;
            case 3001:
                msg = "用户名或密码错误";
                break;
            case 3002:
                msg = "项目不存在";
                break;
            case 1001:
                msg = "未知的服务";
                break;
            case 403:
                msg = "服务器拒绝了请求";
                break;
            default:
                msg = "请求失败（" + code + "）";
                break;
        }
        throw new Exception(msg);
    }
}
