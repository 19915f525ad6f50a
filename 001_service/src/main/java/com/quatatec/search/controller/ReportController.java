/*
 * Serves report requests by turning a stored SQL template into a query and returning its rows as
 * JSON. The template is looked up by report code, its placeholders are filled from the caller's
 * JSON data plus the start and end times by SqlTemplateUtils.buildSql, and the finished SQL goes
 * to the execute-search service. An unknown report code gives code -1 with the code in the
 * message.
 */
package com.quatatec.search.controller;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.quatatec.search.domain.model.entity.SysTemplateSqlPO;
import com.quatatec.search.domain.service.IExecuteSearchService;
import com.quatatec.search.domain.service.ISysTemplateSqlService;
import com.quatatec.search.domain.service.SqlTemplateUtils;
import com.quatatec.search.feign.model.BO.ReportParam;
import com.quatatec.search.feign.service.ReportFeign;
import com.quatatec.utils.responseinfo.ResponseData;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 报表查询服务：ReportFeign 的服务端
 */
@RestController
@RequestMapping("${feign.client.advanced-search.path}/report")
public class ReportController implements ReportFeign {

    @Autowired
    private ISysTemplateSqlService sysTemplateSqlService;
    @Autowired
    private IExecuteSearchService executeSearchService;

    @Override
    public ResponseData<JSONArray> report(ReportParam reportParam) {
        SysTemplateSqlPO templateSqlPO = sysTemplateSqlService.getReportSql(reportParam.getReportCode());
        if (templateSqlPO == null) {
            return new ResponseData<>(-1, "报表不存在：" + reportParam.getReportCode());
        }
        Map<String, Object> params = new HashMap<>();
        // Without data JSON the map holds only the two times. A null time stays in the map as
        // null, which buildSql treats like a missing key and drops its placeholder.
        if (reportParam.getDataJSON() != null) {
            params.putAll(JSON.parseObject(reportParam.getDataJSON()));
        }
        // Put after the JSON data, so startTime and endTime from the request override any keys of
        // the same name in the data.
        params.put("startTime", reportParam.getStartTime());
        params.put("endTime", reportParam.getEndTime());
        // Example: data {"lo":"mbr_id > 1","hi":"mbr_id < 4"} turns "where {lo} AND {hi}" into
        // "where mbr_id > 1 AND mbr_id < 4" before it runs.
        return new ResponseData<>(executeSearchService.executeSearch(SqlTemplateUtils.buildSql(templateSqlPO.getTemplateSql(), params)));
    }
}
