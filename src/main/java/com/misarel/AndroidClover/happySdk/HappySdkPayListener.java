/*
 * The result callback that HappySdk calls on the GL thread for payments and product queries.
 */
package com.misarel.AndroidClover.happySdk;

/**
 * pay listener
 */
public interface HappySdkPayListener {

    void onFinish(int payCode, String payOrderId, String payMsg, String payExtend);

}
