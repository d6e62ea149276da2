/*
 * Stand-in for the suite's beans library (epbbns), which is not part of this project: what the
 * calling program knows of its application, user and charset.
 */
package com.solrolin.epbbns.bean;

public class ApplicationHomeVariable {

    private String homeAppCode;
    private String homeUserId;
    private String homeCharset;

    public String getHomeAppCode() {
        return homeAppCode;
    }

    public void setHomeAppCode(String homeAppCode) {
        this.homeAppCode = homeAppCode;
    }

    public String getHomeUserId() {
        return homeUserId;
    }

    public void setHomeUserId(String homeUserId) {
        this.homeUserId = homeUserId;
    }

    public String getHomeCharset() {
        return homeCharset;
    }

    public void setHomeCharset(String homeCharset) {
        this.homeCharset = homeCharset;
    }
}
