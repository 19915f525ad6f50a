/*
 * Each test starts from six emptied tables and four seeded behavior rows. It sends requests
 * through the Feign proxies, then checks both the responses and the rows the service left, using a
 * JdbcTemplate on the same database. The caller context is built on the first setUp, once the
 * random port is known, and is shared by all tests until the class ends. Covered are paging
 * through a group and its task row, totals, refused SQL, downgrade results with their write-back,
 * a report template with one parameter missing, and the printed output of the template utility's
 * main.
 */
package com.quatatec.search;

import com.alibaba.fastjson.JSONArray;
import com.quatatec.members.feign.model.vo.MbrLevelDefVO;
import com.quatatec.members.feign.model.vo.MbrMembersVO;
import com.quatatec.search.domain.config.DateUtils;
import com.quatatec.search.domain.service.SqlTemplateUtils;
import com.quatatec.search.feign.model.BO.ReportParam;
import com.quatatec.search.feign.model.BO.SearchParam;
import com.quatatec.search.feign.model.BO.downgradeParam;
import com.quatatec.search.feign.model.VO.GroupTotalVO;
import com.quatatec.search.feign.service.ReportFeign;
import com.quatatec.search.feign.service.SearchFeign;
import com.quatatec.utils.responseinfo.ResponseData;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.WebApplicationType;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.autoconfigure.jdbc.DataSourceAutoConfiguration;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.web.server.LocalServerPort;
import org.springframework.cloud.openfeign.EnableFeignClients;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The service on a random port over an in-memory H2 database, called by name through both Feign clients
 * from a caller context of its own.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT,
        properties = "spring.datasource.url=jdbc:h2:mem:ca_mysql_crm;DB_CLOSE_DELAY=-1;MODE=MySQL;DATABASE_TO_LOWER=TRUE")
class SearchServiceTest {

    /**
     * With the seed rows, mbr_id > 1 keeps members 102 to 104, coded M102 to M104.
     */
    private static final String GROUP_SQL = "select mbr_member_id, mbr_members_code from t_mbr_consume_behavior where mbr_id > 1";

    /**
     * Excludes datasource setup, so the caller context needs no database and holds only the two
     * Feign clients.
     */
    @EnableAutoConfiguration(exclude = DataSourceAutoConfiguration.class)
    @EnableFeignClients(clients = {SearchFeign.class, ReportFeign.class})
    static class Caller {
    }

    /**
     * Static so that one caller context serves every test method.
     */
    private static ConfigurableApplicationContext caller;

    @LocalServerPort
    private int port;
    @Autowired
    private JdbcTemplate jdbcTemplate;

    private SearchFeign searchFeign;
    private ReportFeign reportFeign;

    @BeforeEach
    void setUp() {
        // Built here rather than in a static hook because the port field is filled only on the
        // test instance.
        if (caller == null) {
            // Registers one instance named advanced-search at the random port with Spring Cloud's
            // simple discovery client, so the clients' name-based calls reach this test's server.
            caller = new SpringApplicationBuilder(Caller.class).web(WebApplicationType.NONE)
                    .properties("spring.cloud.discovery.client.simple.instances.advanced-search[0].uri=http://localhost:" + port)
                    .run();
        }
        searchFeign = caller.getBean(SearchFeign.class);
        reportFeign = caller.getBean(ReportFeign.class);
        // DB_CLOSE_DELAY=-1 keeps the in-memory database alive between tests, so rows left by one
        // test must be deleted before the next.
        for (String table : new String[]{"sys_task", "sys_template_sql", "t_mbr_consume_behavior", "t_calc_members_temp_group",
                "crm.t_calc_members_downgrade_results", "crm.t_wrbk_members_downgrade_results"}) {
            jdbcTemplate.update("delete from " + table);
        }
        // Four members with mbr_id 1 to 4, member ids 101 to 104 and codes M101 to M104.
        jdbcTemplate.update("insert into t_mbr_consume_behavior(mbr_id, mbr_member_id, mbr_members_code) values (1, 101, 'M101'), (2, 102, 'M102'), (3, 103, 'M103'), (4, 104, 'M104')");
    }

    @AfterAll
    static void closeCaller() {
        caller.close();
    }

    /**
     * Presets source, SQL and batch code; callers add paging fields before build.
     */
    private static SearchParam.SearchParamBuilder group(String sql, String batchCode) {
        return SearchParam.builder().source("test").executeSQL(sql).queryBatchCode(batchCode);
    }

    private static List<String> codes(ResponseData<List<MbrMembersVO>> response) {
        // Checks for code 0 first and shows the service's message on failure, then lists member
        // codes in returned order.
        assertEquals(0, response.getCode(), response.getMsg());
        return response.getData().stream().map(MbrMembersVO::getMbrMembersCode).collect(Collectors.toList());
    }

    @Test
    void groupSearchPagesThroughTheGroupAndFinishesItsTask() {
        // First page from lastMaxID 0 with size 2 gives M102 and M103.
        ResponseData<List<MbrMembersVO>> first = searchFeign.groupSearch(group(GROUP_SQL, "G9001").isPaging(true).lastMaxID(0L).pageNum(1).pageSize(2).build());
        assertEquals(Arrays.asList("M102", "M103"), codes(first));
        // The last id of this page, 103, is the lastMaxID for the next request.
        assertEquals(103L, first.getData().get(1).getMbrMemberId());

        // Continuing after id 103 with size 2 leaves only M104.
        ResponseData<List<MbrMembersVO>> second = searchFeign.groupSearch(group(GROUP_SQL, "G9001").isPaging(true).lastMaxID(103L).pageNum(2).pageSize(2).build());
        assertEquals(Arrays.asList("M104"), codes(second));

        // After the last page the task shows status 3, total_rows 3 for the whole group rather
        // than one page, and an end time.
        Map<String, Object> task = jdbcTemplate.queryForMap("select * from sys_task where task_code = 'G9001'");
        assertEquals(3, task.get("status"));
        assertEquals(3L, task.get("total_rows"));
        assertNotNull(task.get("end_time"));

        // three columns do not fit the group table: the insert fails on every retry
        String threeColumns = "select mbr_member_id, mbr_members_code, mbr_id from t_mbr_consume_behavior";
        assertEquals(-1, searchFeign.groupSearch(group(threeColumns, "9005").build()).getCode());
        // The failed batch still has a task row, with status 0.
        assertEquals(0, jdbcTemplate.queryForObject("select status from sys_task where task_code = '9005'", Integer.class));
        // the batch sent again with fitting SQL is written and then read as finished
        assertEquals(Arrays.asList("M102", "M103", "M104"), codes(searchFeign.groupSearch(group(GROUP_SQL, "9005").build())));
        assertEquals(Arrays.asList("M102", "M103", "M104"), codes(searchFeign.groupSearch(group(GROUP_SQL, "9005").build())));
    }

    @Test
    void groupTotalNumberCountsTheGroup() {
        // Unpaged batch 9002 counts all three GROUP_SQL members, echoes the batch code and sets a
        // duration.
        GroupTotalVO total = searchFeign.groupTotalNumber(group(GROUP_SQL, "9002").build()).getData();
        assertEquals(3L, total.getTotal());
        assertEquals("9002", total.getGroupCode());
        assertNotNull(total.getCalculationDuration());
    }

    @Test
    void aFinishedBatchIsNotWrittenAgain() {
        // The first call writes the group for 9003. The second reads it back while the counts
        // below show three group rows and one task row, so nothing was written twice.
        searchFeign.groupSearch(group(GROUP_SQL, "9003").build());
        assertEquals(Arrays.asList("M102", "M103", "M104"), codes(searchFeign.groupSearch(group(GROUP_SQL, "9003").build())));
        assertEquals(3, jdbcTemplate.queryForObject("select count(*) from t_calc_members_temp_group", Integer.class));
        assertEquals(1, jdbcTemplate.queryForObject("select count(*) from sys_task", Integer.class));
    }

    @Test
    void refusedSqlGivesAFailureAndWritesNothing() {
        // An empty string, a non-select statement, a "where 1=1" filter and an unknown table; each
        // is refused by both endpoints.
        for (String sql : new String[]{"", "show tables", "select mbr_id from t_mbr_consume_behavior where 1=1",
                "select mbr_id from no_such_table"}) {
            assertEquals(-1, searchFeign.groupSearch(group(sql, "9004").build()).getCode(), sql);
            assertEquals(-1, searchFeign.groupTotalNumber(group(sql, "9004").build()).getCode(), sql);
        }
        // No refused call left a task row behind.
        assertEquals(0, jdbcTemplate.queryForObject("select count(*) from sys_task", Integer.class));

        // An alias that only contains "update" inside a longer word is accepted. With no filter
        // all four seeded rows count.
        String wordInsideAName = "select updated_members.mbr_member_id, updated_members.mbr_members_code from t_mbr_consume_behavior updated_members";
        assertEquals(4L, searchFeign.groupTotalNumber(group(wordInsideAName, "9006").build()).getData().getTotal());
    }

    /**
     * Consumer condition over 12 months with amount 10, flight condition over 6 months with number
     * 9; the switches and the AND flag come from the arguments.
     */
    private static downgradeParam level(String code, boolean consumer, boolean flight, boolean isAnd) {
        MbrLevelDefVO levelDefVO = new MbrLevelDefVO();
        levelDefVO.setMbrLevelDefCode(code);
        levelDefVO.setDownTotalConsumerStatus(consumer);
        levelDefVO.setDownTotalConsumerMonthNum(12);
        levelDefVO.setDownTotalConsumerAmount(new BigDecimal("10"));
        levelDefVO.setDownTotalFlightStatus(flight);
        levelDefVO.setDownTotalFlightMonthNum(6);
        levelDefVO.setDownTotalFlightNumber(9);
        levelDefVO.setDownTotalIsAnd(isAnd);
        return downgradeParam.builder().source("test").mbrLevelDefVO(levelDefVO).userCode("u1").build();
    }

    /**
     * Counts only rows for the level dated today by DateUtils.getCurrentDate.
     */
    private int rows(String table, String levelCode) {
        return jdbcTemplate.queryForObject("select count(*) from " + table + " where mbr_level_def_code = ? and calculation_date = ?",
                Integer.class, levelCode, DateUtils.getCurrentDate());
    }

    @Test
    void downgradeSearchWritesItsResultsAndWritesThemBack() {
        // consumer condition 12 >= 10 holds, flight condition 6 >= 9 does not
        assertTrue(searchFeign.downgradeSearch(level("BOTH_AND", true, true, true)).getData());
        assertTrue(searchFeign.downgradeSearch(level("BOTH_OR", true, true, false)).getData());
        assertTrue(searchFeign.downgradeSearch(level("CONSUMER", true, false, false)).getData());

        // With AND the failing flight condition leaves no result rows. With OR, or with the
        // consumer condition alone, four rows are written for each level.
        assertEquals(0, rows("crm.t_calc_members_downgrade_results", "BOTH_AND"));
        for (String levelCode : new String[]{"BOTH_OR", "CONSUMER"}) {
            assertEquals(4, rows("crm.t_calc_members_downgrade_results", levelCode));
            // The ca_mysql_crm catalog prefix is the in-memory database name from the datasource
            // URL.
            assertEquals(4, rows("ca_mysql_crm.crm.t_wrbk_members_downgrade_results", levelCode));
            // The level's task row is found by its task code starting with the level code.
            assertEquals(4L, jdbcTemplate.queryForObject("select total_rows from sys_task where task_code like ?", Long.class, levelCode + "%"));
        }
    }

    @Test
    void reportFillsItsTemplate() {
        // Template R1 joins two placeholders with AND so that dropping one also drops the
        // connector.
        jdbcTemplate.update("insert into sys_template_sql(business_code, task_type, template_sql, valid) values (?, 2, ?, true)",
                "R1", "select mbr_members_code from t_mbr_consume_behavior where {lo} AND {hi} order by mbr_id");

        // Both filled gives "where mbr_id > 1 AND mbr_id < 4", that is M102 and M103.
        JSONArray both = reportFeign.report(new ReportParam("R1", null, null, "u1", "{\"lo\":\"mbr_id > 1\",\"hi\":\"mbr_id < 4\"}")).getData();
        assertEquals("[{\"mbr_members_code\":\"M102\"},{\"mbr_members_code\":\"M103\"}]", both.toJSONString());

        // With lo missing, " AND " and "{lo}" are removed, leaving "where mbr_id < 3", that is
        // M101 and M102.
        JSONArray oneMissing = reportFeign.report(new ReportParam("R1", null, null, "u1", "{\"hi\":\"mbr_id < 3\"}")).getData();
        assertEquals("[{\"mbr_members_code\":\"M101\"},{\"mbr_members_code\":\"M102\"}]", oneMissing.toJSONString());

        // No template exists for this code, so the call gives -1.
        assertEquals(-1, reportFeign.report(new ReportParam("NO_SUCH_REPORT", null, null, "u1", "{}")).getCode());
    }

    @Test
    void sqlTemplateUtilsMainPrintsItsRewrittenSql() {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Autoflush sends every println straight into the buffer.
        System.setOut(new PrintStream(printed, true));
        try {
            SqlTemplateUtils.main(new String[0]);
        } finally {
            // Restored in finally so later output is not lost even if main throws.
            System.setOut(out);
        }
        // The last printed line is the rewritten query with its "aa." and "a." prefixes stripped.
        assertTrue(printed.toString().trim().endsWith("SELECT id as Id, name from temp_table   where   日期分区= '20230628' and query_batch_id = '123456'"));
    }
}
