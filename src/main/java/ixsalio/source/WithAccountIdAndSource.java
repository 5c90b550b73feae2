/*
 * Adds the request's source label, such as "ui", to the account id accessor.
 */
package ixsalio.source;

public interface WithAccountIdAndSource extends WithAccountId {
    Source getSource();
}
