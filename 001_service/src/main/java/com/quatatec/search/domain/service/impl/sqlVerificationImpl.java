/*
 * Checks SQL in two stages. First a keyword blacklist and a leading-select rule are applied; then
 * the database is asked to explain the statement over a new JDBC connection built from
 * nacosComponent's URL and credentials. The result is true only if both stages pass.
 */
package com.quatatec.search.domain.service.impl;

import com.quatatec.search.domain.common.NacosComponent;
import com.quatatec.search.domain.service.ISqlVerificationService;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class sqlVerificationImpl implements ISqlVerificationService {

    @Autowired
    private NacosComponent nacosComponent;
    //黑名单列表
    private static final Set<String> DISALLOWED_KEYWORDS = new HashSet<>(Arrays.asList(
            "update", "delete", "drop", "alter",
            "1=1", "--", "/* */", "//",
            "@variable", "sp_executesql",
            "DATABASE()", "USER()", "SYSTEM_USER", "CURRENT_USER",
            "GRANT", "REVOKE", "LOAD_FILE",
            "insert", "into", "sleep", "benchmark", ";"
    ));

    @Override
    public boolean sqlVerification(String executSql) {
        //验证sql是否合规
        if (!isValidSQL(executSql)) {
            System.out.println("SQL验证失败，SQL不符合规范");
            return false;
        }

        //验证sql是否能够执行
        String sql ="explain  "+ executSql;
        return explainCheckSQL(sql);

    }

    /**
     * Rejects null or blank input. The text is trimmed and lowercased, and any blacklisted entry
     * makes it fail; this includes "insert", "into" and ";", so only a lone select with no
     * semicolon passes.
     */
    public  boolean isValidSQL(String executSql) {
        if (executSql == null || executSql.trim().length() == 0) {
            return false;
        }

        String trimmedSQL = executSql.trim().toLowerCase();

        // Check for disallowed keywords, as whole words at the ends that are word characters
        for (String keyword : DISALLOWED_KEYWORDS) {
            // Word boundaries are added only at ends that are word characters. "update" becomes
            // \bupdate\b, which does not match "updated_at", while "--" or ";" match anywhere.
            String pattern = (keyword.matches("\\w.*") ? "\\b" : "") + Pattern.quote(keyword.toLowerCase()) + (keyword.matches(".*\\w") ? "\\b" : "");
            if (Pattern.compile(pattern).matcher(trimmedSQL).find()) {
                return false;
            }
        }

        // Ensure the SQL starts with a SELECT statement
        if (!trimmedSQL.startsWith("select")) {
            return false;
        }

        return true;
    }

    /**
     * 验证sql是否能够执行
     * @param sql explain + 执行的语句
     * @return true ：无误     false:有误
     */
    private boolean explainCheckSQL(String sql){
        // Each call loads the driver class and opens its own connection, closed in finally. Note
        // that DriverManager.setLoginTimeout changes a process-wide setting. A
        // ClassNotFoundException or SQLException gives false, while other runtime exceptions
        // propagate.
        Connection conn = null;
        Statement stmt = null;
        ResultSet rs = null;

        try {
            // 注册JDBC驱动
            Class.forName("com.p6spy.engine.spy.P6SpyDriver");
            // 设置登录超时10秒
            DriverManager.setLoginTimeout(10);
            // 建立连接，执行SQL

            conn = DriverManager.getConnection(nacosComponent.getUrl(), nacosComponent.getUsername(), nacosComponent.getPassword());
            stmt = conn.createStatement();
            // The rows are never read. Getting a result without an exception is treated as
            // success, and the finally block closes everything before true is returned.
            rs = stmt.executeQuery(sql);

            return true;

        } catch(ClassNotFoundException | SQLException e) {
            e.printStackTrace(); // 打印异常信息
        } finally {
            // 释放资源
            try {
                if(rs != null) rs.close();
                if(stmt != null) stmt.close();
                if(conn != null) conn.close();
            } catch(SQLException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

}
