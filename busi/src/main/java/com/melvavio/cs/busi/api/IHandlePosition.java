/*
 * A position (balance) check run on a checked entry.
 */
package com.melvavio.cs.busi.api;

import com.melvavio.cs.busi.api.model.CheckModel;

public interface IHandlePosition {

    void execute(CheckModel entry);
}
