/*
 * Wraps an order status reply: the public data field holds an inner Data with two int statuses.
 * Both read 0 when never set, the same as an explicit zero.
 */
package com.valrovan.sdk.dto;

public class OrderStatusResponse extends BaseResponse{

    public Data data;

    public class Data{
        //pay_status 支付状态
        //send_status 发货状态
        private int pay_status ;
        private int send_status ;

        public int getPay_status() {
            return pay_status;
        }

        public int getSend_status() {
            return send_status;
        }

        public void setPay_status(int pay_status) {
            this.pay_status = pay_status;
        }

        public void setSend_status(int send_status) {
            this.send_status = send_status;
        }
    }
}
