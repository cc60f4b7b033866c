/*
 * Mail notification service: sends the mails configured for the model's event key.
 */
package com.melvavio.cs.busi.api;

import com.melvavio.cs.busi.api.model.CsMailModel;

public interface IMailService {

    void sendMailText(CsMailModel model);
}
