/*
 * Member group search. A first search stores a batch's results, paged reads return those stored
 * rows, and a rule-based downgrade search writes its results to a table.
 */
package com.quatatec.search.domain.service;

import com.quatatec.members.feign.model.vo.MbrMembersVO;
import com.quatatec.search.feign.model.BO.SearchParam;
import com.quatatec.search.feign.model.BO.downgradeParam;
import com.quatatec.utils.responseinfo.ResponseData;

import java.util.List;

/**
 * 会员分组查询服务接口
 *
 */
public interface ISearchDomainService {

       void initiateFirstGroupSearch(SearchParam searchParam);//首次分组查询

       ResponseData<List<MbrMembersVO>> executePagedSearch(SearchParam searchParam);    //分页查询

       void downgradeSearch(downgradeParam downgradeParam); //降级搜索查询
}
