/*
 * Runs raw SQL. Queries return a fastjson array of rows, and inserts return the number of rows
 * they affected.
 */
package com.quatatec.search.domain.service;

import com.alibaba.fastjson.JSONArray;

/**
 *  通过JDBC执行SQL接口
 */
public interface IExecuteSearchService {

    JSONArray executeSearch(String executSql);

    int execInsert(String insertSql);
}
