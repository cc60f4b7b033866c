/*
 * Handler of one upstream request kind, chosen by getMsgType(); execute takes the raw request text.
 */
package com.melvavio.cs.busi.service.outward.msgSend;

import java.util.Map;

public interface MsgSendService {
    String getMsgType();

    Map<String, Object> execute(String request);
}
