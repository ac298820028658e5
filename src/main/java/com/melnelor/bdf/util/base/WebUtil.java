package com.melnelor.bdf.util.base;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;

/**
 * Web 相关帮助类
 *
 */
public class WebUtil {

    /**
     * 要插入的url参数起始符号
     */
    public static final char URL_PARAMETER_TAG = '?';

    /**
     * 要插入的url参数分割符号
     */
    public static final String URL_PARAMETER_SEPERATOR = "&";

    /**
     * 要插入的url参数 值起始符号
     */
    public static final String URL_PARAMETER_VALUE_TAG = "=";

    /**
     * 要插入的url井号符号
     */
    public static final String URL_HASH_TAG = "#";

    /**
     * ajax 请求名称
     */
    public static final String REQUEST_HEADER_NAME_AJAX = "X-Requested-With";

    /**
     * ajax 请求值
     */
    public static final String REQUEST_HEADER_VALUE_AJAX = "XMLHttpRequest";

    /**
     * 获取项目根目录
     *
     * @return
     */
    public static String getRootPath() {
        // The classpath root must lie under /WEB-INF/classes. If it does not, indexOf returns -1
        // and substring throws. The URI's path is decoded, so "%20" gives back a space.
        String path = URI.create(WebUtil.class.getClassLoader().getResource("/").toString()).getPath();
        String rootPath = "";

        //window下
        if ("\\".equals(File.separator)) {
            // On Windows the path looks like "/C:/app/WEB-INF/classes/", so the leading slash is
            // dropped, giving "C:\app".
            rootPath = path.substring(1, path.indexOf("/WEB-INF/classes"));
            rootPath = rootPath.replace("/", "\\");
        }

        //linux下
        if ("/".equals(File.separator)) {
            // For example, "/opt/app/WEB-INF/classes/" gives "/opt/app".
            rootPath = path.substring(0, path.indexOf("/WEB-INF/classes"));
            rootPath = rootPath.replace("\\", "/");
        }
        return rootPath;
    }

    /**
     * 拼接url
     *
     * @param prefix
     * @param suffix
     * @return
     */
    public static String concatUrl(String prefix, String suffix) {
        if (prefix == null || suffix == null)
            return null;

        // Keeps exactly one slash at the joint: "a/" + "/b" and "a" + "b" both give "a/b". An
        // empty suffix gives "a/".
        boolean prefixHasEnding = prefix.endsWith("/");
        boolean suffixHasRoot = suffix.startsWith("/");
        if (prefixHasEnding && suffixHasRoot)
            return prefix + suffix.substring(1);
        else if (!prefixHasEnding && !suffixHasRoot)
            return prefix + "/" + suffix;
        else
            return prefix + suffix;
    }

    /**
     * 根据参数名称往Url中插入一个新参数，作为第一个参数
     *
     * @param url        url
     * @param paramName  参数名称
     * @param paramValue 待追加的参数值
     * @return 追加过新参数的url
     */
    public static String insertFirstParamToUrl(String url, String paramName, String paramValue) {

        if (StringUtil.isBlank(paramName))
            return url;

        int hashIndex = url.indexOf(URL_HASH_TAG);
        int index = (hashIndex < 0 ? url : url.substring(0, hashIndex)).indexOf(URL_PARAMETER_TAG);
        // With no '?' before the fragment the new parameter goes after a new '?', before the '#'
        // or at the end. Otherwise it is placed right after the existing '?'.
        return insertParamToUrl(url, index >= 0 ? index : hashIndex, index < 0, paramName, paramValue);
    }

    /**
     * 根据参数名称往Url的最后一个参数后追加一个新参数
     *
     * @param url        url
     * @param paramName  参数名称
     * @param paramValue 待追加的参数值
     * @return 追加过新参数的url
     */
    public static String appendLastParamToUrl(String url, String paramName, String paramValue) {

        if (StringUtil.isBlank(paramName))
            return url;

        // The first '#' starts the fragment, so only a '?' before it starts the query.
        int hashIndex = url.indexOf(URL_HASH_TAG);
        int paramIndex = (hashIndex < 0 ? url : url.substring(0, hashIndex)).lastIndexOf(URL_PARAMETER_TAG);

        int index;
        boolean isParamTag ;
        // A '?' or '#' at position 0 counts as absent, the same as -1.
        if (paramIndex <= 0 && hashIndex <= 0) {
            isParamTag = true;
            index = url.length();
        } else if (paramIndex <= 0) {
            isParamTag = true;
            index = hashIndex;
        } else if (hashIndex <= 0) {
            isParamTag = false;
            index = url.length();
        } else {
            isParamTag = false;
            index = hashIndex;
        }

        return insertParamToUrl(url, index, isParamTag, paramName, paramValue);
    }

    /**
     * 往Url的指定位置插入一个新参数
     *
     * @param url        url
     * @param paramIndex 待插入的索引位置
     * @param isParamTag 是否需要插入参数起始符号
     * @param paramName  参数名称
     * @param paramValue 待追加的参数值
     * @return 追加过新参数的url
     */
    private static String insertParamToUrl(String url, int paramIndex, boolean isParamTag, String paramName, String paramValue) {

        if (StringUtil.isBlank(paramName))
            return url;

        // A blank value still emits the parameter as "name=".
        paramValue = StringUtil.isBlank(paramValue) ? "" : paramValue;

        int index = paramIndex < 0 ? url.length() : paramIndex;
        // Appends at the end. For example, "a.do" with x=1 and isParamTag true gives "a.do?x=1".
        if (index < 0 || index >= url.length())
            return url + (isParamTag ? URL_PARAMETER_TAG : URL_PARAMETER_SEPERATOR) + paramName + URL_PARAMETER_VALUE_TAG + encodeParams(paramValue);
        else if (url.charAt(paramIndex) == URL_PARAMETER_TAG)
            return url.substring(0, index + 1) + paramName + URL_PARAMETER_VALUE_TAG + encodeParams(paramValue) + URL_PARAMETER_SEPERATOR + url.substring(index + 1);
        else
            return url.substring(0, index) + (isParamTag ? URL_PARAMETER_TAG : URL_PARAMETER_SEPERATOR) + paramName + URL_PARAMETER_VALUE_TAG + encodeParams(paramValue) + url.substring(index);
    }

    /**
     * 对参数进行编码
     *
     * @param value
     * @return
     */
    public static String encodeParams(String value) {

        try {
            // Form encoding turns a space into '+' and escapes reserved characters. For example,
            // "a b&c" becomes "a+b%26c".
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java runtime must support UTF-8, so this wrap is not expected to run.
            throw new RuntimeException(e);
        }
    }
}
