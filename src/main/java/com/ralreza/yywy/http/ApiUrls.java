/*
 * Builds the GET URLs for the server's endpoints by string concatenation, adding the current user
 * id where an endpoint needs one. The id comes from a static field set by setUid. When that field
 * is null or empty, it comes from the "uid" entry kept by CacheUtils. Parameters are joined into
 * the URL exactly as passed, with no URL encoding, so callers must supply values that are already
 * safe to place in a query string.
 */
package com.ralreza.yywy.http;

import android.text.TextUtils;

import com.ralreza.yywy.util.CacheUtils;

public class ApiUrls {

    /**
     * Process-wide user id, null until setUid is called.
     */
    private static String uid;


    public static String getUid() {
        // If the field is null or empty, the persisted value is read instead. That read yields ""
        // when nothing is stored, so a URL can end up carrying "uid=" with no value.
        return TextUtils.isEmpty(uid) ? CacheUtils.getCache("uid") : uid;
    }

    public static void setUid(String uid) {
        ApiUrls.uid = uid;
    }

    /**
     * 各接口API地址
     */
    //动态列表
    public static String getListUrl(int page) {
        // Each page asks for 15 items, e.g. page 2 gives "...gzyzs.php?page=2&num=15".
        return "http://api.example/gzyzs.php?page=" + page + "&num=15";
    }
    //动态评论列表
    public static String getCommentUrl(String articleId, int page) {
        return "http://api.example/gzyxq.php?aid=" + articleId + "&page=" + page + "&num=15&uid=" + getUid();
    }
    //获取服务器时间
    public static String getServerTimeUrl() {
        return "http://api.example/fanhuisj.php";
    }
    //关注列表
    public static String getFollowingListUrl(int page) {
        return "http://api.example/wdgz.php?uid=" + getUid() + "&page=" + page + "&num=15";
    }
    //信息推送列表
    public static String getMessageListUrl(int page) {
        return "http://api.example/xiaoxilb.php?uid=" + getUid() + "&page=" + page + "&num=15";
    }
    //信息推送详情
    public static String getMessageDetailUrl(String id) {
        return "http://api.example/xiaoxi.php?id=" + id;
    }
    //我的关注-取消关注
    public static String getUnfollowUrl(String nid) {
        return "http://api.example/guanzhuqx.php?uid=" + getUid() + "&nid="+ nid;
    }
    //我的关注-取消关注的列表
    public static String getFollowingUnfollowUrl(String nid) {
        // Produces exactly the same URL as getUnfollowUrl for the same nid.
        return "http://api.example/guanzhuqx.php?uid=" + getUid() + "&nid=" + nid;
    }
    //关注
    public static String getFollowUrl(String nid, String dtoken) {
        // The uid, the target id and the device token are all joined in unencoded.
        return "http://api.example/guanzhu.php?uid=" + getUid() + "&nid="+ nid + "&dtoken=" + dtoken;
    }
    //手机号登录
    public static String getLoginUrl(String uname, String code, String dtoken) {
        return "http://api.example/login.php?uname=" + uname + "&yzm=" + code + "&sjlx=2&dtoken="+dtoken;
    }
    //绑定手机号
    public static String getBindPhoneUrl(String uname, String code) {
        return "http://api.example/bdsj.php?uname=" + uname + "&yzm=" + code + "&uid=" + getUid();
    }
    //邀请码
    public static String getInviteUrl(String inviteCode) {
        return "http://api.example/yqm.php?uid=" + getUid() + "&yqm=" + inviteCode;
    }
    //指南
    public static String getGuideUrl() {
        return "http://api.example/syzn.php";
    }

    //关于我们
    public static String getAboutUsUrl() {
        return "http://api.example/gywm.php";
    }

    //用户协议
    public static String getAgreementUrl() {
        return "http://api.example/yhxy.php";
    }

    //获取服务器版本地址
    public static String getVersionUrl() {
        return "http://api.example//version?device_type=android";
    }

    //根据uid登录
    public static String getLoginByUidUrl(String uid) {
        // Takes the uid as an argument rather than calling getUid, so it does not depend on setUid
        // or the cache.
        return "http://api.example/login0.php?uid=" + uid;
    }

    //微信登录
    public static String getWechatLoginUrl(String code, String dtoken) {
        return "http://api.example/loginwx.php?code=" + code + "&state=oauth&sjlx=2&dtoken=" + dtoken;
    }
}
