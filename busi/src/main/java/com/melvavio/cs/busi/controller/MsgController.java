/*
 * HTTP way in for the message handlers: /core/{bean} hands a JSON map (msgType, data) to the
 * IBaseCoreService bean of that name; /send/{msgType} hands an XML body to the MsgSendService whose
 * getMsgType() matches.
 */
package com.melvavio.cs.busi.controller;

import com.melvavio.cs.busi.core.IBaseCoreService;
import com.melvavio.cs.busi.service.outward.msgSend.MsgSendService;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class MsgController {

    @Resource
    private Map<String, IBaseCoreService> coreServices;

    @Resource
    private List<MsgSendService> msgSendServices;

    @RequestMapping("/core/{bean}")
    public Map<String, Object> core(@PathVariable String bean, @RequestBody Map<String, Object> request) {
        return coreServices.get(bean).execute(request);
    }

    @RequestMapping("/send/{msgType}")
    public Map<String, Object> send(@PathVariable String msgType, @RequestBody String request) {
        return msgSendServices.stream().filter(s -> msgType.equals(s.getMsgType())).findFirst().get().execute(request);
    }
}
