// Stand-in for MaxLeap's social SDK "Hermes" (not served): a social platform and the app that serves it.
package com.maxleap.social.thirdparty.platform;

public class Platform {

    public enum Type {
        WEIBO("com.sina.weibo"), WECHAT("com.tencent.mm"), QQ("com.tencent.mobileqq");

        public final String packageName;

        Type(String packageName) {
            this.packageName = packageName;
        }
    }

    public final Type type;

    public Platform(Type type) {
        this.type = type;
    }
}
