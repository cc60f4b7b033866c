/*
 * Row of CP2_CNAPSBANK: a CNAPS participant bank by bank code.
 */
package com.melvavio.cnaps2.model;

import lombok.Data;

@Data
public class Cp2Cnapsbank {
    private String bankCode;
    private String orgFullname;
}
