/*
 * Hands a checked entry to the STPMsgService of its message type. send records the outcome and, for
 * inward traffic, sends the T24 XML to T24; a failure there marks the transaction as not sent. proc
 * only records the outcome. An entry whose type no service handles is logged and left alone.
 */
package com.melvavio.cs.busi.service.stp.ops.stpService;

import com.melvavio.cs.busi.api.model.CheckModel;
import com.melvavio.cs.comm.api.IT24CommSend;

import java.util.List;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class STPMsgProcHelp {

    private static final Logger log = LoggerFactory.getLogger(STPMsgProcHelp.class);

    @Resource
    private List<STPMsgService> stpMsgServices;
    @Resource
    private IT24CommSend it24CommSend;

    private STPMsgService service(CheckModel entry) {
        for (STPMsgService s : stpMsgServices) {
            if (s.getMsgType().equals(entry.getMsgType())) {
                return s;
            }
        }
        log.info("===>>> no STPMsgService handles msgType [{}], core id {}", entry.getMsgType(), entry.getCoreId());
        return null;
    }

    private static boolean inward(CheckModel entry) {
        return CheckModel.CHECK_DIRECTION.INWARD.value.equals(entry.getDirection());
    }

    public void send(CheckModel entry) {
        STPMsgService s = service(entry);
        if (s == null) {
            return;
        }
        try {
            if (inward(entry)) {
                it24CommSend.send(s.inward(entry));
            } else {
                s.outward(entry);
            }
        } catch (Exception e) {
            log.error("send failed, core id " + entry.getCoreId(), e);
            s.sendFail(entry);
        }
    }

    public void proc(CheckModel entry) {
        STPMsgService s = service(entry);
        if (s == null) {
            return;
        }
        if (inward(entry)) {
            s.inward(entry);
        } else {
            s.outward(entry);
        }
    }

    public CheckModel forceSend(CheckModel entry) {
        send(entry);
        return entry;
    }
}
