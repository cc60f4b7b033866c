/*
 * Sends notification emails for an event and logs every attempt. sendMailText loads the mail
 * configuration rows for the model's event key. It builds one body through getMailContent, which
 * takes a stored template (read by selectCpgSyspara) and swaps its $-placeholders for transaction
 * or reconciliation values, with amounts formatted by changeF2Y. For each effective row that
 * passes the event's branch filter, send delivers the mail and returns a status string rather than
 * throwing. insertCpgMailDtl then writes that status with the body to the mail detail table.
 */
package com.melvavio.cs.busi.service;

import com.melvavio.cnaps2.mapper.Cp2CnapsbankMapper;
import com.melvavio.cnaps2.mapper.Cp2TxnMapper;
import com.melvavio.cnaps2.mapper.CpgMailCfgMapper;
import com.melvavio.cnaps2.model.Cp2Txn;
import com.melvavio.cnaps2.model.CpgMailCfg;
import com.melvavio.cnaps2.model.CpgMailCfgExample;
import com.melvavio.cnaps2.service.common.Cnaps2Dict;
import com.melvavio.cpg.mapper.CpgSysparaMapper;
import com.melvavio.cpg.model.CpgSyspara;
import com.melvavio.cpg.model.CpgSysparaKey;
import com.melvavio.cs.busi.api.IMailService;
import com.melvavio.cs.busi.api.model.CsMailModel;
import com.melvavio.cs.busi.dal.mapper.CpgMailDtlMapper;
import com.melvavio.cs.busi.dal.mapper.CsCustTxnMapperExt;
import com.melvavio.cs.busi.dal.model.CpgMailDtl;
import com.melvavio.cs.busi.dal.model.HvpsAndBepsRecon;
import com.melvavio.cs.busi.utils.CpgSequenceService;
import com.melvavio.cs.busi.utils.DateUtils;

import java.util.List;

import javax.annotation.Resource;
import javax.mail.internet.MimeMessage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.mail.javamail.JavaMailSender;
import org.springframework.mail.javamail.MimeMessageHelper;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 邮件发送服务
 */
@RestController
public class MailService implements IMailService{
    private static final Logger log = LoggerFactory.getLogger(MailService.class);
    @Resource
    JavaMailSender javaMailSender;

    /**
     * Each row found for an event key supplies recipients, cc, subject, brno and the isEffect flag
     * read by sendMailText.
     */
    @Resource
    CpgMailCfgMapper cpgMailCfgMapper;//邮件配置列表
    @Resource
    CpgMailDtlMapper cpgMailDtlMapper;//邮件流水表
    @Autowired
    private CpgSequenceService cpgSequenceService;
    @Resource
    private CpgSysparaMapper cpgSysparaMapper;
    @Resource
    private Cp2TxnMapper cp2TxnMapper;     
    @Resource
    private CsCustTxnMapperExt  csCustTxnMapperExt;
    @Resource
    private Cp2CnapsbankMapper cp2CnapsbankMapper;
    /**
     * Read from the mail.sender property; it is the From address of every message send builds.
     */
    @Value("${mail.sender}")
    private String mailSender;

/**
 * 调用邮件发送服务
 */
    @RequestMapping(value = "/mail1")
    @Transactional
    public void sendMailText(CsMailModel model) {

        // Holds the status of the latest send call; each insert in the loop receives the status of
        // the send just before it.
        String status = null;
        /**
         * 查询邮件配置表
         */
        CpgMailCfgExample cpgMailCfgExample = new CpgMailCfgExample();
        // Only configuration rows whose event key equals the model's key are loaded; an empty
        // result means no mail is sent and nothing is logged.
        cpgMailCfgExample.createCriteria().andEventKeyEqualTo(model.getEventKey());
        List<CpgMailCfg> cpgMailCfgs = cpgMailCfgMapper.selectByExample(cpgMailCfgExample);
        // The body is built once, before the loop, and shared by every recipient row; for event
        // keys getMailContent does not handle it is null.
        String mailContent = getMailContent(model);
        /**
         * 根据查询出来的数据发送邮件并插入邮件流水表
         */
        for(CpgMailCfg cpgMailCfg : cpgMailCfgs){
            // Rows whose isEffect is anything other than "10" are skipped without a detail record.
            if(cpgMailCfg.getIsEffect().equals("10")){
                // For the EVENT_00 and EVENT_01 keys, a row is used only when its brno equals the
                // brno of the transaction found by the model's coreId.
                if(model.getEventKey().equals(Cnaps2Dict.MAIL_CONFIGURATION_EVENTKEY.EVENT_00.value)||model.getEventKey().equals(Cnaps2Dict.MAIL_CONFIGURATION_EVENTKEY.EVENT_01.value)){
                    // This lookup runs again for every effective row, not once per call.
                    String brno = selectByCp2Txn(model.getCoreId()).getBrno();
                    if(cpgMailCfg.getBrno().equals(brno)){
                        status = send(cpgMailCfg, mailContent);
                        insertCpgMailDtl(cpgMailCfg, mailContent, status);
                    }
                }else if(model.getEventKey().equals(Cnaps2Dict.MAIL_CONFIGURATION_EVENTKEY.EVENT_03.value)){
                    // For EVENT_03 the row's brno is compared with the brno carried in the model
                    // instead of a transaction.
                    if(cpgMailCfg.getBrno().equals(model.getBrno()) ){
                        status = send(cpgMailCfg, mailContent);
                        insertCpgMailDtl(cpgMailCfg, mailContent, status);
                    }
                }else{
                    // Any other event key sends to every effective row with no branch filter.
                    status = send(cpgMailCfg, mailContent);
                    insertCpgMailDtl(cpgMailCfg, mailContent, status);
                }
            }
        }
    }
   
/**
 * 初始化邮件流水表并插入
 */
    public void insertCpgMailDtl(CpgMailCfg cpgMailCfg,String mailContent,String status){
        // Copies recipients, cc and subject from the configuration so each detail row records
        // exactly what was addressed.
        CpgMailDtl cpgMailDtl = new CpgMailDtl();
        // The id is the current time to the minute plus the next value of cnaps2_id_seq, e.g.
        // "202401011230" followed by the sequence value.
        cpgMailDtl.setId(DateUtils.currentDateTimeFormat("yyyyMMddHHmm")+cpgSequenceService.gen("cnaps2_id_seq"));
        cpgMailDtl.setRecipients(cpgMailCfg.getRecipients());
        cpgMailDtl.setCc(cpgMailCfg.getCc());
        cpgMailDtl.setMailSubject(cpgMailCfg.getMailSubject());
        cpgMailDtl.setMailContent(mailContent);
        // Send time is kept to the second, unlike the minute-level prefix of the id.
        cpgMailDtl.setSendTime(DateUtils.currentDateTimeFormat("yyyyMMddHHmmss"));
        cpgMailDtl.setStatus(status);
        cpgMailDtlMapper.insert(cpgMailDtl);
    }

    /**
     * 根据邮件描述关联不同取数逻辑
     */

    public String getMailContent(CsMailModel model){

        // Picks a template by event key and fills it. String.replace swaps every literal
        // occurrence, not a regex match, so a placeholder missing from the template is simply left
        // out.
        String mailContent = null;
        if(model.getEventKey().equals("E001")){//E001-跨境人民币STP未通过(本地)
            //根据coreId查询请求表cp2txn并获取内容
            Cp2Txn cp2txn=selectByCp2Txn(model.getCoreId());

            // When the source matches neither T24 nor CPG, mailContent stays null.
            if(cp2txn.getSource().equals(Cnaps2Dict.CS_SOURCE_TYPE.T24.value)){//跨境人民币（T24同步转发）发送邮件的模板
                //根据邮件发送类型查询邮件发送模板
                CpgSyspara cpgSyspara = selectCpgSyspara("0523");
                //替换模板的内容  金额/交易日期/流水号/失败原因
                mailContent = cpgSyspara.getParaValue().replace("$amount",changeF2Y(cp2txn.getAmount().toString())).replace("$txnDate",cp2txn.getWorkdate()).replace("$seqNo",cp2txn.getInternalId1()).replace("$stpCheckReason",cp2txn.getNstpRemarks());
            }else if(cp2txn.getSource().equals(Cnaps2Dict.CS_SOURCE_TYPE.CPG.value)){//人脱详情（交易录入）
                // Same placeholders as the T24 template, but $seqNo takes the coreId instead of
                // internalId1.
                CpgSyspara cpgSyspara = selectCpgSyspara("0524");//根据邮件发送类型查询邮件发送模板
                //替换模板的内容  金额/交易日期/流水号/失败原因
                mailContent = cpgSyspara.getParaValue().replace("$amount",changeF2Y(cp2txn.getAmount().toString())).replace("$txnDate",cp2txn.getWorkdate()).replace("$seqNo",cp2txn.getCoreId()).replace("$stpCheckReason",cp2txn.getNstpRemarks());
            }

        }else if(model.getEventKey().equals("E002")){//E002-跨境人民币STP未通过(境外)
            Cp2Txn cp2txn=selectByCp2Txn(model.getCoreId());
            // The payer bank's full name comes from the CNAPS bank table, keyed by the
            // transaction's payer brno.
            String payerBankName = cp2CnapsbankMapper.selectByPrimaryKey(cp2txn.getPayerBrno()).getOrgFullname();
            CpgSyspara cpgSyspara = selectCpgSyspara("0525");
            //  对方行名称/金额/交易日期/CPG参考号/失败原因
            mailContent = cpgSyspara.getParaValue().replace("$payerBankName",payerBankName).replace("$amount",changeF2Y(cp2txn.getAmount().toString())).replace("$workDate",cp2txn.getWorkdate()).replace("$cpgRefNo",cp2txn.getCoreId()).replace("$stpCheckReason",cp2txn.getNstpRemarks());

        }else if(model.getEventKey().equals("E003")){//E003-大小额对账批次未平
            // The reconciliation template is filled in selectHvpsAndBepsRecon, not here.
            CpgSyspara cpgSyspara = selectCpgSyspara("0526");
            mailContent = selectHvpsAndBepsRecon(cpgSyspara.getParaValue(),model);
        }else if(model.getEventKey().equals("E004")){//E004-系统未打包
            CpgSyspara cpgSyspara = selectCpgSyspara("0527");
            // The $cpgDate placeholder is filled with the model's reconDate.
            mailContent = cpgSyspara.getParaValue().replace("$cpgDate",model.getReconDate());
        }

        return mailContent;
    }
/**
 * 查询对账相关的信息
 */
    String selectHvpsAndBepsRecon(String mailContent,CsMailModel model){
        // reconType and hvpsAndBepsRecon are set only when the model's reconType is exactly "HVPS"
        // or "BEPS"; with no record found the body is null, so the mail is recorded as failed.
        String reconType = null;//对账类型
        String balFlag = null;//对账结果
        HvpsAndBepsRecon hvpsAndBepsRecon = null;//查询出的数据放在hvpsAndBepsRecon对象内
        //1.根据对账日期、发起行、接收行查询大额或小额对账信息
        if("HVPS".equals(model.getReconType())){//大额
            reconType = "大额";//对账类型
            // The record is looked up by reconciliation date, direct sender and direct receiver.
            hvpsAndBepsRecon = csCustTxnMapperExt.selectByHvpsRecon(model.getReconDate(),model.getDirectSender(),model.getDirectRecver());
        }else if("BEPS".equals(model.getReconType())){
            reconType = "小额";//对账类型
            hvpsAndBepsRecon = csCustTxnMapperExt.selectByBepsRecon(model.getReconDate(),model.getDirectSender(),model.getDirectRecver());
        }
        if(hvpsAndBepsRecon == null){
            return null;
        }

        // Only a balFlag of "0" counts as balanced; every other value gets the failure label.
        if(hvpsAndBepsRecon.getBalFlag().equals("0")){//对账成功
            balFlag = "00-对账成功";
        }else{//对账失败
            balFlag = "10-对账失败";
        }
        //整合后管行发往指定行请求的总笔数和总金额
        String row1 = hvpsAndBepsRecon.getBnkSndTotalNum()+"/"+changeF2Y(hvpsAndBepsRecon.getBnkSndTotalAmt());
        //整合后人行发往指定请求的总笔数和总金额
        String row2 = hvpsAndBepsRecon.getSndTotalNum()+"/"+changeF2Y(hvpsAndBepsRecon.getSndTotalAmt());
        //中管行收自指定行响应的总笔数和总金额
        String row3 = hvpsAndBepsRecon.getBnkRcvTotalNum()+"/"+changeF2Y(hvpsAndBepsRecon.getBnkRcvTotalAmt());
        //人行收自指定行响应的总笔数和总金额
        String row4 = hvpsAndBepsRecon.getRcvTotalNum()+"/"+changeF2Y(hvpsAndBepsRecon.getRcvTotalAmt());

        // Each count/amount pair is replaced as one literal token, slash included, so the template
        // must hold exactly that text. For example, count 3 and amount "150000" become
        // "3/1500.00".
        return mailContent.replace("$reconResult",  balFlag).replace("$reconType",reconType).replace("$reconDate",model.getReconDate()).replace("$totalBankReqCount/$totalBankReqAmount",row1).replace("$totalPbocRegCount/$totalPbocRegAmount",row2).replace("$totalBankRspCount/$totalBankRspAmount",row3).replace("$totalPbocRspCount/$totalPbocRspAmount",row4);
    }

    //根据coreid 查询cp2txn表的内容
    Cp2Txn selectByCp2Txn(String id){

        return cp2TxnMapper.selectByPrimaryKey(id);
    }
    //根据邮件类型查询邮件模板
    CpgSyspara selectCpgSyspara(String paraCode){
        CpgSysparaKey cpgSysparaKey = new CpgSysparaKey();
        // The organisation number and system flag are fixed, so only paraCode varies between
        // templates.
        cpgSysparaKey.setOrgNo("561290000015");
        cpgSysparaKey.setParaCode(paraCode);
        cpgSysparaKey.setSysFlg("CPS2");
        return cpgSysparaMapper.selectByPrimaryKey(cpgSysparaKey);
    }


    /**
     * 发送邮件的方法
     */
    public String send(CpgMailCfg cpgMailCfg,String mailContent){
        // Every exception is caught, so a failed mail yields the FAILED status instead of aborting
        // the caller's loop.
        String status = null;
        try {
            log.info("############邮件发送############");

            //创建邮件
            /**
             * 利用MimeMessage添加发件人、收件人、抄送人、标题和主要内容
             */
            MimeMessage message = javaMailSender.createMimeMessage();
            // The true flag makes the message multipart.
            MimeMessageHelper helper = new MimeMessageHelper(message, true);
            helper.setFrom(mailSender);//发送人
            helper.setTo(cpgMailCfg.getRecipients());//收件人
            // Cc is set only when the configuration has a non-null cc value.
            if(cpgMailCfg.getCc() != null){
                helper.setCc(cpgMailCfg.getCc());//抄送人
            }
            helper.setSubject(cpgMailCfg.getMailSubject());//邮件标题
            helper.setText(mailContent);//邮件主要内容
            javaMailSender.send(message);
                // SUCCESSED is set only after send returns without throwing.
                status= Cnaps2Dict.EmailSendType.SUCCESSED.value;
                log.info("邮件发送成功");


        } catch (Exception e) {
            e.printStackTrace();
            status = Cnaps2Dict.EmailSendType.FAILED.value;
            log.error("发送邮件失败");


        }
        return status;
    }

    /**
     * Converts an integer cent string to yuan with two decimals by inserting a point before the
     * last two digits.
     */
    public static String changeF2Y(String amount) {
        StringBuffer result = new StringBuffer();
        // A single digit is padded, e.g. "5" becomes "0.05".
        if (amount.length() == 1) {
            result.append("0.0").append(amount);
        } else if(amount.length()==2){
            // Two digits become fractional, e.g. "42" becomes "0.42".
            result.append("0.").append(amount);
        } else {
            // Longer strings are split two places from the end, e.g. "12345" becomes "123.45".
            result.append(amount.substring(0, amount.length() - 2))
                    .append(".").append(amount.substring(amount.length() - 2));
        }
        return result.toString();
    }
}
