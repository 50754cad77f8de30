/*
 * Stand-in for the platform SDK (not served): the result of a platform call, a domain and a code
 * (0 = success) with an optional detail.
 */
package com.ixrorio.hsp;

public class HSPResult {
    private final String domain;
    private final int code;
    private String detail;

    private HSPResult(String domain, int code, String detail) {
        this.domain = domain;
        this.code = code;
        this.detail = detail;
    }

    public static HSPResult getSuccessResult(String domain) {
        return new HSPResult(domain, 0, null);
    }

    public static HSPResult getResult(String domain, int code) {
        return new HSPResult(domain, code, null);
    }

    public static HSPResult getResult(String domain, int code, String detail) {
        return new HSPResult(domain, code, detail);
    }

    public boolean isSuccess() {
        return code == 0;
    }

    public int getCode() {
        return code;
    }

    public String getDomain() {
        return domain;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    @Override
    public String toString() {
        return "HSPResult[" + domain + ", " + code + (detail == null ? "" : ", " + detail) + "]";
    }
}
