/*
 * Lets callers read the account id from any request DTO that exposes one.
 */
package ixsalio.source;

import n_planning_tool_dtos.AccountDTOs;

public interface WithAccountId {
    AccountDTOs.AccountId getAccountId();
}
