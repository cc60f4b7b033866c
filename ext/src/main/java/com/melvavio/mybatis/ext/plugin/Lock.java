/*
 * Row-lock option of selectByPrimaryKey: Lock.forUpdate makes the select end in FOR UPDATE.
 */
package com.melvavio.mybatis.ext.plugin;

public enum Lock {
    forUpdate
}
