/*
 * Records the outcome of a check on a beps.122 transaction and, for inward traffic, turns the
 * package row into a T24 2000 XML message. Each inward or outward call builds a fresh Process,
 * which selects the package row and the transaction row by core id with the forUpdate lock option
 * and also reads the matching customer transaction. It then copies status and check fields onto
 * those objects and writes them back. The outward path also marks the package row for packing when
 * the check code is SUCCESS. sendFail skips Process and sets SEND_FAIL by id directly.
 */
package com.melvavio.cs.busi.service.stp.ops.stpService;

import com.melvavio.cnaps2.mapper.Cp2Beps122Mapper;
import com.melvavio.cnaps2.mapper.Cp2TxnMapper;
import com.melvavio.cnaps2.message.Beps_122_001_01;
import com.melvavio.cnaps2.model.Cp2Beps122;
import com.melvavio.cnaps2.model.Cp2Txn;
import com.melvavio.cnaps2.service.common.Cnaps2Dict;
import com.melvavio.cs.busi.api.model.CheckModel;
import com.melvavio.cs.busi.core.msg.T24Txn2000;
import com.melvavio.cs.busi.dal.mapper.CsCustTxnMapper;
import com.melvavio.cs.busi.dal.mapper.CsCustTxnMapperExt;
import com.melvavio.cs.busi.dal.model.CsCustTxn;
import com.melvavio.cs.busi.dal.model.CsCustTxnExample;
import com.melvavio.cs.busi.service.stp.ops.STPCheckUtils;
import com.melvavio.cs.busi.utils.CSValidateUtil;
import com.melvavio.cs.busi.utils.FormatUtil;
import com.melvavio.cs.busi.utils.ServiceUtil;
import com.melvavio.mybatis.ext.plugin.Lock;

import java.io.ByteArrayOutputStream;

import javax.annotation.Resource;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class STPBeps122Service implements STPMsgService<Beps_122_001_01.TRANS_INFO> {
	private static final Logger log = LoggerFactory.getLogger(STPBeps122Service.class);
	/**
	 * Message type this service answers to in getMsgType, and the pkgNo written into every T24
	 * message it builds.
	 */
	protected static final String PKG_NO = "beps.122.001.01";
 	private static final String TABLE = "CP2_BEPS122";

	@Resource
	public ServiceUtil serviceUtil;

	@Resource
	public Cp2TxnMapper cp2TxnMapper;

	@Resource
	public CSValidateUtil csValidateUtil;

	@Resource
	public CsCustTxnMapper csCustTxnMapper;
	@Resource
	public CsCustTxnMapperExt csCustTxnMapperExt;

	@Resource
	public Cp2Beps122Mapper cp2Beps122Mapper;
	@Autowired
	public FormatUtil formatUtil;


	@Override
	public String inward(CheckModel<Beps_122_001_01.TRANS_INFO> entry) {
		Process process = new Process(entry);
		process.updateInward();
		return process.genT24Data();
	}

	@Override
	public Cp2Txn outward(CheckModel<Beps_122_001_01.TRANS_INFO> entry) {
		Process process = new Process(entry);
		process.updateOutward();
		return process.getCp2Txn();
	}

	@Override
	public void sendFail(CheckModel entry) {
		csCustTxnMapperExt.updateTxnStatusById(entry.getCoreId(), SEND_FAIL);
		csCustTxnMapperExt.updateCustTxnStatusById(entry.getCoreId(), SEND_FAIL);
	}

	@Override
	public String getMsgType() {
		return PKG_NO;
	}

	/**
	 * Per-call holder of the entry and the three records keyed by its core id; the methods below
	 * change these objects in place and then write them back.
	 */
	private class Process {
		CheckModel<Beps_122_001_01.TRANS_INFO> entry;
		private String id;
		private Cp2Beps122 cp2Beps122;
		private Cp2Txn cp2Txn;
    	private CsCustTxn csCustTxn;

		public Process(CheckModel<Beps_122_001_01.TRANS_INFO> entry){
			this.entry = entry;
			// id must be set before the lock calls, because they read it through getId().
			id = entry.getCoreId();
			cp2Beps122 = lockCp2Beps122();
			cp2Txn = lockCp2Txn();
			// May return null; every later use of csCustTxn checks for null first.
			csCustTxn = csCustTxnMapperExt.selectCustTxn(getId());
		}
		
		public String getId() {
			return id;
		}

		public Cp2Txn getCp2Txn() {
			return cp2Txn;
		}

		/**
		 * Transaction status is always copied. NSTP type and remarks, and the whole customer
		 * record, are only touched when isFocusSend reports false for enableCheck. The package row
		 * is not written here.
		 */
		public void updateInward() {
			cp2Txn.setStatus(entry.getTxnStatus());
			if(!STPCheckUtils.isFocusSend(entry.getEnableCheck())){
				cp2Txn.setNstpType(entry.getCheckCode());
				cp2Txn.setNstpRemarks(entry.getCheckRemark());
			}
			updateCp2Txn();

			if(null != csCustTxn && !STPCheckUtils.isFocusSend(entry.getEnableCheck())){
				csCustTxn.setStatus(entry.getTxnStatus());
				csCustTxn.setNstpType(entry.getCheckCode());
				updateCsCustTxn();
			}
		}

		public void updateOutward() {
			// On SUCCESS the package row is always written. With status CS_QUEUE only the
			// transaction status changes; any other status also sets both package status and
			// transaction comStatus to PACK.
			if (Cnaps2Dict.NSTP_TYPE.SUCCESS.value.equals(entry.getCheckCode())) {
				if(Cnaps2Dict.CP2_STATUS.CS_QUEUE.value.equals(entry.getTxnStatus())){
					cp2Txn.setStatus(entry.getTxnStatus());
				}else{
					cp2Beps122.setStatus(Cnaps2Dict.COM_STATUS.PACK.value);
					cp2Txn.setStatus(entry.getTxnStatus());
					cp2Txn.setComStatus(Cnaps2Dict.COM_STATUS.PACK.value);
				}
				updateBeps122();

				if(null != csCustTxn && !STPCheckUtils.isFocusSend(entry.getEnableCheck())){
					csCustTxn.setStatus(entry.getTxnStatus());
					csCustTxn.setNstpType(entry.getCheckCode());
					updateCsCustTxn();
				}
			} else {
				// A check code other than SUCCESS leaves the package row untouched.
				cp2Txn.setStatus(entry.getTxnStatus());

				if(null != csCustTxn && !STPCheckUtils.isFocusSend(entry.getEnableCheck())){
					csCustTxn.setStatus(entry.getTxnStatus());
					csCustTxn.setNstpType(entry.getCheckCode());
					updateCsCustTxn();
				}
			}

			// NSTP fields are set after either branch so that the single updateCp2Txn below writes
			// them together with the status set above.
			if(!STPCheckUtils.isFocusSend(entry.getEnableCheck())){
				cp2Txn.setNstpType(entry.getCheckCode());
				cp2Txn.setNstpRemarks(entry.getCheckRemark());
			}
			updateCp2Txn();
		}


		private void updateBeps122(){
			csValidateUtil.update(cp2Beps122Mapper.updateByPrimaryKey(cp2Beps122));
		}

		private void updateCp2Txn(){
			csValidateUtil.update(cp2TxnMapper.updateByPrimaryKey(cp2Txn));
		}

		/**
		 * The selective update writes only the non-null fields of csCustTxn, to the row whose id
		 * matches.
		 */
		private void updateCsCustTxn() {
			CsCustTxnExample csCustTxnExample = new CsCustTxnExample();
			csCustTxnExample.createCriteria().andIdEqualTo(csCustTxn.getId());
			csValidateUtil.update(csCustTxnMapper.updateByExampleSelective(csCustTxn, csCustTxnExample));
		}

		protected Cp2Beps122 lockCp2Beps122() {
			return csValidateUtil.orgFind(cp2Beps122Mapper.selectByPrimaryKey(getId(), Lock.forUpdate));
		}

		protected Cp2Txn lockCp2Txn(){
			return csValidateUtil.orgFind(cp2TxnMapper.selectByPrimaryKey(getId(), Lock.forUpdate));
		}

		public String genT24Data(){
			String xmlStr = null;
			T24Txn2000 t24Txn2000 = new T24Txn2000();

			t24Txn2000.setTxnType(cp2Beps122.getBizTypeCode());
			t24Txn2000.setTxnCode("2000");
			t24Txn2000.setSource("CPG");
			t24Txn2000.setBrNo("BEJ");
			t24Txn2000.setSeqNo(id);
			t24Txn2000.setCpgRefno(id);
			t24Txn2000.setPkgId(cp2Beps122.getPkgId());
			t24Txn2000.setPkgNo(PKG_NO);
			// Direction code is fixed at "3" for every message built here.
			t24Txn2000.setDrct("3");
			// Work date is the first eight characters of the package id; for example,
			// "12345678901" gives "12345678". A null id or one shorter than eight characters
			// throws here.
			t24Txn2000.setWorkdate(cp2Beps122.getPkgId().substring(0,8));

			// Sender time comes from a separate query by id, not from a field of the package row.
			String senderDatetime = csCustTxnMapperExt.selectBtmgById(cp2Beps122.getId());
			t24Txn2000.setSenderDatetime(senderDatetime);
			t24Txn2000.setAmount(cp2Beps122.getAmount());
			t24Txn2000.setDtlNum(formatUtil.longInParse(cp2Beps122.getDtlNo()));
			t24Txn2000.setBizTypeCode(cp2Beps122.getBizTypeCode());
			t24Txn2000.setBizCtgyCode(cp2Beps122.getBizCtgyCode());
			t24Txn2000.setDownstreamTxnType(serviceUtil.translateBizCtgyCode(cp2Beps122.getBizCtgyCode()));
			t24Txn2000.setCurcd(cp2Beps122.getCurcd());
			t24Txn2000.setPayerName(cp2Beps122.getPayerName());
			t24Txn2000.setPayerAddr(cp2Beps122.getPayerAddr());
			t24Txn2000.setPayerActno(cp2Beps122.getPayerActno());
			t24Txn2000.setPayerAccBrno(cp2Beps122.getPayerAccBrno());
			t24Txn2000.setPayerBrno(cp2Beps122.getPayerBrno());
			t24Txn2000.setPayeeBrno(cp2Beps122.getPayeeBrno());
			t24Txn2000.setPayeeName(cp2Beps122.getPayeeName());
			t24Txn2000.setPayeeAddr(cp2Beps122.getPayeeAddr());
			t24Txn2000.setPayeeActno(cp2Beps122.getPayeeActno());
			t24Txn2000.setPayeeAccBrno(cp2Beps122.getPayeeAccBrno());

			// If the Simple XML write throws, the stack trace is printed and the failure is thrown
			// on. The body is decoded as UTF-8, the charset Simple XML writes.
			Serializer serializer = new Persister();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			try {
				serializer.write(t24Txn2000,baos);
				xmlStr = baos.toString("utf-8");
			} catch (Exception e) {
				e.printStackTrace();
				throw new RuntimeException(e);
			}
			// The XML declaration is put in front of the serialized body before the result is
			// logged and returned.
			xmlStr = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" + xmlStr;
			log.info("转换后xmlStr=\n{}",xmlStr);
			return xmlStr;
		}
	}
}
