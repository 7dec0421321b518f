package com.talreren.im.core.listener;

import com.talreren.im.core.model.MsgDataPackage;

/**
 * Gets every frame that IMDataReader parses from the socket, on the reading thread.
 */
public interface IMDataPackageReceiveListener {

    void onPackageReceived(MsgDataPackage msgDataPackage);
}
