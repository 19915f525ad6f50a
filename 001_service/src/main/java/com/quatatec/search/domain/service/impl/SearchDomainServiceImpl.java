/*
 * Builds member search SQL by string concatenation, runs it through IExecuteSearchService, and
 * records each run as a task row through ISysTaskService. initiateFirstGroupSearch turns the
 * caller's select into an insert into the shared calculation table, tagged with today's date and
 * the batch code. It saves a task, then asyncWriteTempTable marks the start, runs the insert with
 * retries and writes the end status and row count. executePagedSearch later reads that table back
 * for the same batch, optionally keyset-paged by mbr_member_id. downgradeSearch builds a
 * rule-based insert into the downgrade results and tracks it as a task; on success it copies the
 * rows for the level onward in pages.
 */
package com.quatatec.search.domain.service.impl;

import com.alibaba.fastjson.JSONArray;
import com.quatatec.members.feign.model.vo.MbrLevelDefVO;
import com.quatatec.members.feign.model.vo.MbrMembersVO;
import com.quatatec.search.domain.config.BusinessNoUtils;
import com.quatatec.search.domain.config.DateUtils;
import com.quatatec.search.domain.model.entity.SysTaskPO;
import com.quatatec.search.domain.service.IExecuteSearchService;
import com.quatatec.search.domain.service.ISearchDomainService;
import com.quatatec.search.domain.service.ISqlVerificationService;
import com.quatatec.search.domain.service.ISysTaskService;
import com.quatatec.search.feign.model.BO.SearchParam;
import com.quatatec.search.feign.model.BO.downgradeParam;
import com.quatatec.utils.responseinfo.ResponseData;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Service;

@Service
public class SearchDomainServiceImpl implements ISearchDomainService {

    private static final Logger log = LoggerFactory.getLogger(SearchDomainServiceImpl.class);
    @Autowired
    private ISqlVerificationService iSqlVerificationService;
    @Autowired
    private IExecuteSearchService executeSearchService;
    @Autowired
    private ISysTaskService sysTaskService;

    /**
     * Attempt limit for each retry loop below. Each loop gives up after this many failed attempts.
     */
    private static int maxRetries = 3;

    /**
     * Status written when a statement succeeds; failure writes 0.
     * SysTaskServiceImpl.getGroupTaskStatus matches this same value, 3.
     */
    private final static int taskSuccess = 3;

    /**
     * Surrounding spaces let it sit directly between SQL keywords. It is both the insert target
     * here and the read source in buildSearchSql, which is what links the first search to the
     * paged reads.
     */
    private static String calcTable = " t_calc_members_temp_group ";

    /**
     * The caller's SQL must contain "select", because the date and batch code are spliced in right
     * after its first occurrence. The task row is saved before asyncWriteTempTable runs, because
     * that method's updates match on this task code and task type 3.
     */
    @Override

    public void initiateFirstGroupSearch(SearchParam searchParam) {
        SysTaskPO insertTaskPO = new SysTaskPO();
        String searchDay = DateUtils.getCurrentDate();

        //拼接并且转小写
        StringBuilder insertSql = new StringBuilder("insert into ")
                .append(calcTable).append(searchParam.getExecuteSQL().toLowerCase());
        // Example: with day D and batch B, "SELECT m.id FROM x m" becomes "insert into
        // t_calc_members_temp_group select  D , 'B' ,  m.id from x m". The date goes in unquoted;
        // the batch code is quoted.
        insertSql.insert(insertSql.indexOf("select") + 6, "  " + searchDay + " , '" + searchParam.getQueryBatchCode() + "' , ");

        insertTaskPO.setTaskCode(searchParam.getQueryBatchCode());
        insertTaskPO.setTaskType(3);
        insertTaskPO.setTaskName("分组查询");
        insertTaskPO.setQuerySql(insertSql.toString());
        // Status 1 marks the task as created; asyncWriteTempTable later sets 3 or 0.
        insertTaskPO.setStatus(1);
        insertTaskPO.setCreateUserCode(searchParam.getUserCode());
        insertTaskPO.setCreateUserName(searchParam.getUserName());
        insertTaskPO.setRemark("分组查询");
        insertTaskPO.setValid(true);
        sysTaskService.insertTask(insertTaskPO);
       this.asyncWriteTempTable(searchParam, insertSql.toString());
    }

    /**
     * Returns the rows stored for this batch as MbrMembersVO objects, or code -1 after repeated
     * query failures.
     */
    @Override
    public ResponseData<List<MbrMembersVO>> executePagedSearch(SearchParam searchParam) {
        log.info("executePagedSearch：{}", searchParam);

        String executeSQL = searchParam.getExecuteSQL().toLowerCase();
        List<MbrMembersVO> members = new ArrayList<>();
        //查询昨日和当日的分区表
        String searchDay = DateUtils.getCurrentDate();
        String yesterday = DateUtils.getYesterdayDate(-1);
        long startTime = 0, endTime = 0;

        // Swaps the source tables for the calculation table, filtered to today or yesterday and to
        // this batch.
        executeSQL = buildSearchSql(executeSQL,searchDay,yesterday,searchParam.getQueryBatchCode());

        if (searchParam.getIsPaging()) {
            // Keyset paging: the caller passes the largest id from the previous page. With
            // lastMaxID 0 and pageSize 500 you get the 500 lowest ids; the next call passes the
            // 500th id.
            executeSQL = executeSQL + " and mbr_member_id > " + searchParam.getLastMaxID() + " order by mbr_member_id asc " + "  limit " + searchParam.getPageSize();
        }

        JSONArray results = new JSONArray();


        int retryCount = 0;

        // Any exception counts as a failure and waits 1000 ms before the next try. A normal
        // return, even null, ends the loop. An interrupt during the wait restores the flag and
        // stops retrying with retryCount below the limit, so the method then returns an empty
        // list.
        while (retryCount < maxRetries) {
            try {
                //执行sql并统计耗时
                startTime = System.currentTimeMillis();
                results = executeSearchService.executeSearch(executeSQL);
                endTime = System.currentTimeMillis();
                if (results != null) {
                    log.info("SQL查询统计条数耗时：{} 毫秒", (endTime - startTime));
                } else {
                    log.info("SQL：{} 查询返回空结果集", executeSQL);
                }
                break;
            } catch (Exception e) {
                log.error("查询失败，将在2秒后重试");
                retryCount++;
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException ex) {
                    Thread.currentThread().interrupt();
                    log.error("线程中断异常: {}", ex.getMessage());
                    break;
                }
            }
        }

        // Only reached with three caught failures. Such a result never reaches the row conversion
        // below.
        if (retryCount >= maxRetries) {
            // 达到最大重试次数，记录错误日志
            log.error("sql查询失败，已达到最大重试次数: {}", executeSQL);
            return new ResponseData<>(-1, "sql查询失败，已达到最大重试次数");
        }


        // fastjson maps each row object onto MbrMembersVO by field name. A null result yields an
        // empty list.
        if (results != null) {
            for (int i = 0; i < results.size(); i++) {
                MbrMembersVO mbrMembersVO = results.getJSONObject(i).toJavaObject(MbrMembersVO.class);
                members.add(mbrMembersVO);
            }
        }

        return new ResponseData<>(members);
    }

    /**
     * The task is saved with status 2 and a start time already set. After the insert attempts
     * finish, it is updated with the outcome.
     */
    @Override
    public void downgradeSearch(downgradeParam param){
        /*
         降级搜索 构建降级sql字符串 并将降级搜索得到结果集写入中间表中。
         构建降级查询语句 ，根据该规则单表查询
        */
        MbrLevelDefVO mbrLevelDefVO=param.getMbrLevelDefVO();

        //初始化值
        String searchDay = DateUtils.getCurrentDate();
        String levelCode = mbrLevelDefVO.getMbrLevelDefCode();
        String executSql = this.buildDowngradeSql(searchDay, param.getMbrLevelDefVO());
        // Example: level L1, day D and system number N give "L1D_N".
        String taskCode = levelCode + searchDay + "_" + BusinessNoUtils.getSystemNo();

        //记录任务表
        SysTaskPO insertTaskPO = new SysTaskPO();
        insertTaskPO.setTaskCode(taskCode);
        insertTaskPO.setTaskType(4);
        insertTaskPO.setTaskName("降级搜索" + taskCode);
        insertTaskPO.setQuerySql(executSql);
        insertTaskPO.setStartTime(LocalDateTime.now());
        insertTaskPO.setStatus(2);
        insertTaskPO.setCreateUserCode(param.getUserCode());
        insertTaskPO.setCreateUserName(param.getUserName());
        insertTaskPO.setRemark("降级搜索" + taskCode);
        insertTaskPO.setValid(true);
        sysTaskService.insertTask(insertTaskPO);

        //通过JDBC执行SQL
        boolean result = false;
        int retryCount = 0;
        int rowsAffected = 0;
        // Up to three attempts, 3000 ms apart. An interrupt during the wait restores the flag, and
        // the loop still continues.
        while (!result && retryCount < maxRetries) {
            try {
                 rowsAffected = executeSearchService.execInsert(executSql);
                 result = true;
            } catch (Exception e) {
                result = false;
                log.error("执行插入操作时发生异常: {}", e.getMessage());
            }

            if (!result) {
                retryCount++;
                try {
                    Thread.sleep(3000); // 等待3秒再重试
                } catch (InterruptedException ex) {
                    Thread.currentThread().interrupt();
                    log.error("线程中断异常: {}", ex.getMessage());
                }
            }
        }

        // This only logs. The task is still updated below, with status 0 and zero rows.
        if (retryCount >= maxRetries) {
            log.error("sql查询失败，已达到最大重试次数: {}", executSql);
        }
        //根据执行结果更新任务表状态
        SysTaskPO updateTaskEndPO = new SysTaskPO();

        updateTaskEndPO.setTaskCode(taskCode);
        updateTaskEndPO.setEndTime(LocalDateTime.now());
        // Stays 0 when every attempt failed.
        updateTaskEndPO.setTotalRows((long) rowsAffected);
        updateTaskEndPO.setStatus(result ? taskSuccess : 0);
        sysTaskService.updateTask(updateTaskEndPO);

        //降级搜索成功，需要将结果集写入到crm昨日降级结果表中
            if(result){
               log.info("降级SQL执行降级搜索成功，开始回写数据");
               int pageSize = 1000000;
               // Ceiling division. 2,500,000 rows with a page size of 1,000,000 gives 2 + 1 = 3
               // pages; 0 rows gives no pages and no copy.
               int totalPage = (rowsAffected / pageSize) + ((rowsAffected % pageSize == 0) ? 0 : 1);
               for (int i = 0; i < totalPage; i++) {
                   log.info("计算降级开始回写业务库第{}页数据",i);
                   // Each page copies today's rows for this level, ordered by mbr_id so the
                   // offsets step through the rows in a fixed order. Page i = 2 ends in "limit
                   // 2000000,1000000".
                   String sql = "insert into  " +
                           "ca_mysql_crm.crm.t_wrbk_members_downgrade_results(mbr_id,mbr_members_code,mbr_level_def_code,scanning_status,calculation_date)\n" +
                           "        " +
                           "select mbr_id,mbr_members_code,mbr_level_def_code,scanning_status,calculation_date\n" +
                           "             from crm.t_calc_members_downgrade_results\n" +
                           "        where calculation_date ='"+searchDay+"'   " +
                           "and mbr_level_def_code = '"+levelCode+"'        order by mbr_id asc  limit " + i * pageSize + "," + pageSize;
                   // These copies have no retry. An exception from execInsert leaves the method.
                   executeSearchService.execInsert(sql);
               }

            }


    }




    /**
     *  构建降级搜索的sql字符串
     * @param searchDay
     * @param mbrLevelDefVO
     * @return
     */
    public String buildDowngradeSql(String searchDay,MbrLevelDefVO mbrLevelDefVO) {

        // The where clause is built from two optional rules. One compares
        // DownTotalConsumerMonthNum with >= against the amount, the other DownTotalFlightMonthNum
        // against the flight number. When both rules are on, they are joined by AND or by or,
        // depending on DownTotalIsAnd. Example: with only the consumer rule on, month value M and
        // amount 1000, the clause is "where M >= 1000". With both off, nothing follows where.
        String levelCode = mbrLevelDefVO.getMbrLevelDefCode();
        StringBuilder sql = new StringBuilder();

        sql.append("insert into ")
                .append("crm.t_calc_members_downgrade_results")
                .append("(calculation_date,mbr_level_def_code,mbr_id,mbr_members_code)")
                .append(" select '").append(searchDay).append("','").append(levelCode).append("',mbr_id,mbr_members_code ")
                .append(" from ").append("t_mbr_consume_behavior").append(" where ")
                .append(mbrLevelDefVO.getDownTotalConsumerStatus() ? mbrLevelDefVO.getDownTotalConsumerMonthNum() + " >= " + mbrLevelDefVO.getDownTotalConsumerAmount() : "")
                .append(mbrLevelDefVO.getDownTotalConsumerStatus() && mbrLevelDefVO.getDownTotalFlightStatus() ? (mbrLevelDefVO.getDownTotalIsAnd() ? " AND " : " or ") : "")
                .append(mbrLevelDefVO.getDownTotalFlightStatus()? mbrLevelDefVO.getDownTotalFlightMonthNum() + " >= " + mbrLevelDefVO.getDownTotalFlightNumber() : "");

        return sql.toString();
    }

    /**
     * 异步写入临时表和任务日志表
     */
    @Async
    public void asyncWriteTempTable(SearchParam searchParam, String insertSql) {

        //更新任务开始时间
        SysTaskPO updateTaskStartPO = new SysTaskPO();
        // This update sets the task type, so it matches only a valid type-3 task with this batch
        // code, and it sets only the start time.
        updateTaskStartPO.setTaskCode(searchParam.getQueryBatchCode());
        updateTaskStartPO.setTaskType(3);
        updateTaskStartPO.setStartTime(LocalDateTime.now());
        sysTaskService.updateTask(updateTaskStartPO);

        //将sql语句写入到临时表中
        log.info("SQL执行insert语句：{}",insertSql);
        boolean result = false;
        int retryCount = 0;
        int rowsAffected = 0;
        // Same retry scheme as in downgradeSearch: three attempts, 3000 ms apart. The loop keeps
        // going after an interrupt.
        while (!result && retryCount < maxRetries) {
            try {

                //将查询结果写入到临时表中
                rowsAffected = executeSearchService.execInsert(insertSql);

                result = true;
            } catch (Exception e) {
                result = false;
                log.error("执行插入操作时发生异常: {}", e.getMessage());
            }

            if (!result) {
                retryCount++;
                try {
                    Thread.sleep(3000); // 等待3秒再重试
                } catch (InterruptedException ex) {
                    Thread.currentThread().interrupt();
                    log.error("线程中断异常: {}", ex.getMessage());
                }
            }
        }

        //更新异步整合后的任务状态
        SysTaskPO updateTaskEndPO = new SysTaskPO();
        // No task type is set here, so any valid task with this code is updated.
        updateTaskEndPO.setTaskCode(searchParam.getQueryBatchCode());
        updateTaskEndPO.setEndTime(LocalDateTime.now());
        updateTaskEndPO.setTotalRows((long) rowsAffected);
        updateTaskEndPO.setStatus(result ? taskSuccess : 0);
        sysTaskService.updateTask(updateTaskEndPO);
    }


    /**
     *  构建sql:去掉别名，选择范围，拼接可变参数
     * @param execSql  执行sql
     * @param searchDay  执行时间
     * @param yesterday  昨日时间
     * @param queryBatchID  查询id
     * @return
     */
    public String buildSearchSql(String execSql,String searchDay,String yesterday,String queryBatchID) {

        // Strips every "word." qualifier, so "m.id, m.name" becomes "id, name". These columns then
        // refer to the calculation table, which has no aliases.
        execSql = execSql.replaceAll("(\\w+\\.)", "");

        // Keeps everything up to the first "from" and drops the rest. Example: "select id from t
        // where x=1" becomes "select id from t_calc_members_temp_group  where   search_day in ('D'
        // ,'Y') and query_batch_id = 'B'". Including yesterday lets a batch written on the
        // previous day still match.
        execSql = execSql.substring(0, execSql.indexOf("from") + 4) + calcTable + "  where   search_day in  ('" +
                searchDay + "' ,'" + yesterday + "') and query_batch_id = '" + queryBatchID + "'";

        return execSql;
    }

}
