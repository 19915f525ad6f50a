/*
 * Runs SQL strings on the service's JdbcTemplate: queries come back as a JSONArray of rows, and
 * inserts or updates return a row count.
 */
package com.quatatec.search.domain.service.impl;

import com.alibaba.fastjson.JSONArray;
import com.quatatec.search.domain.service.IExecuteSearchService;

import java.util.ArrayList;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

/**
 * 通过JDBC执行SQL
 */
@Service
public class ExecuteSearchServiceImpl implements IExecuteSearchService {

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Override
    public JSONArray executeSearch(String executSql) {
        // Each row is a column-name-to-value map, copied into a new list that the JSONArray wraps.
        return new JSONArray(new ArrayList<>(jdbcTemplate.queryForList(executSql)));
    }

    @Override
    public int execInsert(String insertSql) {
        // Returns the number of rows affected.
        return jdbcTemplate.update(insertSql);
    }
}
