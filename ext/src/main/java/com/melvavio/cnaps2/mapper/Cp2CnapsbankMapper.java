/*
 * MyBatis mapper of CP2_CNAPSBANK (SQL in mapper/Cp2CnapsbankMapper.xml).
 */
package com.melvavio.cnaps2.mapper;

import com.melvavio.cnaps2.model.Cp2Cnapsbank;

public interface Cp2CnapsbankMapper {

    Cp2Cnapsbank selectByPrimaryKey(String bankCode);
}
