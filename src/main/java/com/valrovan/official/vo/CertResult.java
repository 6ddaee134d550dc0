package com.valrovan.official.vo;

/**
 * 实名认证状态
 * force_cert_status：0 未认证，1 已认证（未成年），2 已认证（成年）
 */
public class CertResult {

    private boolean isForce;
    private int force_cert_status;

    /**
     * Static: the last callback set keeps receiving certClose until another replaces it.
     */
    private static CertCallback sCertCallback;

    /**
     * is_force_cert "1" marks a forced certification. A force_cert_status that is missing or not a
     * number counts as 0, not certified.
     */
    public static CertResult parseResult(String is_force_cert, String force_cert_status) {
        CertResult result = new CertResult();
        // Only exactly "1" counts as forced; null or any other text does not.
        result.isForce = "1".equals(is_force_cert);
        try {
            // Text with spaces or a decimal point fails and becomes 0; numbers outside 0 to 2 are
            // kept as they are.
            result.force_cert_status = Integer.parseInt(force_cert_status);
        } catch (Exception e) {
            e.printStackTrace();
            result.force_cert_status = 0;
        }
        return result;
    }

    public int getForce_cert_status() {
        return force_cert_status;
    }

    public void setForce_cert_status(int force_cert_status) {
        this.force_cert_status = force_cert_status;
    }

    public boolean isForce() {
        return isForce;
    }

    /**
     * One callback at a time: each caller sets its own before it shows the certification screen.
     */
    public static void setCertCallback(CertCallback callback) {
        sCertCallback = callback;
    }

    /**
     * Called by CertActivity when it closes.
     *
     * @param certOk      认证成功后关闭（true），或未认证直接关闭（false）
     * @param force       是否强制认证
     * @param allowOnline 是否允许继续在线
     * @param msg         服务器返回的认证提示
     */
    public static void certClose(boolean certOk, boolean force, boolean allowOnline, String msg) {
        // With no callback set, the close is dropped.
        if (sCertCallback != null) {
            sCertCallback.onClose(certOk, force, allowOnline, msg);
        }
    }

    public interface CertCallback {
        void onClose(boolean certOk, boolean force, boolean allowOnline, String msg);
    }
}
