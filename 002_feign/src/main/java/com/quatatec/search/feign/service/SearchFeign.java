/*
 * Declares a Spring Cloud OpenFeign client whose methods each POST a JSON-serialized request body
 * to the configured service and decode the ResponseData-wrapped reply. Spring builds the
 * implementation at runtime, so callers inject the interface.
 */
package com.quatatec.search.feign.service;

import com.quatatec.members.feign.model.vo.MbrMembersVO;
import com.quatatec.search.feign.model.BO.SearchParam;
import com.quatatec.search.feign.model.BO.downgradeParam;
import com.quatatec.search.feign.model.VO.GroupTotalVO;
import com.quatatec.utils.responseinfo.ResponseData;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

/**
 * Targets the same configured service as ReportFeign, told apart by its contextId and the /search path suffix.
 */
@FeignClient(
        value = "${feign.client.advanced-search.name}",
        contextId = "searchFeign",
        path = "${feign.client.advanced-search.path}/search"
)
@Api(value = "搜索服务")
public interface SearchFeign {
    /**
     * Resolves to the configured base path plus /search/groupSearch; the SearchParam becomes the
     * JSON body, and the reply's data is decoded as a list of MbrMembersVO.
     */
    @ApiOperation(value="分组搜索")
    @RequestMapping(value = "/groupSearch", method = RequestMethod.POST)
    ResponseData<List<MbrMembersVO>> groupSearch(@RequestBody SearchParam searchParam);
    /**
     * Only a Boolean comes back inside the ResponseData, so the call reports an outcome rather
     * than search rows.
     */
    @ApiOperation(value="降级搜索")
    @RequestMapping(value = "/downgradeSearch", method = RequestMethod.POST)
    ResponseData<Boolean> downgradeSearch(@RequestBody downgradeParam downgradeParam);
    /**
     * Takes the same SearchParam as groupSearch but decodes a GroupTotalVO. The uppercase G in the
     * path segment must match the server mapping exactly, because path matching is case-sensitive.
     */
    @ApiOperation(value="分组总数")
    @RequestMapping(value = "/GroupTotalNumber", method = RequestMethod.POST)
    ResponseData<GroupTotalVO> groupTotalNumber(@RequestBody SearchParam searchParam);
}
