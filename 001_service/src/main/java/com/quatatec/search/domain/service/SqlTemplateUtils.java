/*
 * Fills {name} placeholders in a SQL template, one placeholder per pass, rescanning from the start
 * after each change. A placeholder with a non-null value is replaced by that value's text wherever
 * it occurs. A missing or null one is deleted, and before that an adjacent " AND " or " OR " may
 * be removed so the condition list stays joined. The class also has a main that prints sample
 * rewrites.
 */
package com.quatatec.search.domain.service;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SqlTemplateUtils {
    /**
     * Matches braces around one or more word characters; group 1 is the key, group 0 the whole
     * placeholder.
     */
    private static final Pattern PATTERN = Pattern.compile("\\{(\\w+)\\}");

    /**
     * @param template  带条件模版
     * @param params    参数
     * @return         字符串
     */
    public static String buildSql(String template, Map<String, Object> params) {
        StringBuilder sql = new StringBuilder(template);
        Matcher matcher = PATTERN.matcher(sql);
        // Ends when a fresh scan finds no placeholder left, since each pass removes the
        // placeholder it found.
        while (matcher.find()) {
            String key = matcher.group(1);
            // String.replace swaps every occurrence of this placeholder in one pass.
            if (params.containsKey(key) && params.get(key) != null) {
                sql = new StringBuilder(sql.toString().replace(matcher.group(0), params.get(key).toString()));
            } else {
                String toReplace = matcher.group(0);
                // 检查并处理AND紧随其后的情况
                if (sql.toString().contains(" AND ") || sql.toString().contains(" OR ")) {
                    // Looks only at the first " AND " in the whole text and removes it if the five
                    // characters before it contain "{". Example: in "where {lo} AND {hi}" with lo
                    // missing, those five characters are " {lo}", so " AND " goes, then "{lo}"
                    // goes, leaving "where {hi}".
                    int index = sql.toString().indexOf(" AND ");
                    if ( index != -1) {
                        //说明有{在前面五个字符里面
                        if(sql.toString().substring(index - 5, index + 4).contains("{")){
                            // 移除此AND及其前后的空格
                            sql = new StringBuilder(sql.toString().replaceFirst(" AND ", ""));
                        }
                    }
                    // Same check for the first " OR ", with a window that ends after " OR".
                    index = sql.toString().indexOf(" OR ");
                    if (index != -1) {
                        //说明有{在前面五个字符里面
                        if(sql.toString().substring(index - 5, index + 3).contains("{")){
                            // 移除此OR及其前后的空格
                            sql = new StringBuilder(sql.toString().replaceFirst(" OR ", ""));
                        }
                    }
                }
                sql = new StringBuilder(sql.toString().replace(toReplace, ""));
            }
            // sql now points to a new builder, so the old matcher would still scan the old text; a
            // new matcher restarts at the beginning.
            matcher = PATTERN.matcher(sql.toString());
        }
        return sql.toString().trim(); // Trim to remove any trailing/leading whitespaces
    }


    public static void main(String[] args) {
        // MyBatis动态查询模板
       String template = " SELECT * FROM users WHERE username = {username} AND (age > {age} OR country = {country})";
        System.out.println(template);

        StringBuilder insertSql = new StringBuilder("insert into ")
                .append("temp_table").append(template);
        insertSql.insert(insertSql.indexOf("SELECT") + 6, "  temp_tableaaa  ");
        String execSql = "SELECT aa.id as Id, a.name from users as a WHERE username = {username} AND (age > {age} OR country = {country})";

        String cursor =" temp_table ";
        String searchDay ="20230628";
        String queryBatchID ="123456";
        System.out.println(execSql);
        System.out.println(execSql.substring(0, execSql.indexOf("from") + 4));
        // Keeps everything up to and including "from", then appends the cursor table and a fixed
        // partition and batch filter.
        execSql = execSql.substring(0, execSql.indexOf("from") + 4)+cursor+"  where   日期分区= '"+searchDay+"' and query_batch_id = '"+queryBatchID+"'";
        System.out.println(execSql);
        // Strips every word-plus-dot prefix, so "aa.id" becomes "id" and "a.name" becomes "name".
        execSql = execSql.replaceAll("(\\w+\\.)", "");

        System.out.println(execSql);
    }
}
