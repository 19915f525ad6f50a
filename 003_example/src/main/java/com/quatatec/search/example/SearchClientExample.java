/*
 * Runs once at start-up as a command-line client. It builds one paged search from the arguments
 * and sends it to the group search and then the group total, then requests one report, printing
 * each response. Expects five arguments: group SQL, batch code, page size, report code and report
 * data JSON. Fewer arguments, or a page size that is not an integer, make the runner throw.
 */
package com.quatatec.search.example;

import com.quatatec.search.feign.model.BO.ReportParam;
import com.quatatec.search.feign.model.BO.SearchParam;
import com.quatatec.search.feign.service.ReportFeign;
import com.quatatec.search.feign.service.SearchFeign;

import org.springframework.boot.CommandLineRunner;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.cloud.openfeign.EnableFeignClients;
import org.springframework.context.annotation.Bean;

/**
 * Calls the member-search service by name through both Feign clients.
 * Arguments: group SQL, batch code, page size, report code, report data JSON.
 */
@SpringBootApplication
@EnableFeignClients(clients = {SearchFeign.class, ReportFeign.class})
public class SearchClientExample {

    public static void main(String[] args) {
        SpringApplication.run(SearchClientExample.class, args);
    }

    @Bean
    CommandLineRunner callService(SearchFeign searchFeign, ReportFeign reportFeign) {
        return args -> {
            // Starts paging from lastMaxID 0 and page 0; the same parameter object is sent to both
            // group calls.
            SearchParam searchParam = SearchParam.builder().source("example").executeSQL(args[0])
                    .queryBatchCode(args[1]).isPaging(true).lastMaxID(0L).pageNum(0)
                    .pageSize(Integer.valueOf(args[2])).build();
            System.out.println("groupSearch: " + searchFeign.groupSearch(searchParam));
            System.out.println("groupTotalNumber: " + searchFeign.groupTotalNumber(searchParam));
            // Passes null start and end times, so the service drops any startTime or endTime
            // placeholder from the template.
            System.out.println("report: " + reportFeign.report(new ReportParam(args[3], null, null, "example", args[4])));
        };
    }
}
