/*
 * Exposes one public static base URL string, ending in a slash, for building request addresses.
 */
package stub.cn.qdazzle.sdk.login.utils;

public class HttpReq {

    public static final String iphost = "http://sdk.user.vendor.example/";
}
