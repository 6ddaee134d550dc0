package com.valrovan.sdk.jsbridge.dto;

/**
 * call native request obj.
 */
public class CallNativeRequest {

    /**
     * Name of the JS function to call back with the result; left as set, null when the request has
     * none.
     */
    private String callbackFunc;
    private String funcName;
    /**
     * Stored and returned as the same array reference, so a change made by the caller is visible
     * through the getter.
     */
    private String[] params;

    /**
     * get params.
     *
     * @return String[]
     */
    public String[] getParams() {
        return params;
    }

    /**
     * get callbackFunc.
     *
     * @return String
     */
    public String getCallbackFunc() {
        return callbackFunc;
    }

    /**
     * get funcName.
     *
     * @return String
     */
    public String getFuncName() {
        return funcName;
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
     * set callbackFunc.
     *
     * @param callbackFunc callbackFunc
     */
    public void setCallbackFunc(String callbackFunc) {
        this.callbackFunc = callbackFunc;
    }

    /**
     * set funcName.
     *
     * @param funcName funcName
     */
    public void setFuncName(String funcName) {
        this.funcName = funcName;
    }
}
