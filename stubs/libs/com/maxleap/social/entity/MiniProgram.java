// Stand-in for MaxLeap's social SDK "Hermes" (not served): the WeChat mini program a share opens.
package com.maxleap.social.entity;

public class MiniProgram {
    public String path;
    public String webpageUrl;
    public String userName;
    public boolean withShareTicket;
    public int miniprogramType;
}
