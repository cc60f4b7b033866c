/*
 * Handler of one inbound message kind: takes the request map (msgType, data) and returns a reply.
 */
package com.melvavio.cs.busi.core;

import java.util.Map;

public interface IBaseCoreService {
    Map<String, Object> execute(Map<String, Object> request);
}
