/*
 * Stand-in for the Umeng social share SDK, which no registry serves: the share platforms the app
 * uses, each with the name the stand-in's share board shows.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN_CIRCLE("微信朋友圈"),
    SINA("新浪微博"),
    QZONE("QQ空间");

    private final String showWord;

    SHARE_MEDIA(String showWord) {
        this.showWord = showWord;
    }

    public String getShowWord() {
        return showWord;
    }
}
