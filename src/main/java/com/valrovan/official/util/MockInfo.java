/*
 * Holds four string values, oaid, vaid, aaid and humeChannel, set through the four-argument
 * constructor or the setters and read through the getters; MockInfoUtils.readMockInfo fills one
 * from a file.
 */
package com.valrovan.official.util;

public class MockInfo {
    private String oaid;
    private String vaid;
    private String aaid;
    private String humeChannel;

    /**
     * Leaves every field null, and toString then prints each of them as 'null'.
     */
    public MockInfo() {
    }

    public MockInfo(String oaid, String vaid, String aaid, String humeChannel) {
        this.oaid = oaid;
        this.vaid = vaid;
        this.aaid = aaid;
        this.humeChannel = humeChannel;
    }

    public String getOaid() {
        return oaid;
    }

    public String getVaid() {
        return vaid;
    }

    public String getAaid() {
        return aaid;
    }

    public String getHumeChannel() {
        return humeChannel;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public void setVaid(String vaid) {
        this.vaid = vaid;
    }

    public void setAaid(String aaid) {
        this.aaid = aaid;
    }

    public void setHumeChannel(String humeChannel) {
        this.humeChannel = humeChannel;
    }

    @Override
    public String toString() {
        return "MockInfo{" +
                "oaid='" + oaid + '\'' +
                ", vaid='" + vaid + '\'' +
                ", aaid='" + aaid + '\'' +
                ", humeChannel='" + humeChannel + '\'' +
                '}';
    }
}
