/*
 * Checks SqlUtil step by step: keyword detection on raw text, parsing into typed JSqlParser
 * statements, reading tables and columns out of a select, and escaping LIKE values together with
 * the LIKE clauses that use them.
 */
package com.melnelor.bdf.util.base;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;

import com.melnelor.bdf.base.common.type.StringTypeName;

import net.sf.jsqlparser.JSQLParserException;
import net.sf.jsqlparser.statement.select.Select;
import org.junit.jupiter.api.Test;

/**
 * SqlUtil 测试
 */
class SqlUtilTest {

    @Test
    void getSqlTypeGivesTheFirstWord() {
        assertEquals(SqlUtil.SQL_INSERT, SqlUtil.getSqlType("  insert into t values(1)"));
        assertEquals(SqlUtil.SQL_SELECT, SqlUtil.getSqlType("select\n* from t"));
        // Only a leading word counts, so text opening with a bracket, all whitespace or null gives
        // an empty string rather than a type.
        assertEquals("", SqlUtil.getSqlType("(select 1)"));
        assertEquals("", SqlUtil.getSqlType(" \t"));
        assertEquals("", SqlUtil.getSqlType(null));
    }

    @Test
    void toParsersGiveTheirKindAndRejectAnother() throws Exception {
        assertInstanceOf(Select.class, SqlUtil.toStatement("select 1"));
        SqlUtil.toSelect("select a from t");
        SqlUtil.toInsert("insert into t (a) values (1)");
        SqlUtil.toUpdate("update t set a = 1");
        SqlUtil.toDelete("delete from t where a = 1");
        // The SQL parses, but the wrong kind of statement is still rejected with a
        // JSQLParserException whose message names the expected kind and quotes the SQL.
        JSQLParserException e = assertThrows(JSQLParserException.class, () -> SqlUtil.toInsert("select 1"));
        assertEquals("the sql is not an insert statement : select 1", e.getMessage());
        assertThrows(JSQLParserException.class, () -> SqlUtil.toSelect("delete from t"));
        assertThrows(JSQLParserException.class, () -> SqlUtil.toUpdate("delete from t"));
        assertThrows(JSQLParserException.class, () -> SqlUtil.toDelete("update t set a = 1"));
    }

    @Test
    void getSelectTablesGivesNameAndAlias() throws Exception {
        StringTypeName table = SqlUtil.getSelectTables("select * from users u").get(0);
        assertEquals("users", table.getType());
        assertEquals("u", table.getName());
        // Without an alias the name is null rather than a copy of the table name.
        table = SqlUtil.getSelectTables("select * from users").get(0);
        assertEquals("users", table.getType());
        assertNull(table.getName());
    }

    @Test
    void getSelectColumnsGivesTextAndAlias() throws Exception {
        List<StringTypeName> columns = SqlUtil.getSelectColumns("select id, upper(name) as n from users");
        assertEquals(2, columns.size());
        assertEquals("id", columns.get(0).getType());
        assertNull(columns.get(0).getName());
        // The type is the whole select item as JSqlParser prints it, so the alias stays in it and
        // AS is upper-cased.
        assertEquals("upper(name) AS n", columns.get(1).getType());
        assertEquals("n", columns.get(1).getName());
    }

    @Test
    void escapeParamsPrefixesSpecialCharacters() {
        // Each of %, _ and the escape character / itself gains a leading /, so 50%_a/b becomes
        // 50/%/_a//b.
        assertEquals("50/%/_a//b", SqlUtil.escapeParam("50%_a/b"));
        assertNull(SqlUtil.escapeParam(null));
        // Only strings are escaped; the number and the null pass through unchanged in the same
        // slots.
        assertArrayEquals(new Object[] {"50/%/_a//b", 7, null}, SqlUtil.escapeParams("50%_a/b", 7, null));
    }

    @Test
    void escapeSqlAddsEscapeAfterEachLike() {
        assertEquals("select * from t where a like ? ESCAPE '/' or b LIKE :b ESCAPE '/'",
                SqlUtil.escapeSql("select * from t where a like ? or b LIKE :b"));
        String escaped = "select * from t where a like ? escape '!'";
        // A LIKE that already has an ESCAPE clause, here with !, comes back unchanged.
        assertEquals(escaped, SqlUtil.escapeSql(escaped));
    }
}
