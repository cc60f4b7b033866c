/*
 * Builds a mail request carrying the entry's core id and one of two fixed event keys, one for each
 * transfer direction, and hands it to the mail service.
 */
package com.melvavio.cs.busi.service.stp.ops;

import com.melvavio.cs.busi.api.model.CheckModel;
import com.melvavio.cs.busi.api.model.CsMailModel;
import com.melvavio.cs.busi.service.MailService;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class MailSendHelp {

    private static final Logger log = LoggerFactory.getLogger(MailSendHelp.class);

    @Resource
    MailService mailService;

    public void outwardMailSend(CheckModel entry) {
        CsMailModel csMailModel = new CsMailModel();
        csMailModel.setCoreId(entry.getCoreId());
        csMailModel.setEventKey("E001");
        send(csMailModel);
    }

    public void inwardMailSend(CheckModel entry) {
        CsMailModel csMailModel = new CsMailModel();
        csMailModel.setCoreId(entry.getCoreId());
        csMailModel.setEventKey("E002");
        send(csMailModel);
    }

    /**
     * Any exception from the mail service is caught and logged with its trace, so a failed mail never
     * interrupts the caller's check flow.
     */
    private void send(CsMailModel model) {
        try {
            mailService.sendMailText(model);
        } catch (Exception e) {
            log.info("===>>> mail send error", e);
        }
    }

}
