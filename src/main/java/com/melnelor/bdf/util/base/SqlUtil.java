package com.melnelor.bdf.util.base;

import com.melnelor.bdf.base.common.type.StringTypeName;

import java.util.ArrayList;
import java.util.List;

import net.sf.jsqlparser.JSQLParserException;
import net.sf.jsqlparser.parser.CCJSqlParserUtil;
import net.sf.jsqlparser.schema.Table;
import net.sf.jsqlparser.statement.Statement;
import net.sf.jsqlparser.statement.delete.Delete;
import net.sf.jsqlparser.statement.insert.Insert;
import net.sf.jsqlparser.statement.select.FromItem;
import net.sf.jsqlparser.statement.select.FromItemVisitorAdapter;
import net.sf.jsqlparser.statement.select.PlainSelect;
import net.sf.jsqlparser.statement.select.Select;
import net.sf.jsqlparser.statement.select.SelectExpressionItem;
import net.sf.jsqlparser.statement.select.SelectItemVisitorAdapter;
import net.sf.jsqlparser.statement.update.Update;

/**
 * Sql语句解析工具类
 */
public class SqlUtil {
    /**
     * 插入对应的常量：insert
     */
    public static final String SQL_INSERT = "INSERT";
    /**
     * 删除对应的常量：delete
     */
    public static final String SQL_DELETE = "DELETE";
    /**
     * 查询对应的常量：select
     */
    public static final String SQL_SELECT = "SELECT";
    /**
     * 更新对应的常量：update
     */
    public static final String SQL_UPDATE = "UPDATE";
    /**
     * 创建对应的常量：create
     */
    public static final String SQL_CREATE = "CREATE";
    /**
     * 删除对应的常量：drop
     */
    public static final String SQL_DROP = "DROP";
    /**
     * 更新对应的常量：alter
     */
    public static final String SQL_ALTER = "ALTER";
    /**
     * 表名对应的常量：from
     */
    public static final String SQL_FROM = "FROM";

    /**
     * 获取SQL语句的类型，并将其转为大写（例如:insert into entities() values()，将返回 INSERT）
     *
     * @param statement Sql语句
     * @return SQL语句类型
     */
    public static String getSqlType(String statement) {
        // A null or blank statement returns "".
        if (StringUtil.isNotBlank(statement)) {
            // Splits on any run of whitespace, so "  insert into t values(1)" gives "INSERT" and
            // "select\n* from t" gives "SELECT".
            String type = statement.trim().toUpperCase().split("\\s+")[0];
            // The whole token must be letters, so "(SELECT" or "SELECT*" returns "".
            if (type.matches("[A-Z]+"))
                return type;
        }

        return "";
    }

    /**
     * 将SQL字符串解析为statement对象
     *
     * @param sql sql语句
     * @return statement对象
     * @throws JSQLParserException 如果解析过程有错
     */
    public static Statement toStatement(String sql) throws JSQLParserException {
        return CCJSqlParserUtil.parse(sql);
    }

    /**
     * 将SQL字符串解析为insert对象
     *
     * @param sql sql语句
     * @return insert对象
     * @throws JSQLParserException 如果解析过程有错
     */
    public static Insert toInsert(String sql) throws JSQLParserException {
        Statement statement = CCJSqlParserUtil.parse(sql);
        // Any statement that parses but is not an Insert is turned into a JSQLParserException, so
        // callers handle only one exception type.
        if (statement instanceof Insert)
            return (Insert) statement;
        else
            throw new JSQLParserException("the sql is not an insert statement : " + sql);
    }


    /**
     * 将SQL字符串解析为select对象
     *
     * @param sql sql语句
     * @return select对象
     * @throws JSQLParserException 如果解析过程有错
     */
    public static Select toSelect(String sql) throws JSQLParserException {
        Statement statement = CCJSqlParserUtil.parse(sql);
        if (statement instanceof Select)
            return (Select) statement;
        else
            throw new JSQLParserException("the sql is not a select statement : " + sql);
    }

    /**
     * 将SQL字符串解析为delete对象
     *
     * @param sql sql语句
     * @return delete对象
     * @throws JSQLParserException 如果解析过程有错
     */
    public static Delete toDelete(String sql) throws JSQLParserException {
        Statement statement = CCJSqlParserUtil.parse(sql);
        if (statement instanceof Delete)
            return (Delete) statement;
        else
            throw new JSQLParserException("the sql is not a delete statement : " + sql);
    }

    /**
     * 将SQL字符串解析为update对象
     *
     * @param sql sql语句
     * @return update对象
     * @throws JSQLParserException 如果解析过程有错
     */
    public static Update toUpdate(String sql) throws JSQLParserException {
        Statement statement = CCJSqlParserUtil.parse(sql);
        if (statement instanceof Update)
            return (Update) statement;
        else
            throw new JSQLParserException("the sql is not an update statement : " + sql);
    }

    /**
     * 获取select语句里的表名称，只适用于单个表
     *
     * @param sql 查询语句
     * @return select语句里的表名称
     * @throws JSQLParserException 如果解析过程有错
     */
    public static List<StringTypeName> getSelectTables(String sql) throws JSQLParserException {
        return getSelectTables(toSelect(sql));
    }

    /**
     * 获取select对象里的表名称，只适用于单个表
     *
     * @return select对象里的表名称
     */
    public static List<StringTypeName> getSelectTables(Select select) {
        // The select body must be a PlainSelect; a set operation such as UNION fails the cast.
        // Only the FROM item is visited, so joined tables are not listed. A subquery in FROM
        // leaves the list empty, so the result has at most one entry.
        List<StringTypeName> tables = new ArrayList<>();
        FromItem fromItem = ((PlainSelect) select.getSelectBody()).getFromItem();
        if (fromItem == null)
            return tables;
        fromItem.accept(new FromItemVisitorAdapter() {
            @Override
            public void visit(Table table) {
                // The alias is null when the table has none.
                tables.add(new StringTypeName(table.getName(), table.getAlias() == null ? null : table.getAlias().getName()));
            }
        });

        return tables;
    }

    /**
     * 获取select语句里的表字段，只适用于单个表
     *
     * @param sql 查询语句
     * @return select语句里的表字段
     * @throws JSQLParserException 如果解析过程有错
     */
    public static List<StringTypeName> getSelectColumns(String sql) throws JSQLParserException {
        return getSelectColumns(toSelect(sql));
    }

    /**
     * 获取select对象里的表字段，只适用于单个表
     *
     * @return select对象里的表字段
     */
    public static List<StringTypeName> getSelectColumns(Select select) {
        List<StringTypeName> columns = new ArrayList<>();
        ((PlainSelect) select.getSelectBody()).getSelectItems().forEach(item -> {
            item.accept(new SelectItemVisitorAdapter() {
                @Override
                public void visit(SelectExpressionItem item) {
                    columns.add(new StringTypeName(item.toString(), item.getAlias() == null ? null : item.getAlias().getName()));
                }
            });
        });

        return columns;
    }

    /**
     * 转义参数中的 特殊字符 (如 "%", "_", 等)
     *
     * @param param 参数
     * @return 转义后的参数
     */
    public static String escapeParam(String param) {
        if (param == null)
            return null;

        // Each of / % & _ [ ] ( ) gets a '/' in front, matching the ESCAPE '/' clause added by
        // escapeSql. For example, "50%_a/b" becomes "50/%/_a//b".
        return param.replaceAll("([/%&_\\[\\]\\(\\)])", "/$1");
    }

    /**
     * 转义参数中的 特殊字符 (如 "%", "_", 等)
     *
     * @param params 参数列表
     * @return 转义后的参数列表
     */
    public static Object[] escapeParams(Object... params) {
        // Null or empty input is returned as the same array. Otherwise a new array is built, the
        // caller's array is left unchanged, and non-String values pass through as they are.
        if (params == null || params.length == 0)
            return params;

        Object[] values = new Object[params.length];
        for (int i = 0; i < params.length; i++) {
            values[i] = params[i] instanceof String ? escapeParam((String) params[i]) : params[i];
        }

        return values;
    }

    /**
     * 转义Sql 中使用了 LIKE 语句 参数的的 特殊字符 (如 "%", "_", 等)
     *
     * @param sql Sql语句
     * @return 转义后的Sql语句
     */
    public static String escapeSql(String sql) {
        if (sql == null)
            return null;

        // The check is case-insensitive and looks at the whole text. If "ESCAPE" appears anywhere,
        // including in a name or literal, no LIKE gets a clause added.
        if (!sql.toUpperCase().contains("ESCAPE"))
            return sql.replaceAll("(?i)(LIKE +[^ '\"\\)]+)", "$1 ESCAPE '/'");

        return sql;
    }
}
