/*
 * MyBatis mapper interface; each method runs the SQL statement bound to its name, with arguments
 * reachable under their @Param keys.
 */
package com.melvavio.cpg.mapper.ext;

import com.melvavio.base.common.api.model.PageInfo;
import com.melvavio.cpg.model.CpgBranchOrgan;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface CpgBranchOrganBizMapper {
	/**
	 * The SQL must use the capitalized keys BankCode and SysType.
	 */
	public List<CpgBranchOrgan> selectBySysType(@Param("BankCode") String bankCode,@Param("SysType") String sysType);
	
	public List<String> getBrNo(@Param("bankCode")String bankCode,PageInfo pageInfo);
	
	public String getCnapsBrno(@Param("brno") String brno);

	public String getSysDate(@Param("bankCode") String bankCode, @Param("sysCode") String sysCode);

	public String getCpgdate(@Param("brno") String brno);

	public String getCnapsStBrno(@Param("bankCode") String bankCode);

}
