/*
 * Takes an outward high-value payment request in XML from the upstream T24 system and records it
 * in the customer-transaction table, a CNAPS2 transaction row and one hvps.111 or hvps.112 detail
 * row, all keyed by one generated id. execute parses the request and resolves the branch and the
 * payer and payee banks into instance fields, which the insert helpers then read, so those lookups
 * must run before any insert. It then marks the records as check failures or as waiting for the
 * value date, or, for a return (CTR), rebuilds them as a reversal of the original payment. Records
 * that pass go to the STP risk checks. Since those fields are shared by every call on this one bean,
 * execute runs one request at a time.
 */
package com.melvavio.cs.busi.service.outward;

import com.melvavio.cnaps2.mapper.Cp2Hvps111Mapper;
import com.melvavio.cnaps2.mapper.Cp2Hvps112Mapper;
import com.melvavio.cnaps2.mapper.Cp2TxnMapper;
import com.melvavio.cnaps2.model.Cp2Cnapsbank;
import com.melvavio.cnaps2.model.Cp2Hvps111;
import com.melvavio.cnaps2.model.Cp2Hvps112;
import com.melvavio.cnaps2.model.Cp2Txn;
import com.melvavio.cnaps2.service.Hvps111Service;
import com.melvavio.cnaps2.service.Hvps112Service;
import com.melvavio.cnaps2.service.common.Cnaps2Dict;
import com.melvavio.cpg.mapper.ext.CpgOrganMapperExt;
import com.melvavio.cpg.model.CpgOrgan;
import com.melvavio.cs.busi.api.model.CheckModel;
import com.melvavio.cs.busi.api.model.CheckRequest;
import com.melvavio.cs.busi.common.CloudResponse;
import com.melvavio.cs.busi.core.msg.T24Txn1000;
import com.melvavio.cs.busi.dal.mapper.CsCustTxnMapper;
import com.melvavio.cs.busi.dal.mapper.CsCustTxnMapperExt;
import com.melvavio.cs.busi.dal.model.BrnoAndQueryResult;
import com.melvavio.cs.busi.dal.model.CsCustTxn;
import com.melvavio.cs.busi.dal.model.CsCustTxnExample;
import com.melvavio.cs.busi.service.outward.msgSend.MsgSendService;
import com.melvavio.cs.busi.utils.CsEnum;
import com.melvavio.cs.busi.utils.FormatUtil;
import com.melvavio.cs.busi.utils.STPCheckHelperService;
import com.melvavio.cs.busi.utils.ServiceUtil;

import java.util.Map;

import javax.annotation.Resource;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class T24_1000 implements MsgSendService{
	
	private static final Logger log = LoggerFactory.getLogger(T24_1000.class);
	
	/**
	 * Message type code this sender reports through getMsgType.
	 */
	protected static final String msgType = "1000";

	/**
	 * Business type and category codes written onto a return payment and its hvps detail row in
	 * place of the codes derived from the upstream transaction type.
	 */
	private static final String BIZ_TYPE_REEXCHANGE = "A105";

	private static final String BIZ_CTGY_REEXCHANGE = "02108";

	@Resource
	private ServiceUtil serviceUtil;

	@Resource
	private CsCustTxnMapper csCustTxnMapper;
		
	@Resource
	private CsCustTxnMapperExt csCustTxnMapperExt;
	
	@Resource
	private Cp2Hvps111Mapper cp2Hvps111Mapper;
	
	@Resource
	private Hvps111Service hvps111Service;
	
	@Resource
	private Cp2TxnMapper cp2TxnMapper;
	
	@Resource
	private Cp2Hvps112Mapper cp2Hvps112Mapper;
	
	@Resource
	private FormatUtil formatUtil;

	@Resource
	private Hvps112Service hvps112Service;

	@Resource
	private CpgOrganMapperExt cpgOrganMapperExt;
	
	@Value("${cnaps.clear.bankcode}")
	private String clearBankCode;
	
	/**
	 * Branch number resolved from the payer account bank; null when no branch matches, and then
	 * clearBrno is used everywhere through the expression brno == null ? clearBrno : brno.
	 */
	private String brno;
	/**
	 * Branch of the clearing bank, looked up only when brno is null; otherwise it keeps whatever
	 * an earlier call left in it and goes unused.
	 */
	private String clearBrno;
	private String pkgNo;
	private Cp2Txn cp2Txn;
	private Cp2Hvps111 cp2Hvps111;
	private Cp2Hvps112 cp2Hvps112;
	/**
	 * Bank records for payer and payee found in execute; a null here makes the branch-name
	 * fallbacks in the insert helpers use "" and sends the transaction to check failure.
	 */
	private Cp2Cnapsbank payerCp2Cnapsbank;
	private Cp2Cnapsbank payeeCp2Cnapsbank;

    @Resource
    private STPCheckHelperService stpCheckHelperService;
	
	@Override
	public synchronized Map<String, Object> execute(String request) {
		
		log.info("######### T24Txn1000  #########");
		
		log.info("request:{}", request);
		Serializer serializer = new Persister();
		T24Txn1000 t24Txn1000 = null;
		try {
			// Non-strict reading lets the XML carry elements that T24Txn1000 does not map. A parse
			// failure is printed and thrown on, so nothing is recorded for the request.
			t24Txn1000 = serializer.read(T24Txn1000.class, request, false);
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}

		log.info("get brno");
		// Branch lookup is keyed on the payer account bank number within the HVPS system; when
		// nothing matches, the clearing bank's branch is looked up as the fallback.
		brno=csCustTxnMapperExt.queryBrno(t24Txn1000.getPayerAccBrno(), Cnaps2Dict.SYS_CODE.HVPS.value);
		//not find org code use clearBankCode
		if (brno == null) {
			clearBrno=csCustTxnMapperExt.queryBrno(clearBankCode, Cnaps2Dict.SYS_CODE.HVPS.value);
		}
		
		log.info("查收付款行行号");
		// 查找收付款行行号
		payerCp2Cnapsbank = csCustTxnMapperExt.selectBankCode(t24Txn1000.getPayerBrno() == null ? t24Txn1000.getPayerAccBrno() : t24Txn1000.getPayerBrno());
		payeeCp2Cnapsbank = csCustTxnMapperExt.selectBankCode(t24Txn1000.getPayeeBrno() == null ? t24Txn1000.getPayeeAccBrno() : t24Txn1000.getPayeeBrno());
		

		log.info("insertCsCustTxn");
		// Inserted before the transaction type is validated, so a request with an unknown type
		// still leaves a CS_CUST_TXN row when the exception below is thrown.
		CsCustTxn csCustTxn=insertCsCustTxn(t24Txn1000);
		log.info("insert cnaps2");
		// Upstream type OTCN selects hvps.111; OTBN, SPBK and SPFI select hvps.112. For a return
		// (CTR) whose original package id is found, the original transaction's package number
		// replaces that default, so a return goes out in the same message type as the payment it
		// reverses.
		if (t24Txn1000.getUpstreamTxnType().equals(CsEnum.T241000_OTCN.getUpStreamTxnType())) {
			pkgNo = "hvps.111.001.01";
			if ("CTR".equals(t24Txn1000.getReturnType())) {
				String oriId=csCustTxnMapperExt.selectIsExitByOriPkgId(t24Txn1000.getReturnOriPkgId());
				if (oriId != null) {
					Cp2Txn oricp2Txn=csCustTxnMapperExt.selectCp2Txn(oriId);
					pkgNo = oricp2Txn.getPkgno();
				}
			}
						
		} else if (t24Txn1000.getUpstreamTxnType().equals(CsEnum.T241000_OTBN.getUpStreamTxnType())
				|| t24Txn1000.getUpstreamTxnType().equals(CsEnum.T241000_SPBK.getUpStreamTxnType())
				|| t24Txn1000.getUpstreamTxnType().equals(CsEnum.T241000_SPFI.getUpStreamTxnType())) {
			
			pkgNo = "hvps.112.001.01";
			if ("CTR".equals(t24Txn1000.getReturnType())) {
				String oriId=csCustTxnMapperExt.selectIsExitByOriPkgId(t24Txn1000.getReturnOriPkgId());
				if (oriId != null) {
					Cp2Txn oricp2Txn=csCustTxnMapperExt.selectCp2Txn(oriId);
					pkgNo = oricp2Txn.getPkgno();
				}
			}
		} else {
			// Any other upstream type stops processing with an unchecked exception.
			throw new RuntimeException("Types of illegal transactions");
		}

		
		// Only the detail row matching pkgNo is inserted, and only its field is set for this call;
		// if an original package number is neither value, no detail row is written.
		if ("hvps.112.001.01".equals(pkgNo)) {
			log.info("insert cp2Hvps112");
			cp2Hvps112=insertCp2Hvps112(t24Txn1000,csCustTxn,pkgNo);
		}else if ("hvps.111.001.01".equals(pkgNo)) {
			log.info("insert cp2Hvps111");
			cp2Hvps111=insertCp2Hvps111(t24Txn1000,csCustTxn,pkgNo);
		}
		// The CP2_TXN row shares its core id with the CS_CUST_TXN id and carries pkgNo, so the
		// later branch on cp2Txn.getPkgno() picks the same detail row inserted above.
		cp2Txn=insertCp2Txn(t24Txn1000,csCustTxn,pkgNo);
		
		
		// A missing bank record marks both rows CHECKFAILURE with a required-field failure, but
		// processing goes on. The selective example update writes only the non-null fields of
		// csCustTxn, while the primary-key update rewrites every column of cp2Txn. If both banks
		// are missing, the remark names the payee bank.
		if (payeeCp2Cnapsbank == null || payerCp2Cnapsbank == null) {
			// update csCustTxnb  , Cp2Txn   status = 17
			log.info("not find payee or payer bankcode");
			log.info("update csCustTxn , Cp2Txn   status = 17");

			csCustTxn.setStatus(Cnaps2Dict.CP2_STATUS.CHECKFAILURE.value);
			csCustTxn.setNstpType(Cnaps2Dict.NSTP_TYPE.REQUIRED_FIELD_VALIDATION_FAILED.value);
			CsCustTxnExample csCustTxnExample = new CsCustTxnExample();
			csCustTxnExample.createCriteria().andIdEqualTo(csCustTxn.getId());
			csCustTxnMapper.updateByExampleSelective(csCustTxn, csCustTxnExample);

			cp2Txn.setStatus(Cnaps2Dict.CP2_STATUS.CHECKFAILURE.value);
			cp2Txn.setNstpType(Cnaps2Dict.NSTP_TYPE.REQUIRED_FIELD_VALIDATION_FAILED.value);
			if (payeeCp2Cnapsbank==null) {
				cp2Txn.setNstpRemarks("收款行行号未找到");
			}else {
				cp2Txn.setNstpRemarks("付款行行号未找到");
			}
			cp2TxnMapper.updateByPrimaryKey(cp2Txn);

		} 
		
		log.info("查cpg日期");
		
		// Both dates are parsed as integers, so both must be digit strings of the same layout for
		// the comparison to order them correctly, and a non-numeric value throws
		// NumberFormatException.
		int cpgdate=Integer.parseInt(serviceUtil.getCpgdate(brno == null ? clearBrno : brno));
		int upstreamdate=Integer.parseInt(t24Txn1000.getUpstreamValdate());
		
		// A value date later than the branch's CPG date, for example 102 against 101, parks both
		// records in PROCESS_WAIT_SPECIFIED_DATE, stores the upstream date as vdate and sends
		// nothing to the checks in this call; records already marked CHECKFAILURE keep that.
		if (upstreamdate>cpgdate && !Cnaps2Dict.CP2_STATUS.CHECKFAILURE.value.equals(cp2Txn.getStatus())) {
			log.info("upstreamdate > cpgdate");
			// update csCustTxnb  , Cp2Txn   status = 50
			log.info("update csCustTxn , Cp2Txn   status = 50");
			
			csCustTxn.setStatus(Cnaps2Dict.CP2_STATUS.PROCESS_WAIT_SPECIFIED_DATE.value);
			csCustTxn.setNstpType(Cnaps2Dict.NSTP_TYPE.REQUIRED_FIELD_VALIDATION_FAILED.value);
			CsCustTxnExample csCustTxnExample = new CsCustTxnExample();
			csCustTxnExample.createCriteria().andIdEqualTo(csCustTxn.getId());
			csCustTxnMapper.updateByExampleSelective(csCustTxn, csCustTxnExample);

			cp2Txn.setStatus(Cnaps2Dict.CP2_STATUS.PROCESS_WAIT_SPECIFIED_DATE.value);
			cp2Txn.setNstpType(Cnaps2Dict.NSTP_TYPE.REQUIRED_FIELD_VALIDATION_FAILED.value);
			cp2Txn.setNstpRemarks("上游交易日期大于CPG日期");
			cp2Txn.setVdate(t24Txn1000.getUpstreamValdate());
			cp2TxnMapper.updateByPrimaryKey(cp2Txn);
			log.info("====>process end");
		}else {
			// Taken when the upstream date is equal to or earlier than the CPG date, or when the
			// records are already CHECKFAILURE.
			log.info("upstreamdate = cpgdate");

			if ("CTR".equals(t24Txn1000.getReturnType())){
				log.info(" It  is  a Return business");

				// The original transaction is found by the original package id carried in the
				// return request; with no match, both records are marked CHECKFAILURE and nothing
				// further is done.
				String oriId=csCustTxnMapperExt.selectIsExitByOriPkgId(t24Txn1000.getReturnOriPkgId());
				if (oriId == null) {
					//退汇的原业务未查到 
					
					csCustTxn.setStatus(Cnaps2Dict.CP2_STATUS.CHECKFAILURE.value);
					csCustTxn.setNstpType(Cnaps2Dict.NSTP_TYPE.REQUIRED_FIELD_VALIDATION_FAILED.value);
					CsCustTxnExample csCustTxnExample = new CsCustTxnExample();
					csCustTxnExample.createCriteria().andIdEqualTo(csCustTxn.getId());
					csCustTxnMapper.updateByExampleSelective(csCustTxn, csCustTxnExample);

					cp2Txn.setStatus(Cnaps2Dict.CP2_STATUS.CHECKFAILURE.value);
					cp2Txn.setNstpType(Cnaps2Dict.NSTP_TYPE.REQUIRED_FIELD_VALIDATION_FAILED.value);
					cp2Txn.setNstpRemarks("退汇的原业务未查到");
					cp2TxnMapper.updateByPrimaryKey(cp2Txn);

					log.info("退汇的原业务未查到 end");
				}else {
					String status=csCustTxnMapperExt.selectStatusByCoreId(oriId);	
					//退汇的原业务已退汇
					if ( status.equals(Cnaps2Dict.CP2_STATUS.REFUNDED.value)) { 
						
						csCustTxn.setStatus(Cnaps2Dict.CP2_STATUS.CHECKFAILURE.value);
						csCustTxn.setNstpType(Cnaps2Dict.NSTP_TYPE.REQUIRED_FIELD_VALIDATION_FAILED.value);
						CsCustTxnExample csCustTxnExample = new CsCustTxnExample();
						csCustTxnExample.createCriteria().andIdEqualTo(csCustTxn.getId());
						csCustTxnMapper.updateByExampleSelective(csCustTxn, csCustTxnExample);

						cp2Txn.setStatus(Cnaps2Dict.CP2_STATUS.CHECKFAILURE.value);
						cp2Txn.setNstpType(Cnaps2Dict.NSTP_TYPE.REQUIRED_FIELD_VALIDATION_FAILED.value);
						cp2Txn.setNstpRemarks("退汇的原业务已退汇");
						cp2TxnMapper.updateByPrimaryKey(cp2Txn);
					}
					Cp2Txn oricp2Txn=csCustTxnMapperExt.selectCp2Txn(oriId);
					
					// The original is marked refunded only when this return has not failed. Only
					// the status is set on it, and the selective update leaves its other columns
					// unchanged.
					if (!Cnaps2Dict.CP2_STATUS.CHECKFAILURE.value.equals(cp2Txn.getStatus())) {
						csCustTxnMapper.putCustStatus(oriId);
						oricp2Txn.setStatus(Cnaps2Dict.CP2_STATUS.REFUNDED.value);
						cp2TxnMapper.updateByPrimaryKeySelective(oricp2Txn);
					}
										
					log.info("update cp2Txn");
					// Rebuilds the return as a reversal of the original: amount and currency are
					// copied, and each payer field takes the original payee's value and each payee
					// field the original payer's. Value date and branch come from the effective
					// branch. The status field is not touched here, so any CHECKFAILURE set
					// earlier in this call survives the full-row update below.
					cp2Txn.setBizTypeCode(BIZ_TYPE_REEXCHANGE);  //A105
					cp2Txn.setBizCtgyCode(BIZ_CTGY_REEXCHANGE); //02108
					cp2Txn.setBrno(brno == null ? clearBrno : brno);
					cp2Txn.setVdate(serviceUtil.getCpgdate(brno==null ? clearBrno : brno));
					cp2Txn.setDrct(Cnaps2Dict.DRCT_TYPE.SND.value);
					cp2Txn.setSource(Cnaps2Dict.CS_SOURCE_TYPE.T24.value);
					cp2Txn.setPkgno(oricp2Txn.getPkgno());
					cp2Txn.setOriId(oricp2Txn.getCoreId());
					cp2Txn.setMdTime(serviceUtil.getTxndate());
					cp2Txn.setCurcd(oricp2Txn.getCurcd());
					cp2Txn.setAmount(oricp2Txn.getAmount());
					cp2Txn.setPayerBrno(oricp2Txn.getPayeeBrno());
					cp2Txn.setSndStBrno(serviceUtil.getCnapsStBrno(oricp2Txn.getPayeeBrno()));
					cp2Txn.setPayerAccBrno(oricp2Txn.getPayeeAccBrno());
					cp2Txn.setPayerAccBrname(oricp2Txn.getPayeeAccBrname());
					cp2Txn.setPayerActno(oricp2Txn.getPayeeActno());
					cp2Txn.setPayerName(oricp2Txn.getPayeeName());
					cp2Txn.setPayeeBrno(oricp2Txn.getPayerBrno());
					cp2Txn.setRcvStBrno(serviceUtil.getCnapsStBrno(oricp2Txn.getPayerBrno()));
					cp2Txn.setPayeeAccBrno(oricp2Txn.getPayerAccBrno());
					cp2Txn.setPayeeAccBrname(oricp2Txn.getPayerAccBrname());
					cp2Txn.setPayeeActno(oricp2Txn.getPayerActno());
					cp2Txn.setPayeeName(oricp2Txn.getPayerName());
					cp2Txn.setOriPkgId(oricp2Txn.getMsgId());
					cp2Txn.setOriSender(oricp2Txn.getSndStBrno());
					cp2Txn.setOriTypeCode(oricp2Txn.getBizTypeCode());
					cp2Txn.setSysCode(Cnaps2Dict.SYS_CODE.HVPS.value);
					cp2Txn.setDest(Cnaps2Dict.DEST_FLAG.CENTER.value);
					cp2Txn.setComStatus(Cnaps2Dict.COM_STATUS.NOTPROC.value);
					cp2TxnMapper.updateByPrimaryKey(cp2Txn);
					
					log.info("update Hvps11*");
					// After the rebuild, cp2Txn's package number is the original's, the same value
					// that chose which detail row was inserted, so the field updated here was
					// filled in this call. Both branches apply the same payer and payee swap to
					// the detail row, with settlement method CLRG and priority NORM when none is
					// given; only hvps.111 also forces one detail item and fee payment type DEBT.
					if (cp2Txn.getPkgno().equals("hvps.111.001.01")) {
						cp2Hvps111.setDrct(Cnaps2Dict.DRCT_TYPE.SND.value);
						cp2Hvps111.setStMtd("CLRG");
						cp2Hvps111.setDtlNum(1L);
						cp2Hvps111.setBizTypeCode(BIZ_TYPE_REEXCHANGE);
						cp2Hvps111.setBizCtgyCode(BIZ_CTGY_REEXCHANGE);
						cp2Hvps111.setCurcd(oricp2Txn.getCurcd());
						cp2Hvps111.setAmount(oricp2Txn.getAmount());
						cp2Hvps111.setBizPriority(t24Txn1000.getBizPriority()== null ? "NORM" : t24Txn1000.getBizPriority());
						cp2Hvps111.setFeePayType("DEBT");
						cp2Hvps111.setPayerBrno(oricp2Txn.getPayeeBrno());
						cp2Hvps111.setPayerStBrno(serviceUtil.getCnapsStBrno(oricp2Txn.getPayeeBrno()));
						cp2Hvps111.setPayerAccBrno(oricp2Txn.getPayeeAccBrno());
						cp2Hvps111.setPayerAccBrname(oricp2Txn.getPayeeAccBrname());
						cp2Hvps111.setPayerActno(oricp2Txn.getPayeeActno());
						cp2Hvps111.setPayerName(oricp2Txn.getPayeeName());
						cp2Hvps111.setPayeeBrno(oricp2Txn.getPayerBrno());
						cp2Hvps111.setPayeeStBrno(serviceUtil.getCnapsStBrno(oricp2Txn.getPayerBrno()));
						cp2Hvps111.setPayeeAccBrno(oricp2Txn.getPayerAccBrno());
						cp2Hvps111.setPayeeAccBrname(oricp2Txn.getPayerAccBrname());
						cp2Hvps111.setPayeeActno(oricp2Txn.getPayerActno());
						cp2Hvps111.setPayeeName(oricp2Txn.getPayerName());
						cp2Hvps111.setReturnOriPkgId(oricp2Txn.getMsgId()); 
						cp2Hvps111.setReturnOriSender(oricp2Txn.getSndStBrno());
						cp2Hvps111.setReturnOriMsgType(oricp2Txn.getPkgno());
						cp2Hvps111.setReturnReason(t24Txn1000.getReturnReason());
						cp2Hvps111.setResendFlag(Cnaps2Dict.RESND_FLAG.NORMAL.value);
						cp2Hvps111.setTxTime(serviceUtil.getTxndate());
						cp2Hvps111.setStatTime(serviceUtil.getTxndate());
						cp2Hvps111Mapper.updateByPrimaryKey(cp2Hvps111);
					} else if (cp2Txn.getPkgno().equals("hvps.112.001.01")) {
						cp2Hvps112.setDrct(Cnaps2Dict.DRCT_TYPE.SND.value);
						cp2Hvps112.setStMtd("CLRG");
						cp2Hvps112.setBizTypeCode(BIZ_TYPE_REEXCHANGE);
						cp2Hvps112.setBizCtgyCode(BIZ_CTGY_REEXCHANGE);
						cp2Hvps112.setCurcd(oricp2Txn.getCurcd());
						cp2Hvps112.setAmount(oricp2Txn.getAmount());
						cp2Hvps112.setBizPriority(t24Txn1000.getBizPriority()== null ? "NORM" : t24Txn1000.getBizPriority());
						cp2Hvps112.setPayerBrno(oricp2Txn.getPayeeBrno());
						cp2Hvps112.setPayerStBrno(serviceUtil.getCnapsStBrno(oricp2Txn.getPayeeBrno()));
						cp2Hvps112.setPayerAccBrno(oricp2Txn.getPayeeAccBrno());
						cp2Hvps112.setPayerAccBrname(oricp2Txn.getPayeeAccBrname());
						cp2Hvps112.setPayerActno(oricp2Txn.getPayeeActno());
						cp2Hvps112.setPayerName(oricp2Txn.getPayeeName());
						cp2Hvps112.setPayeeBrno(oricp2Txn.getPayerBrno());
						cp2Hvps112.setPayeeStBrno(serviceUtil.getCnapsStBrno(oricp2Txn.getPayerBrno()));
						cp2Hvps112.setPayeeAccBrno(oricp2Txn.getPayerAccBrno());
						cp2Hvps112.setPayeeAccBrname(oricp2Txn.getPayerAccBrname());
						cp2Hvps112.setPayeeActno(oricp2Txn.getPayerActno());
						cp2Hvps112.setPayeeName(oricp2Txn.getPayerName());
						cp2Hvps112.setReturnOriPkgId(oricp2Txn.getMsgId()); 
						cp2Hvps112.setReturnOriSender(oricp2Txn.getSndStBrno());
						cp2Hvps112.setReturnOriMsgType(oricp2Txn.getPkgno());
						cp2Hvps112.setReturnReason(t24Txn1000.getReturnReason());
						cp2Hvps112.setResendFlag(Cnaps2Dict.RESND_FLAG.NORMAL.value);
						cp2Hvps112.setTxTime(serviceUtil.getTxndate());
						cp2Hvps112.setStatTime(serviceUtil.getTxndate());
						cp2Hvps112Mapper.updateByPrimaryKey(cp2Hvps112);
					}
					
					log.info("use  STPCheck ");	
				
					// Checks run only when no earlier step left cp2Txn at CHECKFAILURE, whether
					// from a missing bank, an original already refunded, or an unresolved branch.
					if (cp2Txn.getStatus() != Cnaps2Dict.CP2_STATUS.CHECKFAILURE.value) {
						check(t24Txn1000, csCustTxn,cp2Txn.getPkgno(), cp2Txn);
					}
				}
								
			} else {
				log.info("It is not a Return Business");
				// 校验登录状态和系统状态
				if(checkLoginStatusAndSysStatus(brno==null ? clearBrno : brno,Cnaps2Dict.SYS_CODE.HVPS.value)){
					if (cp2Txn.getStatus() != Cnaps2Dict.CP2_STATUS.CHECKFAILURE.value) {
						log.info("use  STPCheck ");	
						check(t24Txn1000, csCustTxn,cp2Txn.getPkgno(), cp2Txn);
					}else {
						// This path means brno was null, since the insert helpers give the rows
						// CHECKFAILURE in that case, so the payment waits under the clearing
						// bank's branch for manual handling.
						log.info("分行未找到，落入总行，等待手工处理 ");
					}
				}else {
					log.info("登录状态或系统状态检查失败");
				}
				
			}
		}
		// Success is returned for every path that finishes without an exception, including those
		// that only recorded a check failure or a wait state.
		return CloudResponse.success();	
	}

	/**
	 * 校验登录状态和系统状态
	 * @return
	 */
	public boolean checkLoginStatusAndSysStatus(String brno,String sysCode){
		// Returns true only when the organisation's current system status is "10" or "30" and its
		// op type is "OT00"; for example, status "30" with any other op type yields false. The
		// organisation row must exist for the given bank code and system, or the getter calls
		// throw NullPointerException.
		boolean isChecked = true;
		CpgOrgan cpgOrgan = cpgOrganMapperExt.selectByBankCode(brno,sysCode);
		if (!"10".equals(cpgOrgan.getCurSysStatus())
                && !"30".equals(cpgOrgan.getCurSysStatus())) {
			isChecked = false;
		}
		if(!"OT00".equals(cpgOrgan.getOpType())){
			isChecked = false;
		}
		return isChecked;
	}

	
	@Override
	public String getMsgType() {
		return msgType;
	}
	/**
	 *  调用风控进行检测
	 * @param t24Txn1000
	 * @param cp2Txn
	 */
	private void check(T24Txn1000 t24Txn1000, CsCustTxn csCustTxn,String pkgNo,Cp2Txn cp2Txn) {

		// Six check requests are built: suspicious duplicate, keyword, large amount,
		// corporate-to-individual, blacklist and position. All except the keyword check read the
		// stored cp2Txn, so they see the swapped accounts and copied amount of a return. The
		// keyword check reads the four free-text fields of the upstream message instead.
		CheckRequest suspiciousDuplicationRequest = CheckRequest.request4OutSuspiciousDuplication(cp2Txn.getPayerActno(),
					cp2Txn.getPayeeActno(),
					cp2Txn.getPayeeBrno(),
					cp2Txn.getAmount(),
					cp2Txn.getVdate(),
					cp2Txn.getPayeeName());

		CheckRequest keywordRequest = CheckRequest.request4OutKeyword(new String[]{
				t24Txn1000.getRemarks(),
				t24Txn1000.getRemarks2(),
				t24Txn1000.getMemo(),
				t24Txn1000.getMemo2()});

		CheckRequest amountLargeRequest = CheckRequest.request4OutAmountLarge(cp2Txn.getAmount());

		CheckRequest corporate2IndividualRequest = CheckRequest.request4OutCorporate2Individual(
				cp2Txn.getCustFlag1(),
				cp2Txn.getPayeeActno(),
				cp2Txn.getPayeeName(),
				cp2Txn.getVdate(),
				cp2Txn.getAmount());

		CheckRequest blackListRequest = CheckRequest.request4OutBlackList(cp2Txn.getPayeeActno());

		CheckRequest positionRequest = CheckRequest.request4OutPosition(cp2Txn.getAmount());

		// Wraps the requests in one outward check entry from T24 to PRC, keyed by the core id and
		// package number, and hands it to sendCheck.
		CheckModel entry = new CheckModel.Builder()
				.setSource(CheckModel.CHECK_SYS.T24.value)
				.setTarget(CheckModel.CHECK_SYS.PRC.value)
				.setDirection(CheckModel.CHECK_DIRECTION.OUTWARD.value)
				.setCoreId(cp2Txn.getCoreId())
				.setMsgType(cp2Txn.getPkgno())
				.setAmount(cp2Txn.getAmount())
				.setCheckRequestMap(
						stpCheckHelperService.setRequestParam(
								suspiciousDuplicationRequest,
								keywordRequest,
								amountLargeRequest,
								corporate2IndividualRequest,
								blackListRequest,
								positionRequest))
				.builder();

		stpCheckHelperService.sendCheck(entry);
	}
	
	/**
	 * 插入记录CS_CUST_TXN
	 * @param t24Txn1000
	 * @return
	 */
	public CsCustTxn insertCsCustTxn(T24Txn1000 t24Txn1000){
		// Creates the CS_CUST_TXN row; its generated HVPS id becomes the detail row id and the
		// CP2_TXN core id that tie the three records together.
		CsCustTxn record = new CsCustTxn();
		
		String id = serviceUtil.genId(Cnaps2Dict.SYS_CODE.HVPS.value);
	    record.setId(id);
		record.setUpstreamId(t24Txn1000.getSeqNo());
		record.setUpstreamTxnType(t24Txn1000.getUpstreamTxnType());
		record.setCurcd(t24Txn1000.getCurcd());
		// Amount here is parsed by serviceUtil, while the detail and CP2_TXN rows use formatUtil
		// for the same upstream amount.
		record.setAmount(serviceUtil.amountInParse(t24Txn1000.getAmount())); 
		record.setPayerName(t24Txn1000.getPayerName());
		record.setPayerActno(t24Txn1000.getPayerActno());
		record.setPayerActnoType(t24Txn1000.getActnoType());
		record.setPayerAccBrno(t24Txn1000.getPayerAccBrno());
		record.setPayeeName(t24Txn1000.getPayeeName());
		record.setPayeeActno(t24Txn1000.getPayeeActno());
		// The branch name comes from the request when present; otherwise it is the bank record's
		// full name, or "" when that record was not found.
		record.setPayeeAccBrname(t24Txn1000.getPayeeAccBrname()==null ? (payeeCp2Cnapsbank==null ? "" : payeeCp2Cnapsbank.getOrgFullname()) : t24Txn1000.getPayeeAccBrname());
		record.setPayerAccBrname(t24Txn1000.getPayerAccBrname()==null ? (payerCp2Cnapsbank==null ? "" : payerCp2Cnapsbank.getOrgFullname()) : t24Txn1000.getPayerAccBrname());
		record.setRemarks(t24Txn1000.getRemarks());
		record.setOriPkgId(t24Txn1000.getReturnOriPkgId());
		record.setRefundReason(t24Txn1000.getReturnReason());
		record.setSysCode(Cnaps2Dict.SYS_CODE.HVPS.value);
		record.setBrno(brno==null ? clearBrno : brno); 
		// Status starts as CHECKFAILURE when no branch matched the payer account bank and as
		// IMPORTED otherwise; the detail and CP2_TXN inserts apply the same rule.
		record.setStatus(brno == null ? Cnaps2Dict.CP2_STATUS.CHECKFAILURE.value : Cnaps2Dict.CS_CUST_TXN_STATUS.IMPORTED.value);  
		record.setTxndate(serviceUtil.getTxndate());
		record.setWorkdate(serviceUtil.getSysDate(brno==null ? clearBrno : brno, Cnaps2Dict.SYS_CODE.HVPS.value));
		record.setDrct(Cnaps2Dict.DRCT_TYPE.SND.value);
		record.setSource(Cnaps2Dict.CS_SOURCE_TYPE.T24.value);
		// The selective insert leaves columns for null fields to their database defaults.
		csCustTxnMapper.insertSelective(record);	
		
		return record;
		
	}
	
	/**
	 * 插入记录CP2_HVPS111
	 * @param t24Txn1000
	 * @return
	 */
	public Cp2Hvps111 insertCp2Hvps111(T24Txn1000 t24Txn1000, CsCustTxn csCustTxn, String pkgNo){
		Cp2Hvps111 cp2Hvps111 = new Cp2Hvps111();
		
		cp2Hvps111.setId(csCustTxn.getId());
		cp2Hvps111.setPkgNo(pkgNo);
		cp2Hvps111.setAmount(formatUtil.amountInParse(t24Txn1000.getAmount()));
		// The clearing bank code is written as the payer settlement bank, whatever the payer's own
		// bank is.
		cp2Hvps111.setPayerStBrno(clearBankCode);
		cp2Hvps111.setStatus(brno == null ? Cnaps2Dict.CP2_STATUS.CHECKFAILURE.value : Cnaps2Dict.CS_CUST_TXN_STATUS.IMPORTED.value);
		cp2Hvps111.setPayeeBrno(t24Txn1000.getPayeeBrno()==null ? t24Txn1000.getPayeeAccBrno() : t24Txn1000.getPayeeBrno());
		cp2Hvps111.setPkgId(t24Txn1000.getPkgId());
		cp2Hvps111.setDrct(Cnaps2Dict.DRCT_TYPE.SND.value);  
		cp2Hvps111.setWorkdate(serviceUtil.getSysDate(brno==null ? clearBrno : brno, Cnaps2Dict.SYS_CODE.HVPS.value));
		cp2Hvps111.setSndTime(t24Txn1000.getSenderDatetime());
		// A missing detail count becomes 0; a non-numeric one throws NumberFormatException.
		cp2Hvps111.setDtlNum(Long.parseLong(t24Txn1000.getDtlNum()==null ? "0" : t24Txn1000.getDtlNum()));
		cp2Hvps111.setStMtd(t24Txn1000.getStMtd());
		cp2Hvps111.setE2eId(t24Txn1000.getE2eId());
		cp2Hvps111.setBizCtgyCode(t24Txn1000.getTxnType());
		// The category code is the upstream transaction type itself, and the business type is
		// derived from it by convertBizCode.
		cp2Hvps111.setBizTypeCode(serviceUtil.convertBizCode(t24Txn1000.getTxnType()));
		cp2Hvps111.setCurcd(t24Txn1000.getCurcd());
		cp2Hvps111.setBizPriority(t24Txn1000.getBizPriority()== null ? "NORM" : t24Txn1000.getBizPriority());
		cp2Hvps111.setPayerName(t24Txn1000.getPayerName());
		cp2Hvps111.setPayerAddr(t24Txn1000.getPayerAddr());
		cp2Hvps111.setPayeeAddr(t24Txn1000.getPayeeAddr());
		cp2Hvps111.setPayerActno(t24Txn1000.getPayerActno());
		cp2Hvps111.setPayerAccBrno(t24Txn1000.getPayerAccBrno());
		cp2Hvps111.setPayerAccBrname(t24Txn1000.getPayerAccBrname()==null ? (payerCp2Cnapsbank==null ? "" : payerCp2Cnapsbank.getOrgFullname()) : t24Txn1000.getPayerAccBrname());
		cp2Hvps111.setPayeeName(t24Txn1000.getPayeeName());
		cp2Hvps111.setRejectInfo(t24Txn1000.getReturnReason()); 
		
		// Payer and payee bank numbers fall back to their account bank numbers when the request
		// omits them, matching the lookup in execute.
		cp2Hvps111.setPayerBrno(t24Txn1000.getPayerBrno()==null ? t24Txn1000.getPayerAccBrno() : t24Txn1000.getPayerBrno());  
		cp2Hvps111.setReturnOriPkgId(t24Txn1000.getReturnOriPkgId());
		cp2Hvps111.setPayeeActno(t24Txn1000.getPayeeActno());
		cp2Hvps111.setPayeeAccBrno(t24Txn1000.getPayeeAccBrno());
		cp2Hvps111.setPayeeAccBrname(t24Txn1000.getPayeeAccBrname()==null ? (payeeCp2Cnapsbank==null ? "" : payeeCp2Cnapsbank.getOrgFullname()) : t24Txn1000.getPayeeAccBrname());
		cp2Hvps111.setRemarks(t24Txn1000.getRemarks());
		cp2Hvps111.setRemarks2(t24Txn1000.getRemarks2());
		cp2Hvps111.setMemo(t24Txn1000.getMemo());
		cp2Hvps111.setMemo2(t24Txn1000.getMemo2());
		
		cp2Hvps111.setAgency1(t24Txn1000.getAgency1());
		cp2Hvps111.setAgency1name(t24Txn1000.getAgency1Name());
		cp2Hvps111.setAgency2(t24Txn1000.getAgency2());
		cp2Hvps111.setAgency2name(t24Txn1000.getAgency2Name());
		
		
		cp2Hvps111.setReturnReason(t24Txn1000.getReturnReason());
		cp2Hvps111.setResendFlag(Cnaps2Dict.RESND_FLAG.NORMAL.value);
		cp2Hvps111.setTxTime(serviceUtil.getTxndate());
		cp2Hvps111.setStatTime(serviceUtil.getTxndate());
		
		cp2Hvps111Mapper.insertSelective(cp2Hvps111);
		
		return cp2Hvps111;
		
	}
	
	/**
	 * 插入cp2Hvps112
	 * @param t24Txn1000
	 * @param csCustTxn
	 * @param pkgNo
	 */
	public Cp2Hvps112 insertCp2Hvps112(T24Txn1000 t24Txn1000, CsCustTxn csCustTxn, String pkgNo){
		Cp2Hvps112 cp2Hvps112 = new Cp2Hvps112();
		
		cp2Hvps112.setId(csCustTxn.getId());
		cp2Hvps112.setPkgNo(pkgNo);
		// Fills the hvps.112 row the same way as the hvps.111 one, but the payee bank number is
		// always the payee account bank, the detail count is parsed as an int, and memo fields are
		// not stored.
		cp2Hvps112.setWorkdate(serviceUtil.getSysDate(brno==null ? clearBrno : brno, Cnaps2Dict.SYS_CODE.HVPS.value));
		cp2Hvps112.setPayerStBrno(clearBankCode);
		cp2Hvps112.setPayeeBrno(t24Txn1000.getPayeeAccBrno());
		cp2Hvps112.setStatus(brno == null ? Cnaps2Dict.CP2_STATUS.CHECKFAILURE.value : Cnaps2Dict.CS_CUST_TXN_STATUS.IMPORTED.value);
		cp2Hvps112.setPkgId(t24Txn1000.getPkgId());
		cp2Hvps112.setDrct(Cnaps2Dict.DRCT_TYPE.SND.value);
		cp2Hvps112.setSndTime(t24Txn1000.getSenderDatetime());
		cp2Hvps112.setDtlNum(Integer.parseInt(t24Txn1000.getDtlNum()==null ? "0" : t24Txn1000.getDtlNum()));
		cp2Hvps112.setStMtd(t24Txn1000.getStMtd());
		cp2Hvps112.setE2eId(t24Txn1000.getE2eId());
		cp2Hvps112.setBizCtgyCode(t24Txn1000.getTxnType());
		cp2Hvps112.setBizTypeCode(serviceUtil.convertBizCode(t24Txn1000.getTxnType()));
		cp2Hvps112.setCurcd(t24Txn1000.getCurcd());
		cp2Hvps112.setAmount(formatUtil.amountInParse(t24Txn1000.getAmount())); 
		cp2Hvps112.setBizPriority(t24Txn1000.getBizPriority()== null ? "NORM" : t24Txn1000.getBizPriority());
		cp2Hvps112.setPayerName(t24Txn1000.getPayerName());
		cp2Hvps112.setPayerAddr(t24Txn1000.getPayerAddr());
		cp2Hvps112.setPayeeAddr(t24Txn1000.getPayeeAddr());
		cp2Hvps112.setPayerActno(t24Txn1000.getPayerActno());
		
		cp2Hvps112.setPayerBrno(t24Txn1000.getPayerBrno()==null ? t24Txn1000.getPayerAccBrno() : t24Txn1000.getPayerBrno());  
		cp2Hvps112.setPayerAccBrno(t24Txn1000.getPayerAccBrno());
		cp2Hvps112.setPayerAccBrname(t24Txn1000.getPayerAccBrname()==null ? (payerCp2Cnapsbank==null ? "" : payerCp2Cnapsbank.getOrgFullname()) : t24Txn1000.getPayerAccBrname());
		cp2Hvps112.setPayeeName(t24Txn1000.getPayeeName());
		cp2Hvps112.setRejectInfo(t24Txn1000.getReturnReason()); 
		
		
		cp2Hvps112.setReturnOriPkgId(t24Txn1000.getReturnOriPkgId());
		cp2Hvps112.setPayeeActno(t24Txn1000.getPayeeActno());
		cp2Hvps112.setPayeeAccBrno(t24Txn1000.getPayeeAccBrno());
		cp2Hvps112.setPayeeAccBrname(t24Txn1000.getPayeeAccBrname()==null ? (payeeCp2Cnapsbank==null ? "" : payeeCp2Cnapsbank.getOrgFullname()) : t24Txn1000.getPayeeAccBrname());
		cp2Hvps112.setRemarks(t24Txn1000.getRemarks());
		cp2Hvps112.setRemarks2(t24Txn1000.getRemarks2());
		
		cp2Hvps112.setAgency1(t24Txn1000.getAgency1());
		cp2Hvps112.setAgency1name(t24Txn1000.getAgency1Name());
		cp2Hvps112.setAgency2(t24Txn1000.getAgency2());
		cp2Hvps112.setAgency2name(t24Txn1000.getAgency2Name());
		
		cp2Hvps112.setReturnReason(t24Txn1000.getReturnReason());
		cp2Hvps112.setResendFlag(Cnaps2Dict.RESND_FLAG.NORMAL.value);
		cp2Hvps112.setTxTime(serviceUtil.getTxndate());
		cp2Hvps112.setStatTime(serviceUtil.getTxndate());
		
		cp2Hvps112Mapper.insertSelective(cp2Hvps112);
		return cp2Hvps112;
	}
	
	/**
	 * 插入记录CP2_TXN
	 * @param t24Txn1000
	 * @return
	 */
	public Cp2Txn insertCp2Txn(T24Txn1000 t24Txn1000, CsCustTxn csCustTxn,String pkgNo){
		Cp2Txn cp2Txn=new Cp2Txn();
		// The core id links this row to the CS_CUST_TXN record, and the value date starts as the
		// effective branch's CPG date.
		cp2Txn.setCoreId(csCustTxn.getId());  
		cp2Txn.setBrno(brno==null ? clearBrno : brno); 
		cp2Txn.setInternalId1(t24Txn1000.getSeqNo());
		cp2Txn.setSource(Cnaps2Dict.CS_SOURCE_TYPE.T24.value);
		cp2Txn.setPkgno(pkgNo);
		cp2Txn.setDrct(Cnaps2Dict.DRCT_TYPE.SND.value);
		cp2Txn.setSysCode(Cnaps2Dict.SYS_CODE.HVPS.value);
		cp2Txn.setCustFlag1(t24Txn1000.getActnoType());
		cp2Txn.setVdate(serviceUtil.getCpgdate(brno==null ? clearBrno : brno));
		cp2Txn.setPayeeBrno(t24Txn1000.getPayeeAccBrno());
		cp2Txn.setMdTime(serviceUtil.getTxndate());
		cp2Txn.setWorkdate(serviceUtil.getSysDate(brno==null ? clearBrno : brno, Cnaps2Dict.SYS_CODE.HVPS.value));
		cp2Txn.setStatus(brno == null ? Cnaps2Dict.CP2_STATUS.CHECKFAILURE.value : Cnaps2Dict.CS_CUST_TXN_STATUS.IMPORTED.value);
		
		cp2Txn.setBizCtgyCode(t24Txn1000.getTxnType());
		cp2Txn.setBizTypeCode(serviceUtil.convertBizCode(t24Txn1000.getTxnType()));
		cp2Txn.setCurcd(t24Txn1000.getCurcd());
		cp2Txn.setAmount(formatUtil.amountInParse(t24Txn1000.getAmount())); 
		cp2Txn.setPayerName(t24Txn1000.getPayerName());
		cp2Txn.setPayerBrno(t24Txn1000.getPayerBrno()==null ? t24Txn1000.getPayerAccBrno() : t24Txn1000.getPayerBrno());  
		cp2Txn.setPayerAddr(t24Txn1000.getPayerAddr());
		cp2Txn.setPayeeAddr(t24Txn1000.getPayeeAddr());
		cp2Txn.setPayerActno(t24Txn1000.getPayerActno());
		cp2Txn.setPayerAccBrno(t24Txn1000.getPayerAccBrno());
		cp2Txn.setPayerAccBrname(t24Txn1000.getPayerAccBrname()==null ? (payerCp2Cnapsbank==null ? "" : payerCp2Cnapsbank.getOrgFullname()) : t24Txn1000.getPayerAccBrname());
		cp2Txn.setPayeeName(t24Txn1000.getPayeeName());
		cp2Txn.setPayeeActno(t24Txn1000.getPayeeActno());
		cp2Txn.setPayeeAccBrno(t24Txn1000.getPayeeAccBrno());
		cp2Txn.setPayeeAccBrname(t24Txn1000.getPayeeAccBrname()==null ? (payeeCp2Cnapsbank==null ? "" : payeeCp2Cnapsbank.getOrgFullname()) : t24Txn1000.getPayeeAccBrname());
		cp2Txn.setComStatus(Cnaps2Dict.COM_STATUS.NOTPROC.value);  
		// The return's original package id, or null when the request has none.
		cp2Txn.setOriPkgId(t24Txn1000.getReturnOriPkgId()); 
		// For requests carrying an original package id, the matching original id is looked up and
		// stored; it is null when no match exists.
		if (t24Txn1000.getReturnOriPkgId()!=null) {

			String oriId=csCustTxnMapperExt.selectIsExitByOriPkgId(t24Txn1000.getReturnOriPkgId());
			cp2Txn.setOriId(oriId);
		}
		cp2Txn.setSndStBrno(clearBankCode);
		// The plain insert writes every column, including null fields.
		cp2TxnMapper.insert(cp2Txn);
		
		log.info("request:{}", cp2Txn);
		return cp2Txn;
	}
		
	/**
	 * Resolves a branch for a bank code and falls back to the clearing bank's branch, marking the
	 * result unsuccessful so the caller can tell the fallback was used. When the clearing bank
	 * also has no branch, the branch is null.
	 */
	public BrnoAndQueryResult queryBrno(String bankCode) {
		BrnoAndQueryResult brnoAndQueryResult = new BrnoAndQueryResult();
		String brnoByBankCode = csCustTxnMapperExt.getBrnoByBankCode(bankCode);
		brnoAndQueryResult.setQuerySuccess(true);
		if (brnoByBankCode == null) {
			brnoByBankCode = csCustTxnMapperExt.getBrnoByBankCode(clearBankCode);
			brnoAndQueryResult.setQuerySuccess(false);

		}
		brnoAndQueryResult.setBrno(brnoByBankCode);
		
		return brnoAndQueryResult;
	}
}
