package com.quatatec.search.feign.service;

import com.alibaba.fastjson.JSONArray;
import com.quatatec.search.feign.model.BO.ReportParam;
import com.quatatec.utils.responseinfo.ResponseData;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

/**
 * Service name and base path both come from configuration, so each call resolves to that base path
 * plus /report/report. SearchFeign uses the same service name under its own contextId.
 */
@FeignClient(
    value = "${feign.client.advanced-search.name}",
    contextId = "reportFeign",
    path = "${feign.client.advanced-search.path}/report"
)
@Api(value = "报表查询服务")
public interface ReportFeign {

    @ApiOperation(value="报表查询")
    @RequestMapping(value = "/report", method = RequestMethod.POST)
    ResponseData<JSONArray> report(@RequestBody ReportParam reportParam);
}
