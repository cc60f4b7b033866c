/*
 * MyBatis mapper of CPG_MAIL_CFG (SQL in mapper/CpgMailCfgMapper.xml).
 */
package com.melvavio.cnaps2.mapper;

import com.melvavio.cnaps2.model.CpgMailCfg;
import com.melvavio.cnaps2.model.CpgMailCfgExample;
import java.util.List;
import org.apache.ibatis.annotations.Param;

public interface CpgMailCfgMapper {

    /**
     * Returns the rows matching every condition the example's criteria hold. The XML reads the
     * filter under the name "example" and joins the conditions with AND.
     */
    List<CpgMailCfg> selectByExample(@Param("example") CpgMailCfgExample example);
}
