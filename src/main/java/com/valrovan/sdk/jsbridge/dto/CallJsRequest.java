package com.valrovan.sdk.jsbridge.dto;

/**
 * call js request obj.
 */
public class CallJsRequest {

    /**
     * Plain data holder with no validation; every field may be null or unset until its setter
     * runs.
     */
    private String funcName;
    private String[] params;
    private int status;
    /**
     * Shared callback name; it is a constant, so no instance setter changes it.
     */
    public static final String CALLBACK_NAME = "shareCallBack";

    /**
     * get funcName.
     *
     * @return String
     */
    public String getFuncName() {
        return funcName;
    }

    /**
     * get param.
     *
     * @return String[]
     */
    public String[] getParams() {
        return params;
    }

    /**
     * get status.
     *
     * @return int
     */
    public int getStatus() {
        return status;
    }

    /**
     * set funcName.
     *
     * @param funcName funcName
     */
    public void setFuncName(String funcName) {
        this.funcName = funcName;
    }

    /**
     * set params.
     *
     * @param params params
     */
    public void setParams(String[] params) {
        this.params = params;
    }

    /**
     * set status.
     *
     * @param status status
     */
    public void setStatus(int status) {
        this.status = status;
    }
}
