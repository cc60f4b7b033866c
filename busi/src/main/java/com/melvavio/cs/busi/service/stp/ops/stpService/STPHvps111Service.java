/*
 * Records the outcome of a check on an hvps.111 transaction and, for inward traffic, maps the
 * stored payment row into a T24 2000 XML message. inward and outward each run in a Spring
 * transaction. They build a Process whose constructor selects the payment row and the transaction
 * row by core id with the forUpdate lock option and reads the customer transaction. Both
 * directions write the same status and NSTP fields to the transaction and customer records.
 * sendFail sets SEND_FAIL by id without loading anything.
 */
package com.melvavio.cs.busi.service.stp.ops.stpService;

import com.melvavio.cnaps2.mapper.Cp2Hvps111Mapper;
import com.melvavio.cnaps2.mapper.Cp2TxnMapper;
import com.melvavio.cnaps2.message.Hvps_111_001_01;
import com.melvavio.cnaps2.model.Cp2Hvps111;
import com.melvavio.cnaps2.model.Cp2Txn;
import com.melvavio.cs.busi.api.model.CheckModel;
import com.melvavio.cs.busi.core.msg.T24Txn2000;
import com.melvavio.cs.busi.dal.mapper.CsCustTxnMapper;
import com.melvavio.cs.busi.dal.mapper.CsCustTxnMapperExt;
import com.melvavio.cs.busi.dal.model.CsCustTxn;
import com.melvavio.cs.busi.dal.model.CsCustTxnExample;
import com.melvavio.cs.busi.service.stp.ops.STPCheckUtils;
import com.melvavio.cs.busi.utils.CSValidateUtil;
import com.melvavio.cs.busi.utils.CommUtils;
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
import org.springframework.transaction.annotation.Transactional;

/**
 * @Description: TODO(处理hvps的STP流程)
 */
@Service
public class STPHvps111Service implements STPMsgService<Hvps_111_001_01> {
	private static final Logger log = LoggerFactory.getLogger(STPHvps111Service.class);
	/**
	 * Returned by getMsgType and written as pkgNo into each generated message.
	 */
	protected static final String PKG_NO = "hvps.111.001.01";
	private static final String TABLE = "CP2_HVPS111";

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
	public Cp2Hvps111Mapper cp2Hvps111Mapper;
	@Autowired
	public FormatUtil formatUtil;

	@Autowired
	private CommUtils commUtils;

	@Override
	public String getMsgType() {
		return PKG_NO;
	}


	/**
	 * Static accessor for the table name, usable without an instance of the service.
	 */
	public static String getTable() {
		return TABLE;
	}


	@Override
	@Transactional
	public String inward(CheckModel<Hvps_111_001_01> entry) {
		Process process = new Process(entry);
		process.updateInward();
		return process.genT24Data();
	}

	@Override
	@Transactional
	public Cp2Txn outward(CheckModel<Hvps_111_001_01> entry) {
		Process process = new Process(entry);
		process.updateOutward();
		return process.getCp2Txn();
	}

	@Override
	public void sendFail(CheckModel entry) {
		csCustTxnMapperExt.updateTxnStatusById(entry.getCoreId(), SEND_FAIL);
		csCustTxnMapperExt.updateCustTxnStatusById(entry.getCoreId(), SEND_FAIL);
	}

	/**
	 * Per-call holder of the entry, its message and the records loaded by core id; the update
	 * methods change these objects and write them back.
	 */
	private class Process {
		CheckModel<Hvps_111_001_01> entry;
		private Hvps_111_001_01 hvps111;
		private String id;
		private Cp2Hvps111 cp2Hvps111;
		private Cp2Txn cp2Txn;
		private CsCustTxn csCustTxn;

		public Process(CheckModel<Hvps_111_001_01> entry){
			this.entry = entry;
			// Assigned first because the lock calls below read it through getId(). The customer
			// transaction read after them may be null.
			id = entry.getCoreId();
			hvps111 = entry.getMsg();
			cp2Hvps111 = lockCp2Hvps111();
			cp2Txn = lockCp2Txn();
			csCustTxn = csCustTxnMapperExt.selectCustTxn(getId());
		}

		public String getId() {
			return id;
		}

		public Cp2Txn getCp2Txn() {
			return cp2Txn;
		}

		/**
		 * Transaction status is always written. NSTP type and remarks, and any customer record,
		 * change only when isFocusSend reports false.
		 */
		private void updateInward() {
			cp2Txn.setStatus(entry.getTxnStatus());
			if (!STPCheckUtils.isFocusSend(entry.getEnableCheck())) {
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

		/**
		 * Same steps as updateInward; neither path writes the payment row.
		 */
		private void updateOutward() {
			cp2Txn.setStatus(entry.getTxnStatus());
			if (!STPCheckUtils.isFocusSend(entry.getEnableCheck())) {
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

		private void updateHvps111(){
			csValidateUtil.update(cp2Hvps111Mapper.updateByPrimaryKey(cp2Hvps111));
		}

		private void updateCp2Txn(){
			csValidateUtil.update(cp2TxnMapper.updateByPrimaryKey(cp2Txn));
		}

		/**
		 * Only non-null fields of csCustTxn are written, to the row matching its id.
		 */
		private void updateCsCustTxn() {
			CsCustTxnExample csCustTxnExample = new CsCustTxnExample();
			csCustTxnExample.createCriteria().andIdEqualTo(csCustTxn.getId());
			csValidateUtil.update(csCustTxnMapper.updateByExampleSelective(csCustTxn, csCustTxnExample));
		}

		protected Cp2Hvps111 lockCp2Hvps111() {
			return csValidateUtil.orgFind(cp2Hvps111Mapper.selectByPrimaryKey(getId(), Lock.forUpdate));
		}

		protected Cp2Txn lockCp2Txn(){
			return csValidateUtil.orgFind(cp2TxnMapper.selectByPrimaryKey(getId(), Lock.forUpdate));
		}

		/**
		 * Unlike beps.122, the transaction type here is the category code, and work date and
		 * sender time come straight from the stored row.
		 */
		public String genT24Data(){
			String xmlStr = null;
			T24Txn2000 t24Txn2000 = new T24Txn2000();

			t24Txn2000.setTxnType(cp2Hvps111.getBizCtgyCode());
			t24Txn2000.setTxnCode("2000");
			t24Txn2000.setSource("CPG");
			t24Txn2000.setBrNo("BEJ");
			t24Txn2000.setSeqNo(id);
			t24Txn2000.setCpgRefno(id);
			t24Txn2000.setPkgId(cp2Hvps111.getPkgId());
			t24Txn2000.setPkgNo(PKG_NO);
			t24Txn2000.setWorkdate(cp2Hvps111.getWorkdate());
			t24Txn2000.setSenderDatetime(cp2Hvps111.getSenderDatetime());
			t24Txn2000.setE2eId(cp2Hvps111.getE2eId());

			t24Txn2000.setDownstreamTxnType(serviceUtil.translateBizCtgyCode(cp2Hvps111.getBizCtgyCode()));
			t24Txn2000.setCurcd(cp2Hvps111.getCurcd());
			t24Txn2000.setAmount(cp2Hvps111.getAmount());
			t24Txn2000.setPayerName(cp2Hvps111.getPayerName());
			t24Txn2000.setPayerAddr(cp2Hvps111.getPayerAddr());
			t24Txn2000.setPayerActno(cp2Hvps111.getPayerActno());
			t24Txn2000.setPayerAccBrno(cp2Hvps111.getPayerAccBrno());
			t24Txn2000.setPayerAccBrname(cp2Hvps111.getPayerAccBrname());
			t24Txn2000.setPayeeName(cp2Hvps111.getPayeeName());
			t24Txn2000.setPayeeActno(cp2Hvps111.getPayeeActno());
			t24Txn2000.setPayeeAccBrno(cp2Hvps111.getPayeeAccBrno());
			t24Txn2000.setPayeeAccBrname(cp2Hvps111.getPayeeAccBrname());
			// Debit/credit indicator is fixed at DBIT for every message built here.
			t24Txn2000.setCdIndicator("DBIT");
			// A null field is replaced by a fixed placeholder, while an empty string is kept.
			t24Txn2000.setRemarks(cp2Hvps111.getRemarks()==null?"C.Remarks":cp2Hvps111.getRemarks());
			t24Txn2000.setRemarks2(cp2Hvps111.getRemarks2()==null?"C.Remarks2":cp2Hvps111.getRemarks2());
			t24Txn2000.setMemo(cp2Hvps111.getMemo()==null?"C.Memo":cp2Hvps111.getMemo());
			t24Txn2000.setMemo2(cp2Hvps111.getMemo2()==null?"C.Memo2":cp2Hvps111.getMemo2());

			Serializer serializer = new Persister();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// On a serialization error the stack trace is printed and the error is thrown on.
			try {
				serializer.write(t24Txn2000,baos);
				xmlStr = baos.toString("utf-8");
			} catch (Exception e) {
				e.printStackTrace();
				throw new RuntimeException(e);
			}
			// The XML declaration is prepended to the serialized body, which is then logged and
			// returned.
			xmlStr = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" + xmlStr;
			log.info("转换后xmlStr=\n{}",xmlStr);
			return xmlStr;
		}
	}
}
