/*
 * Decides whether a SQL string passes validation, returning true when accepted.
 */
package com.quatatec.search.domain.service;

public interface ISqlVerificationService {
    boolean sqlVerification(String executSql);
}
