/*
 * Serves group searches, group totals and downgrade runs. Both group endpoints first go through
 * prepareGroup, which rejects SQL that fails verification with code -1. It also starts the first
 * write of a batch's group when no task status exists for that batch code. The paged search
 * service then returns members. The total endpoint reuses that search unpaged and counts the list.
 * Downgrade work is handed straight to the domain service.
 */
package com.quatatec.search.controller;

import com.quatatec.members.feign.model.vo.MbrMembersVO;
import com.quatatec.search.domain.service.ISearchDomainService;
import com.quatatec.search.domain.service.ISqlVerificationService;
import com.quatatec.search.domain.service.ISysTaskService;
import com.quatatec.search.feign.model.BO.SearchParam;
import com.quatatec.search.feign.model.BO.downgradeParam;
import com.quatatec.search.feign.model.VO.GroupTotalVO;
import com.quatatec.search.feign.service.SearchFeign;
import com.quatatec.utils.responseinfo.ResponseData;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 搜索服务：SearchFeign 的服务端
 */
@RestController
@RequestMapping("${feign.client.advanced-search.path}/search")
public class SearchController implements SearchFeign {

    @Autowired
    private ISearchDomainService searchDomainService;
    @Autowired
    private ISqlVerificationService sqlVerificationService;
    @Autowired
    private ISysTaskService sysTaskService;

    @Override
    public ResponseData<List<MbrMembersVO>> groupSearch(SearchParam searchParam) {
        if (!prepareGroup(searchParam)) {
            return new ResponseData<>(-1, "SQL校验失败");
        }
        return searchDomainService.executePagedSearch(searchParam);
    }

    @Override
    public ResponseData<Boolean> downgradeSearch(downgradeParam downgradeParam) {
        searchDomainService.downgradeSearch(downgradeParam);
        // Answers true whenever downgradeSearch returns without throwing; the shown code reads no
        // result from it.
        return new ResponseData<>(true);
    }

    @Override
    public ResponseData<GroupTotalVO> groupTotalNumber(SearchParam searchParam) {
        // Taken before verification, so the reported duration also covers the SQL check and any
        // first write of the group.
        long startTime = System.currentTimeMillis();
        if (!prepareGroup(searchParam)) {
            return new ResponseData<>(-1, "SQL校验失败");
        }
        // Changes the caller's parameter object to ask for the whole group, so the list size is
        // the group total.
        searchParam.setIsPaging(false);
        ResponseData<List<MbrMembersVO>> members = searchDomainService.executePagedSearch(searchParam);
        // A failed search passes its own code and message through instead of a total.
        if (members.getData() == null) {
            return new ResponseData<>(members.getCode(), members.getMsg());
        }
        GroupTotalVO groupTotalVO = new GroupTotalVO();
        // Example: a group of three members gives total 3, with the batch code echoed as the group
        // code.
        groupTotalVO.setTotal((long) members.getData().size());
        groupTotalVO.setCalculationDuration(System.currentTimeMillis() - startTime);
        groupTotalVO.setGroupCode(searchParam.getQueryBatchCode());
        return new ResponseData<>(groupTotalVO);
    }

    /**
     * 校验SQL，批次未完成时首次写入分组
     */
    private boolean prepareGroup(SearchParam searchParam) {
        // Verification comes first, so refused SQL never creates a task or group.
        if (!sqlVerificationService.sqlVerification(searchParam.getExecuteSQL())) {
            return false;
        }
        // Only a null status starts the first write. Any recorded status, whatever its value,
        // skips it, so repeated calls for one batch do not write the group again.
        if (sysTaskService.getGroupTaskStatus(searchParam.getQueryBatchCode()) == null) {
            searchDomainService.initiateFirstGroupSearch(searchParam);
        }
        return true;
    }
}
