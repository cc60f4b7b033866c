/*
 * Takes an inward high-value payment message out of a request map, records it as a pending
 * customer transaction and sends it to STP checking. execute parses the map's "data" entry as JSON
 * into a Hvps_112_001_01 object. insertCsCustTxn then writes a cs_cust_txn row whose id is taken
 * from the Cp2Hvps112 record found by the message's PKG_ID. check sends a CheckModel carrying that
 * same id as its core id to stpCheckHelperService.sendCheck, so the insert has to run first.
 * updateHvps112 is not called from this class; it finds the same linked records by PKG_ID and
 * writes a status and non-STP type onto all three.
 */
package com.melvavio.cs.busi.service.inward;

import com.alibaba.fastjson.JSON;
import com.melvavio.cnaps2.mapper.Cp2Hvps112Mapper;
import com.melvavio.cnaps2.mapper.Cp2TxnMapper;
import com.melvavio.cnaps2.message.Hvps_112_001_01;
import com.melvavio.cnaps2.model.Cp2Hvps112;
import com.melvavio.cnaps2.model.Cp2Txn;
import com.melvavio.cnaps2.service.common.Cnaps2Dict;
import com.melvavio.cs.busi.api.model.CheckModel;
import com.melvavio.cs.busi.api.model.CheckRequest;
import com.melvavio.cs.busi.common.CloudResponse;
import com.melvavio.cs.busi.core.IBaseCoreService;
import com.melvavio.cs.busi.dal.mapper.CsCustTxnMapper;
import com.melvavio.cs.busi.dal.mapper.CsCustTxnMapperExt;
import com.melvavio.cs.busi.dal.model.CsCustTxn;
import com.melvavio.cs.busi.dal.model.CsCustTxnExample;
import com.melvavio.cs.busi.utils.STPCheckHelperService;
import com.melvavio.cs.busi.utils.ServiceUtil;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Map;

import javax.annotation.Resource;

import lombok.extern.slf4j.Slf4j;
import org.springframework.stereotype.Service;

@Slf4j
@Service
public class Cnaps_hvps_112_t24_2000 implements IBaseCoreService {

    @Resource
    private CsCustTxnMapper csCustTxnMapper;
    @Resource
    private CsCustTxnMapperExt csCustTxnMapperExt;
    @Resource
    private ServiceUtil serviceUtil;
    @Resource
    private Cp2Hvps112Mapper cp2Hvps112Mapper;
    @Resource
    private Cp2TxnMapper cp2TxnMapper;

    @Resource
    private STPCheckHelperService stpCheckHelperService;

    /**
     * 处理待入账报文
     *
     * @param request
     * @return Response
     */
    @Override
    public Map<String, Object> execute(Map<String,Object> request) {
        log.info("######### T24Txn2000  #########");
        log.info("request data:{}", request, request.get("msgType"));


        // A request without a "data" entry fails here with a NullPointerException from toString,
        // before anything is written.
        Hvps_112_001_01 hvps112 = JSON.parseObject(request.get("data").toString(), Hvps_112_001_01.class);
        log.info("Convert JSON-formatted messages to message objects", hvps112);

        // 报文数据入cs_cust_txn
        log.info("insertCsCustTxn");
        // The returned id links the cs_cust_txn row, the Cp2Hvps112 record and the check entry, so
        // check must receive this value.
        String id = insertCsCustTxn(hvps112);
        log.info("use Check");
        check(hvps112,id);

        // Success is returned once both steps finish without throwing; nothing from sendCheck is
        // read, so the check outcome is not part of this response.
        return CloudResponse.success();
    }



    /**
     * Builds four check requests: a keyword check over both remark fields, an NRA check and a
     * blacklist check on the payee account, and a refund check on the business type code.
     */
    private void check(Hvps_112_001_01 hvps112,String id){
        CheckRequest request4InKeyword = CheckRequest.request4InKeyword(new String[]{hvps112.REMARKS, hvps112.REMARKS2});
        CheckRequest request4InNRA = CheckRequest.request4InNRA(hvps112.PAYEE_ACTNO);
        CheckRequest request4InRefund = CheckRequest.request4InRefund(hvps112.BIZ_TYPE_CODE);
        CheckRequest request4OutBlackList = CheckRequest.request4InBlacklist(hvps112.PAYEE_ACTNO);
        // The entry is routed from PRC to T24 as inward, and its amount goes through the same
        // amountInParse conversion that insertCsCustTxn stores, so both hold the same value.
        CheckModel<Hvps_112_001_01> entry = new CheckModel.Builder()
                .setSource(CheckModel.CHECK_SYS.PRC.value)
                .setTarget(CheckModel.CHECK_SYS.T24.value)
                .setDirection(CheckModel.CHECK_DIRECTION.INWARD.value)
                .setCoreId(id)
                .setMsg(hvps112)
                .setMsgType(hvps112.CP2_HEAD.MSG_TYPE)
                .setAmount(serviceUtil.amountInParse(hvps112.AMOUNT))
                .setCheckRequestMap(stpCheckHelperService.setRequestParam(request4InKeyword,request4InNRA,request4InRefund,request4OutBlackList))
                .builder();
        log.info("Check Begin");
        stpCheckHelperService.sendCheck(entry);
    }

    /**
     * If no Cp2Hvps112 matches the PKG_ID, a NullPointerException is thrown before any update, and
     * the same happens for a missing Cp2Txn or CsCustTxn. All three records are found through the
     * Cp2Hvps112 id.
     */
    public void updateHvps112(Hvps_112_001_01 hvps112,String desc,String cp2Status){
        Cp2Hvps112 cp2Hvps112 = csCustTxnMapperExt.selectHvps112ByPkgId(hvps112.PKG_ID);
        cp2Hvps112.setStatus(cp2Status);

        Cp2Txn cp2Txn = csCustTxnMapperExt.selectTxnById(cp2Hvps112.getId());
        cp2Txn.setNstpType(desc);

        CsCustTxn csCustTxn = csCustTxnMapperExt.selectCustTxn(cp2Hvps112.getId());
        csCustTxn.setNstpType(desc);

        // This example limits the cs_cust_txn update to the row with the looked-up id. The
        // selective update writes only the non-null fields of the fetched record.
        CsCustTxnExample csCustTxnExample = new CsCustTxnExample();
        csCustTxnExample.createCriteria().andIdEqualTo(csCustTxn.getId());
        // The two updateByPrimaryKey calls write back whole records, so fields read above are
        // saved unchanged apart from the new status and nstpType.
        cp2Hvps112Mapper.updateByPrimaryKey(cp2Hvps112);
        cp2TxnMapper.updateByPrimaryKey(cp2Txn);
        csCustTxnMapper.updateByExampleSelective(csCustTxn,csCustTxnExample);

    }

    public String insertCsCustTxn(Hvps_112_001_01 hvps112){
        CsCustTxn record = new CsCustTxn();

        // The id comes from the Cp2Hvps112 record for this PKG_ID, which must already exist. If it
        // does not, the lookup returns null and getId throws before the insert.
        String id = csCustTxnMapperExt.selectHvps112ByPkgId(hvps112.PKG_ID).getId();
        record.setId(id);
        record.setSysCode("HVPS");
        record.setBrno("BEJ");
        // Transaction date and work date both come from the local clock at insert time, formatted
        // as eight digits (year, month, day), not from the message.
        record.setTxndate(LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMdd")));
        record.setWorkdate(LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMdd")));
        record.setDrct(Cnaps2Dict.DRCT_TYPE.RCV.value);
        record.setSource(Cnaps2Dict.CS_SOURCE_TYPE.CPG.value);
        record.setPkgno(hvps112.CP2_HEAD.MSG_TYPE);
        // Every row starts as pending with STP flag "1" and non-STP type PASS; updateHvps112 can
        // later replace that type.
        record.setStatus(Cnaps2Dict.CS_CUST_TXN_STATUS.PENDING.value);


        record.setSndStBrno(hvps112.CP2_HEAD.ORG_SENDER);
        record.setRcvStBrno(hvps112.CP2_HEAD.ORG_RECVER);

        record.setPayerName(hvps112.PAYER_NAME);
        record.setPayerAddr(hvps112.PAYER_ADDR);
        record.setPayerActno(hvps112.PAYER_ACTNO);
        record.setPayerAccBrno(hvps112.PAYER_ACC_BRNO);
        record.setPayerAccBrname(hvps112.PAYER_ACC_BRNAME);
        record.setPayerBrno(hvps112.PAYER_BRNO);

        record.setPayeeBrno(hvps112.PAYEE_BRNO);
        record.setPayeeName(hvps112.PAYEE_NAME);
        record.setPayeeAddr(hvps112.PAYEE_ADDR);
        record.setPayeeActno(hvps112.PAYEE_ACTNO);
        record.setPayeeAccBrno(hvps112.PAYEE_ACC_BRNO);
        record.setPayeeAccBrname(hvps112.PAYEE_ACC_BRNAME);


        record.setCurcd(hvps112.AMOUNT_CURCD);
        record.setAmount(serviceUtil.amountInParse(hvps112.AMOUNT));

        record.setBizTypeCode(hvps112.BIZ_TYPE_CODE);
        record.setBizCtgyCode(hvps112.BIZ_CTGY_CODE);
        record.setRemarks(hvps112.REMARKS);
        record.setStpFlag("1");
        record.setNstpType(Cnaps2Dict.CS_CUST_TXN_NSTP_TYPE.PASS.value);
        // The edit time is the current local time as fourteen digits, down to seconds.
        record.setEdTime(LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")));
        csCustTxnMapper.insert(record);

        return id;
    }
}
