/*
 * Defines the contract for starting a VPN connection for an account and sn, with results reported
 * through a callback.
 */
package com.galvonex.vpn.base;

import android.content.Context;

import vpn.VpnCallback;

public interface IVpn {

    /**
     * 开始建立VPN连接
     */
    void connect(Context context, String account, String sn, VpnCallback callback);

}
